/*
 * Checks what PaidItemViewActivity shows and sends, using one seeded tree, with the path extra
 * choosing between paidfiles and paidfiles_coreldraw. CategoryDesignsTest's start, text and
 * started helpers open the activity with extras, read a view's text, and check the next started
 * activity and its extras.
 */
package com.briroria.filescad;

import static com.briroria.filescad.CategoryDesignsTest.start;
import static com.briroria.filescad.CategoryDesignsTest.started;
import static com.briroria.filescad.CategoryDesignsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.briroria.filescad.activities.PaidItemViewActivity;
import com.briroria.filescad.activities.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaidItemViewActivityTest {

    @Test
    public void showsPriceOffAndMessageByPathAndBuyNowOpensPayment() {
        // Both trees have an item p1 under Gates, so only the path extra decides whether Arch or
        // Rail is shown. p2 has a strikethrough price of '0' and an empty message.
        Server.database("{'paidfiles':{'Gates':{'p1':{'id':'p1','name':'Arch','category':'Gates','imgUrl':'https://cdn.example/a.png',"
                + "'desp':'Steel','price':'499','strikethrough_price':'999','message':'Launch offer'},"
                + "'p2':{'id':'p2','name':'Post','category':'Gates','price':'100','strikethrough_price':'0','message':''}}},"
                + "'paidfiles_coreldraw':{'Gates':{'p1':{'id':'p1','name':'Rail','category':'Gates','imgUrl':'https://cdn.example/r.png',"
                + "'desp':'Wood','price':'300','strikethrough_price':'400','message':''}}}}");
        PaidItemViewActivity a = start(PaidItemViewActivity.class, "category", "Gates", "id", "p1", "path", "autocad");
        assertEquals("Arch", text(a, R.id.textTitle));
        assertEquals("Steel", text(a, R.id.textDesp));
        // Prices are stored as strings and shown with the rupee sign and two decimals, so '499'
        // becomes "₹ 499.00".
        assertEquals("₹ 499.00", text(a, R.id.textPrice));
        assertEquals("₹ 999.00", text(a, R.id.texttrikethrough_price));
        // The old price must have the strike-through paint flag set.
        assertNotEquals(0, ((TextView) a.findViewById(R.id.texttrikethrough_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // 999 − 499 = 500 off, which is 50.05% of 999, and the expected text is 51%. For Rail, 100
        // off 400 is exactly 25%.
        assertEquals("51% OFF", text(a, R.id.percent_off));
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_message).getVisibility());
        assertEquals("Launch offer", text(a, R.id.custom_message));
        // The line above the button names the formats for the path: DXF and DWG for autocad, CDR
        // and EPS for coreldraw.
        assertEquals("Get this design in DXF and DWG formats", text(a, R.id.text_above_buynow));
        a.findViewById(R.id.buynow).performClick();
        // Buy now passes everything PaymentActivity needs, with the price still the stored string
        // '499', not the formatted text.
        started(a, PaymentActivity.class, "category", "Gates", "id", "p1", "path", "autocad", "title", "Arch",
                "imageurl", "https://cdn.example/a.png", "price", "499");

        PaidItemViewActivity c = start(PaidItemViewActivity.class, "category", "Gates", "id", "p1", "path", "coreldraw");
        assertEquals("Rail", text(c, R.id.textTitle));
        assertEquals("25% OFF", text(c, R.id.percent_off));
        // An empty message hides the message view (GONE) instead of showing a blank line.
        assertEquals(View.GONE, c.findViewById(R.id.custom_message).getVisibility());
        assertEquals("Get this design in CDR and EPS formats", text(c, R.id.text_above_buynow));
        c.findViewById(R.id.buynow).performClick();
        // Only the extras that differ from the autocad case are checked here.
        started(c, PaymentActivity.class, "path", "coreldraw", "price", "300");

        PaidItemViewActivity zero = start(PaidItemViewActivity.class, "category", "Gates", "id", "p2", "path", "autocad");
        assertEquals("₹ 100.00", text(zero, R.id.textPrice));
        // A strikethrough price of '0' hides the percent-off view, while the price is still
        // formatted.
        assertEquals(View.GONE, zero.findViewById(R.id.percent_off).getVisibility());
    }
}
