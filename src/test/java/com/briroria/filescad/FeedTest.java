/*
 * Checks the feed page: posts are shown newest first in pages of five, and a sponsored post
 * carries a label. Tapping a post's image opens PhotoViewActivity, and its share button goes
 * through a chooser. Scrolling to the end loads the rest, and no further page is added later.
 * feeds builds the Firestore document for the fake server. rows reads every adapter item, not only
 * those on screen, and swipeToEnd scrolls using helpers from CategoryDesignsTest.
 */
package com.briroria.filescad;

import static com.briroria.filescad.MainActivityTest.next;
import static com.briroria.filescad.MainActivityTest.page;
import static com.briroria.filescad.MainActivityTest.row;
import static com.briroria.filescad.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briroria.filescad.activities.MainActivity;
import com.briroria.filescad.activities.PhotoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTest {

    /** Feeds posted 1..n hours ago, "Post k" k hours ago, the third sponsored; document keys run oldest first. */
    static String feeds(int n) {
        // Each key is 'd' + (10 - k), so Post 1 gets d9 and Post 7 gets d3. For n up to 9 the keys
        // stay single digits, but n = 10 would give d0 and n = 11 would give d-1.
        StringBuilder s = new StringBuilder("{'feeds':{");
        long now = System.currentTimeMillis();
        for (int k = 1; k <= n; k++) {
            // The id holds the post time in milliseconds: now minus k hours and one more minute.
            // For example, k = 2 gives now - 7,260,000, which the test expects to be shown as "2
            // hours ago". append(k == 3) writes true only for Post 3, so that one post is
            // sponsored.
            s.append(k > 1 ? "," : "").append("'d").append(10 - k).append("':{'id':'").append(now - k * 3600_000L - 60_000)
                    .append("','image_url':'https://cdn.example/f").append(k).append(".jpg','description':'Post ").append(k)
                    .append("','is_sponsored':").append(k == 3).append("}");
        }
        return s.append("}}").toString();
    }

    /** Each row bound as the list binds it: description, time, and "Sponsored" when shown. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a freshly created holder of view type 0, which is bound directly.
            // This reads items that the RecyclerView has not laid out on screen.
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(h, i);
            TextView sponsored = h.itemView.findViewById(R.id.sponsored_text);
            rows.add(((TextView) h.itemView.findViewById(R.id.description)).getText() + ", "
                    + ((TextView) h.itemView.findViewById(R.id.upload_time)).getText()
                    + (sponsored.getVisibility() == View.VISIBLE ? ", " + sponsored.getText() : ""));
        }
        return rows;
    }

    /**
     * Two swipes are treated as enough to reach the end of a seven-item list.
     */
    static void swipeToEnd(RecyclerView list) {
        for (int i = 0; i < 2; i++) {
            CategoryDesignsTest.swipeUp(list);
        }
    }

    @Test
    public void feedPagesNewestFirstAndOpensAndSharesPosts() throws Exception {
        Server.firestore(feeds(7));
        try (ActivityController<MainActivity> c = start()) {
            page(c.get(), R.id.page_3);
            RecyclerView list = c.get().findViewById(R.id.feeds_recycler_view);
            // Only five of the seven posts appear before any scrolling, so the first load is a
            // page of five, ordered from the smallest age up.
            assertEquals(List.of("Post 1, 1 hour ago", "Post 2, 2 hours ago", "Post 3, 3 hours ago, Sponsored",
                    "Post 4, 4 hours ago", "Post 5, 5 hours ago"), rows(list));

            row(list, 0).findViewById(R.id.feed_image).performClick();
            Intent photo = next();
            assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
            assertEquals("https://cdn.example/f1.jpg", photo.getStringExtra("imgurl"));
            assertEquals("FilesCAD feeds", photo.getStringExtra("title"));
            row(list, 0).findViewById(R.id.imgBtnShare).performClick();
            Intent share = next();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Post 1"));

            // The activity is paused and resumed before scrolling, so paging must keep working
            // after a resume.
            c.pause().resume();
            for (int i = 0; i < 4; i++) {
                CategoryDesignsTest.drag(list, 0.8f);
            }
            // Four drags and Server.idle() give the next page time to arrive before the list is
            // checked.
            Server.idle();
            swipeToEnd(list);
            // After the second page all seven posts are present, with Post 6 and Post 7 at the
            // end.
            assertEquals(7, list.getAdapter().getItemCount());
            assertEquals(List.of("Post 6, 6 hours ago", "Post 7, 7 hours ago"), rows(list).subList(5, 7));
            // feeds(9) keeps the same keys for Posts 1 to 7 and adds two older posts, d2 and d1.
            // The count must still be 7 after scrolling to the end again, so no further page is
            // loaded once the end has been reached.
            Server.firestore(feeds(9));
            list.scrollToPosition(0);
            swipeToEnd(list);
            assertEquals(7, list.getAdapter().getItemCount());
        }
    }
}
