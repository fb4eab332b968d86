/*
 * Checks the home screen. A notice card follows homenotify/message, an image slider is filled, and
 * homepage sections each hold a nested list of designs. Free designs open ItemViewActivity and
 * paid ones open PaidItemViewActivity. The custom-design dialog offers mail and Facebook buttons,
 * and the explore link switches to the category page. Notice writes go through the real
 * FirebaseDatabase client against the fake server, with settle() letting listeners run before each
 * check. The final check covers a notice written after leaving home: the card kept from the old
 * view must stay hidden.
 */
package com.briroria.filescad;

import static com.briroria.filescad.CategoryDesignsTest.text;
import static com.briroria.filescad.MainActivityTest.next;
import static com.briroria.filescad.MainActivityTest.row;
import static com.briroria.filescad.MainActivityTest.settle;
import static com.briroria.filescad.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briroria.filescad.activities.ItemViewActivity;
import com.briroria.filescad.activities.MainActivity;
import com.briroria.filescad.activities.PaidItemViewActivity;
import com.briroria.filescad.fragments.CategoryFragment;
import com.google.firebase.database.FirebaseDatabase;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {

    /**
     * Unlike CategoryTest.assertOpens, this helper reads next() straight after the click without
     * settle(), so the design screen must start synchronously. The category, id and path extras
     * must match the tapped design.
     */
    static void assertOpens(View design, Class<?> screen, String category, String id, String path) {
        design.performClick();
        Intent i = next();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(category, i.getStringExtra("category"));
        assertEquals(id, i.getStringExtra("id"));
        assertEquals(path, i.getStringExtra("path"));
    }

    @Test
    public void homeShowsNoticeSliderAndSectionsThatOpenTheirDesigns() {
        // Popular holds two free designs with empty messages, and Premium holds one design with
        // price 499, strikethrough price 999 and a coreldraw type.
        Server.database("{'homenotify':{'message':'Sale today'},'image_slider':{'a':{'imgUrl':'https://cdn.example/s1.jpg'},"
                + "'b':{'imgUrl':'https://cdn.example/s2.jpg'}},'homepage':{"
                + "'Popular':{'a':{'id':'d1','name':'Gate','category':'Gates','message':'','type':'autocad'},"
                + "'b':{'id':'d2','name':'Door','category':'Doors','message':'','type':'autocad'}},"
                + "'Premium':{'a':{'id':'p1','name':'Logo','category':'Logos','price':'499','strikethrough_price':'999',"
                + "'message':'New','type':'coreldraw'}}}}");
        try (ActivityController<MainActivity> c = start()) {
            View home = c.get().findViewById(R.id.container);
            View card = home.findViewById(R.id.notifyCard);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals("Sale today", text(home, R.id.notifyText));
            // Closing hides the card. A later non-empty message shows it again, and an empty
            // message hides it.
            home.findViewById(R.id.closeNotifyText).performClick();
            assertEquals(View.GONE, card.getVisibility());
            FirebaseDatabase.getInstance().getReference().child("homenotify/message").setValue("Back");
            settle();
            assertEquals(View.VISIBLE, card.getVisibility());
            FirebaseDatabase.getInstance().getReference().child("homenotify/message").setValue("");
            settle();
            assertEquals(View.GONE, card.getVisibility());

            SliderView slider = home.findViewById(R.id.imageSlider);
            assertEquals(View.VISIBLE, slider.getVisibility());
            // Only checks that the slider has an image child; which URL is loaded is not checked.
            assertTrue(slider.getChildAt(0) instanceof ImageView);

            RecyclerView sections = home.findViewById(R.id.home_recyclerview);
            Map<String, RecyclerView> byTitle = new HashMap<>();
            // Sections are keyed by title so the test does not depend on the order in which they
            // are listed.
            for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
                byTitle.put(text(row(sections, i), R.id.section_title), row(sections, i).findViewById(R.id.section_recyclerview));
            }
            // Two titles and two rows together rule out the same section being listed twice.
            assertEquals(2, byTitle.size());
            assertEquals(2, sections.getAdapter().getItemCount());
            RecyclerView popular = byTitle.get("Popular"), premium = byTitle.get("Premium");
            assertEquals(2, popular.getAdapter().getItemCount());
            View free = row(popular, 1), paid = row(premium, 0);
            // Door is row 1 of Popular. With no price in its data, it shows "Free" and hides the
            // strikethrough view.
            assertEquals("Door", text(free, R.id.title));
            assertEquals("Free", text(free, R.id.price));
            assertEquals(View.GONE, free.findViewById(R.id.texttrikethrough_price).getVisibility());
            // A price of '499' is shown as "₹ 499.00", and the strikethrough "₹ 999.00" must carry
            // STRIKE_THRU_TEXT_FLAG on its paint.
            assertEquals("₹ 499.00", text(paid, R.id.price));
            TextView struck = paid.findViewById(R.id.texttrikethrough_price);
            assertEquals("₹ 999.00", struck.getText().toString());
            assertTrue((struck.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            // The extras come from each design's own category, id and type fields: Door gives
            // Doors, d2 and autocad, and Logo gives Logos, p1 and coreldraw.
            assertOpens(free, ItemViewActivity.class, "Doors", "d2", "autocad");
            assertOpens(paid, PaidItemViewActivity.class, "Logos", "p1", "coreldraw");

            // Each tap on needCustomText opens a new dialog, so the second button is taken from
            // the latest dialog.
            home.findViewById(R.id.needCustomText).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.imageButtonGmail).performClick();
            Intent chooser = next();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
            home.findViewById(R.id.needCustomText).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.imageButtonFacebook).performClick();
            // The Facebook button starts ACTION_VIEW with an https URI directly, not through a
            // chooser.
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https", view.getData().getScheme());

            // The explore link selects page_2 in the bottom navigation and puts a CategoryFragment
            // in the container.
            home.findViewById(R.id.exploreMoreDesigns).performClick();
            settle();
            assertEquals(R.id.page_2, MainActivity.bottomNavigationView.getSelectedItemId());
            assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof CategoryFragment);
            // The card view still belongs to the replaced home view, and a new non-empty message
            // must not make it visible.
            FirebaseDatabase.getInstance().getReference().child("homenotify/message").setValue("Later");
            settle();
            assertEquals(View.GONE, card.getVisibility());
        }
    }
}
