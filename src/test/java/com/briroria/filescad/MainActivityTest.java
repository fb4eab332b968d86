/*
 * Drives MainActivity under Robolectric through simulated user taps. The helpers start the
 * activity, tap bottom navigation items and tabs, read row texts and pick up the next started
 * activity, and each step ends with settle() so that posted work and data deliveries run. Each
 * test seeds the in-memory Realtime Database with Server.database before it starts the activity,
 * so the pages read that tree. The first test checks which fragment each bottom item puts in
 * R.id.container, and that choosing an item again builds a new instance. The second checks the
 * Likes page's two tabs, its search menu item, and the toast shown when the user has no likes.
 */
package com.briroria.filescad;

import static com.briroria.filescad.HomeFragmentTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.briroria.filescad.activities.ItemViewActivity;
import com.briroria.filescad.activities.MainActivity;
import com.briroria.filescad.activities.SearchViewActivity;
import com.briroria.filescad.fragments.CategoryFragment;
import com.briroria.filescad.fragments.DownloadsFragment;
import com.briroria.filescad.fragments.FeedFragment;
import com.briroria.filescad.fragments.HomeFragment;
import com.briroria.filescad.fragments.LikesFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * Advances the main looper's clock by one second and runs everything due by then. Delayed
     * posts, such as data callbacks and fragment transactions, have finished before a test looks
     * at the screen.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * setup() takes the activity through create, start and resume, and then the looper settles.
     * Callers close the controller with try-with-resources so that the activity is torn down at
     * the end of each test.
     */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return c;
    }

    /** A user's tap on a bottom navigation item; returns the page then shown. */
    static Fragment page(MainActivity a, int item) {
        // The view is found through MainActivity's static field rather than through a, so a is
        // used only for the fragment lookup afterwards. The click goes through the navigation
        // view's own listener, as a real tap would.
        MainActivity.bottomNavigationView.findViewById(item).performClick();
        settle();
        // After settle, the fragment committed for the tapped item is the one that R.id.container
        // holds.
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A user's tap on a tab of the shown page; returns that tab's list. */
    static RecyclerView tab(FragmentActivity a, int tab) {
        TabLayout tabs = a.findViewById(R.id.tablayoutSolved);
        tabs.getTabAt(tab).view.performClick();
        settle();
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. The view holder at the
        // tab's position is that tab's page, and each page has its own R.id.home_recyclerview.
        RecyclerView pages = (RecyclerView) ((ViewPager2) a.findViewById(R.id.viewpagerSolved)).getChildAt(0);
        return pages.findViewHolderForAdapterPosition(tab).itemView.findViewById(R.id.home_recyclerview);
    }

    /**
     * Only rows that are bound and laid out have a view holder; findViewHolderForAdapterPosition
     * gives null for any other row.
     */
    static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Reads the view with this id in every adapter position, in adapter order, so the assertions
     * check order as well as content.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Removes and returns the next intent recorded as started on the application. Each call takes
     * one intent, and the call gives null when none is left.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Signs in only when nobody is signed in, so repeated calls in one run give the same uid. The
     * seed JSON puts that uid in place of UID so the likes belong to the current user.
     */
    static String uid() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().signInAnonymously();
        }
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Test
    public void startsOnHomeAndEachBottomItemShowsANewPage() {
        // "{}" leaves the tree empty, because this test only checks which fragments appear.
        Server.database("{}");
        try (ActivityController<MainActivity> c = start()) {
            MainActivity a = c.get();
            assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
            Fragment categories = page(a, R.id.page_2);
            assertTrue(categories instanceof CategoryFragment);
            assertTrue(page(a, R.id.page_3) instanceof FeedFragment);
            assertTrue(page(a, R.id.page_4) instanceof LikesFragment);
            assertTrue(page(a, R.id.page_5) instanceof DownloadsFragment);
            // Going back to Home and then to page_2 again must give a fresh CategoryFragment, not
            // the earlier one, and assertNotSame checks this.
            assertTrue(page(a, R.id.page_1) instanceof HomeFragment);
            Fragment again = page(a, R.id.page_2);
            assertTrue(again instanceof CategoryFragment);
            assertNotSame(categories, again);
        }
    }

    @Test
    public void likesPageListsLikedDesignsOfBothTabsAndOffersSearch() {
        // The current user likes d2, d3 and d4 in the DXF tree and c1 in the CorelDRAW tree. d4
        // has no entry under files, and d1 exists but is not liked. The liked entries hold only id
        // and category.
        Server.database(("{'users':{'UID':{'liked':{'d2':{'id':'d2','category':'Gates'},'d3':{'id':'d3','category':'Doors'},"
                + "'d4':{'id':'d4','category':'Gates'}},"
                + "'liked_coreldraw':{'c1':{'id':'c1','category':'Logos'}}}},"
                + "'files':{'Gates':{'d1':{'id':'d1','name':'Gate 1','category':'Gates'},'d2':{'id':'d2','name':'Gate 2','category':'Gates'}},"
                + "'Doors':{'d3':{'id':'d3','name':'Door 3','category':'Doors','likes':4}}},"
                + "'files_coreldraw':{'Logos':{'c1':{'id':'c1','name':'Logo 1','category':'Logos'}}}}").replace("UID", uid()));
        try (ActivityController<MainActivity> c = start()) {
            MainActivity a = c.get();
            page(a, R.id.page_4);
            RecyclerView dxf = tab(a, 0);
            // Only d2 and d3 are listed: d4 is dropped because no files entry matches it, and the
            // names come from the files nodes.
            assertEquals(List.of("Gate 2", "Door 3"), texts(dxf, R.id.itemText));
            // Only Door 3 has a likes count; its value 4 is shown as "4 Likes".
            assertEquals("4 Likes", ((TextView) row(dxf, 1).findViewById(R.id.textLikes)).getText().toString());
            assertOpens(row(dxf, 1), ItemViewActivity.class, "Doors", "d3", "autocad");

            Toolbar toolbar = a.findViewById(R.id.custom_toolbar);
            // The search item must be in the toolbar menu and visible while the Likes page is
            // shown.
            assertTrue(a.getSupportActionBar() != null && toolbar.getMenu().findItem(R.id.action_search).isVisible());
            toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
            assertEquals(SearchViewActivity.class.getName(), next().getComponent().getClassName());

            // The second tab resolves the liked_coreldraw entries against files_coreldraw, and
            // opening a row passes the path coreldraw.
            RecyclerView cdr = tab(a, 1);
            assertEquals(List.of("Logo 1"), texts(cdr, R.id.itemText));
            assertOpens(row(cdr, 0), ItemViewActivity.class, "Logos", "c1", "coreldraw");
            page(a, R.id.page_1);
            page(a, R.id.page_4);
            // Leaving Likes and coming back must not add the search item a second time, so the
            // menu still has exactly one item.
            assertEquals(1, toolbar.getMenu().size());
        }
        // This tree has no users node, so the current user has no likes at all.
        Server.database("{'files':{'Gates':{'d1':{'id':'d1','name':'Gate 1','category':'Gates'}}}}");
        // Clears the toasts from the first run so that getTextOfLatestToast can only find one
        // raised by this start.
        ShadowToast.reset();
        try (ActivityController<MainActivity> c = start()) {
            page(c.get(), R.id.page_4);
            assertEquals("No Likes", ShadowToast.getTextOfLatestToast());
        }
    }
}
