/*
 * Checks that the category page of the main screen lists categories in two tabs, DXF and CDR, and
 * that tapping a category starts RecyclerViewActivity with that category and a path extra. Tabs
 * and rows are reached through the shared MainActivityTest helpers, and assertOpens makes the
 * launch check for both tabs.
 */
package com.briroria.filescad;

import static com.briroria.filescad.MainActivityTest.next;
import static com.briroria.filescad.MainActivityTest.page;
import static com.briroria.filescad.MainActivityTest.row;
import static com.briroria.filescad.MainActivityTest.settle;
import static com.briroria.filescad.MainActivityTest.start;
import static com.briroria.filescad.MainActivityTest.tab;
import static com.briroria.filescad.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.briroria.filescad.activities.MainActivity;
import com.briroria.filescad.activities.RecyclerViewActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryTest {

    /**
     * The launch is expected only after settle(): next() must return null right after the click,
     * so a screen started synchronously by the click would fail this helper.
     */
    static void assertOpens(RecyclerView list, int i, String category, String path) {
        row(list, i).performClick();
        assertNull(next());
        settle();
        Intent intent = next();
        assertEquals(RecyclerViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(category, intent.getStringExtra("category"));
        assertEquals(path, intent.getStringExtra("path"));
    }

    @Test
    public void tabsListTheCategoriesOfEachKindAndOpenTheirDesigns() {
        // The DXF tab is expected to show the 'limit' entries and the CDR tab the
        // 'limit_coreldraw' entry, while Tables under 'paidlimit' appears in neither tab.
        Server.database("{'limit':{'Gates':5,'Chairs':3},'limit_coreldraw':{'Logos':2},'paidlimit':{'Tables':1}}");
        try (ActivityController<MainActivity> c = start()) {
            MainActivity a = c.get();
            page(a, R.id.page_2);
            TabLayout tabs = a.findViewById(R.id.tablayoutSolved);
            assertEquals("DXF", tabs.getTabAt(0).getText());
            assertEquals("CDR", tabs.getTabAt(1).getText());
            RecyclerView dxf = tab(a, 0);
            // Chairs is expected before Gates, the reverse of their order in the seeded document.
            assertEquals(List.of("Chairs", "Gates"), texts(dxf, R.id.catText));
            // With Chairs at position 0, row 1 is Gates; DXF rows carry path "autocad", while the
            // CDR row below carries "coreldraw".
            assertOpens(dxf, 1, "Gates", "autocad");
            RecyclerView cdr = tab(a, 1);
            assertEquals(List.of("Logos"), texts(cdr, R.id.catText));
            assertOpens(cdr, 0, "Logos", "coreldraw");
        }
    }
}
