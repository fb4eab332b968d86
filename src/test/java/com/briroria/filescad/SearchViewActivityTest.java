/*
 * Checks that SearchViewActivity searches the files and files_coreldraw trees and matches names
 * without regard to case. search() types a query, fires IME_ACTION_SEARCH on the field as the
 * keyboard's search key would, runs the posted database callbacks and returns the names listed.
 */
package com.briroria.filescad;

import static com.briroria.filescad.CategoryDesignsTest.names;
import static com.briroria.filescad.CategoryDesignsTest.row;
import static com.briroria.filescad.CategoryDesignsTest.start;
import static com.briroria.filescad.CategoryDesignsTest.started;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.briroria.filescad.activities.ItemViewActivity;
import com.briroria.filescad.activities.SearchViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchViewActivityTest {

    private static List<String> search(SearchViewActivity a, String text) {
        EditText field = a.findViewById(R.id.search_field);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Server.idle();
        return names(a.findViewById(R.id.search_recyclerview));
    }

    @Test
    public void findsNamesInBothTreesIgnoringCaseAndOpensTheResult() {
        Server.database("{'files':{'Gates':{'d1':{'id':'d1','name':'Main Gate','category':'Gates'},'d2':{'id':'d2',"
                + "'name':'Window','category':'Gates'}},'Doors':{'d3':{'id':'d3','name':'gate door','category':'Doors'}}},"
                + "'files_coreldraw':{'Gates':{'c1':{'id':'c1','name':'GATE Arch','category':'Gates'},"
                + "'c2':{'id':'c2','name':'Rail','category':'Gates'}}}}");
        SearchViewActivity a = start(SearchViewActivity.class);
        // Three of the five names contain "gate" in some case: Main Gate and gate door from files,
        // and GATE Arch from files_coreldraw. Window and Rail are left out.
        List<String> found = search(a, "Gate");
        List<String> sorted = new ArrayList<>(found);
        // The order across the two trees is not fixed, so the names are sorted first. In String
        // order "GATE Arch" < "Main Gate" < "gate door", because capitals sort before lower case.
        Collections.sort(sorted);
        assertEquals(Arrays.asList("GATE Arch", "Main Gate", "gate door"), sorted);
        // An empty query leaves the earlier results listed, in the same order.
        assertEquals(found, search(a, ""));

        RecyclerView list = a.findViewById(R.id.search_recyclerview);
        // The row is located by name because its position is not fixed. The GATE Arch row must
        // open ItemViewActivity with path coreldraw.
        row(list, found.indexOf("GATE Arch")).performClick();
        started(a, ItemViewActivity.class, "id", "c1", "category", "Gates", "path", "coreldraw");
    }
}
