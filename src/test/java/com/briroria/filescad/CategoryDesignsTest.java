/*
 * Robolectric tests of the category screen. Each test writes a small database as single-quoted
 * JSON text, hands it to Server, and opens RecyclerViewActivity with a category and a path. It
 * then drives the UI with touch events, chip clicks and tab clicks. Helpers read what is shown
 * either by binding a new ViewHolder for every adapter position or by fetching laid-out rows, and
 * they check the class and string extras of the next started activity. The tests cover paging
 * through the free list, the sorting chips, tap targets, paid prices and the empty paid state.
 */
package com.briroria.filescad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.briroria.filescad.activities.ItemViewActivity;
import com.briroria.filescad.activities.PaidItemViewActivity;
import com.briroria.filescad.activities.RecyclerViewActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fixed 360×640 dp screen at xhdpi keeps the number of visible rows, and so the effect of each
 * drag, the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryDesignsTest {

    /**
     * Builds n designs, d01 up to dn, in category Gates: design i is named "Gate i", has i % 5
     * likes and 20 - i downloads, and limit/Gates is set to n. For example, i = 3 gives id d03,
     * name "Gate 3", 3 likes and 17 downloads.
     */
    static String designs(int n) {
        StringBuilder s = new StringBuilder("{'files':{'Gates':{");
        for (int i = 1; i <= n; i++) {
            String id = String.format("d%02d", i);
            // A comma goes before every entry except the first, so the entries are separated
            // correctly.
            s.append(i > 1 ? "," : "").append("'").append(id).append("':{'id':'").append(id)
                    .append("','name':'Gate ").append(i).append("','category':'Gates','likes':").append(i % 5)
                    .append(",'downloads':").append(20 - i).append("}");
        }
        // The two closing braces end the Gates and files objects, and the limit node follows
        // inside the outer object.
        return s.append("}},'limit':{'Gates':").append(n).append("}}").toString();
    }

    /**
     * Builds and sets up the activity with both extras and runs Server.idle() before returning the
     * controller, which callers may close with try-with-resources.
     */
    static ActivityController<RecyclerViewActivity> open(String category, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecyclerViewActivity.class)
                .putExtra("category", category).putExtra("path", path);
        ActivityController<RecyclerViewActivity> c = Robolectric.buildActivity(RecyclerViewActivity.class, intent).setup();
        Server.idle();
        return c;
    }

    /** A user's upward swipe over the list. */
    static void swipeUp(View v) {
        // Drags upward by 80% of the height, then lets three seconds of main-looper time pass so
        // the fling and any posted work settle.
        drag(v, 0.8f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A user's drag over the list by this share of its height, upward when positive, not waited on. */
    static void drag(View v, float by) {
        long t = SystemClock.uptimeMillis();
        // Upward drags start near the bottom (90% of the height) and downward drags near the top
        // (10%), so the whole path stays inside the view. For example, with a height of 500 and by
        // = 0.8, the drag starts at y 450 and ends at y 50.
        float x = v.getWidth() / 2f, y = v.getHeight() * (by > 0 ? 0.9f : 0.1f);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 16 ms apart split the distance evenly, and the up event at 200 ms ends the
            // gesture at the full distance.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * v.getHeight() * by / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - v.getHeight() * by, 0));
    }

    /**
     * Binds a new holder for every adapter position, so it reads all items, not only the rows on
     * screen; each row must contain an itemText view.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Going through createViewHolder and bindViewHolder runs the same bind code the list
            // itself uses.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            ((RecyclerView.Adapter) adapter).bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.itemText)).getText().toString());
        }
        return names;
    }

    @Test
    public void freeTabPagesThroughEveryDesignOnce() {
        Server.database(designs(14));
        try (ActivityController<RecyclerViewActivity> c = open("Gates", "autocad")) {
            RecyclerView list = c.get().findViewById(R.id.home_recyclerview);
            // With fourteen designs stored, the adapter starts with six, so the rest have to
            // arrive through scrolling.
            assertEquals(6, list.getAdapter().getItemCount());
            // An upward drag, a half-second pause, a short drag back down and another upward drag
            // come before the swipes, so repeated and reversed scrolling must neither add a design
            // twice nor skip one.
            drag(list, 0.8f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            drag(list, -0.2f);
            drag(list, 0.8f);
            for (int i = 0; i < 6; i++) {
                swipeUp(list);
            }
            List<String> expected = new ArrayList<>();
            for (int i = 1; i <= 14; i++) {
                expected.add("Gate " + i);
            }
            // Exact list equality checks the order and also that no name repeats.
            assertEquals(expected, names(list));
        }
    }

    /**
     * Extras are given as name, value pairs, so the array needs an even length.
     */
    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Server.idle();
        return activity;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The laid out row at position i, as the user sees it. */
    static View row(RecyclerView list, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waits half a second so the list can lay out first; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Checks that a started the activity of this type with these string extras. */
    static void started(Activity a, Class<?> type, String... extras) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // one.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            // The extra's name is used as the assertion message, so a failure names the extra that
            // differs.
            assertEquals(extras[i], extras[i + 1], next.getStringExtra(extras[i]));
        }
    }

    private static List<String> gates(int... numbers) {
        List<String> names = new ArrayList<>();
        for (int n : numbers) {
            names.add("Gate " + n);
        }
        return names;
    }

    /**
     * Clicks every chip whose text matches the label, runs Server.idle(), and returns the names
     * the list then holds.
     */
    private static List<String> chip(Activity a, String label) {
        ChipGroup group = a.findViewById(R.id.chipGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            Chip chip = (Chip) group.getChildAt(i);
            if (chip.getText().toString().equals(label)) {
                chip.performClick();
            }
        }
        Server.idle();
        return names(a.findViewById(R.id.home_recyclerview));
    }

    @Test
    public void titledByCategoryChipsOrderFreeDesignsAndTapOpensThem() {
        // Design 3 is the only one with 17 downloads; raising it to 99 puts it first under Most
        // Downloaded.
        Server.database(designs(14).replace("'downloads':17}", "'downloads':99}"));
        RecyclerViewActivity a = open("Gates", "autocad").get();
        assertEquals("Gates", ((Toolbar) a.findViewById(R.id.custom_toolbar)).getTitle().toString());
        View shown = row(a.findViewById(R.id.home_recyclerview), 0);
        // Likes are i % 5, so Gates 14, 9 and 4 have 4, then 13, 8 and 3 have 3, then 12, 7 and 2
        // have 2, then 11 has 1. That gives ten names, with the higher number first among equal
        // likes.
        assertEquals(gates(14, 9, 4, 13, 8, 3, 12, 7, 2, 11), chip(a, "Most Liked"));
        shown.performClick();
        // The row captured before the chip changed the list starts no activity when tapped.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Gate 3 leads with 99 downloads, then Gates 1, 2, 4 and onward follow with 19, 18, 16 and
        // so on, so all fourteen appear in falling count.
        assertEquals(gates(3, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14), chip(a, "Most Downloaded"));
        // New Designs shows ten designs, from Gate 14 down to Gate 5.
        assertEquals(gates(14, 13, 12, 11, 10, 9, 8, 7, 6, 5), chip(a, "New Designs"));
        // All goes back to the first six in order, the same size the list had before any
        // scrolling.
        assertEquals(gates(1, 2, 3, 4, 5, 6), chip(a, "All"));
        row(a.findViewById(R.id.home_recyclerview), 1).performClick();
        // Row 1 is Gate 2, so the intent carries d02 together with this screen's category and
        // path.
        started(a, ItemViewActivity.class, "id", "d02", "category", "Gates", "path", "autocad");
    }

    @Test
    public void paidTabShowsPricesOrNoDesignsAndTapOpensPaidDesign() {
        // Two paid CorelDRAW designs in Gates: p1 has an empty message and p2 has the message
        // "New". Doors has no entry at all.
        Server.database("{'paidfiles_coreldraw':{'Gates':{'p1':{'id':'p1','name':'Arch','category':'Gates','price':'499',"
                + "'strikethrough_price':'999','message':''},'p2':{'id':'p2','name':'Rail','category':'Gates','price':'150',"
                + "'strikethrough_price':'300','message':'New'}}},'paidlimit_coreldraw':{'Gates':2}}");
        // Doors exercises the empty state; Gates checks the two rows and the tap.
        for (String category : new String[]{"Gates", "Doors"}) {
            RecyclerViewActivity a = open(category, "coreldraw").get();
            ((TabLayout) a.findViewById(R.id.tablayoutSolved)).getTabAt(1).view.performClick();
            // Tab 1 is the paid page, and one second of looper time lets the pager switch and the
            // paid list fill.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RecyclerView list = a.findViewById(R.id.paid_recyclerview);
            // noDesigns must be visible for Doors and hidden for Gates.
            assertEquals(category.equals("Doors"), a.findViewById(R.id.noDesigns).getVisibility() == View.VISIBLE);
            if (category.equals("Doors")) {
                assertEquals(0, list.getAdapter().getItemCount());
                continue;
            }
            assertEquals(2, list.getAdapter().getItemCount());
            View rail = row(list, 1);
            assertEquals(Arrays.asList("Rail", "₹ 150.00", "₹ 300.00"), Arrays.asList(text(rail, R.id.title),
                    text(rail, R.id.price), text(rail, R.id.texttrikethrough_price)));
            // The stored value 499 is shown as "₹ 499.00" because the adapter adds ".00" after the
            // whole number.
            assertEquals("₹ 499.00", text(row(list, 0), R.id.price));
            // The strike-through flag set when the holder was created is still on the bound row.
            assertTrue((((TextView) rail.findViewById(R.id.texttrikethrough_price)).getPaintFlags()
                    & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            rail.performClick();
            // Tapping p2 passes its id, its category and the coreldraw path to
            // PaidItemViewActivity.
            started(a, PaidItemViewActivity.class, "id", "p2", "category", "Gates", "path", "coreldraw");
        }
    }
}
