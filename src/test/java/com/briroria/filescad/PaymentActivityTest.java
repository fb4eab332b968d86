/*
 * Checks PaymentActivity's order summary, its promocode handling and the effects of its payment
 * callbacks. pay() opens the activity with the extras PaidItemViewActivity sends. apply() types a
 * code, taps apply, runs the posted database callback and returns the shown total. The second test
 * places an empty zip in a fresh Storage folder and grants storage permission. It then calls
 * onPaymentError and onPaymentSuccess directly, as the checkout would, and checks that only
 * success shows a dialog, requests the zip and posts a notification.
 */
package com.briroria.filescad;

import static com.briroria.filescad.CategoryDesignsTest.start;
import static com.briroria.filescad.CategoryDesignsTest.started;
import static com.briroria.filescad.CategoryDesignsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briroria.filescad.activities.PaymentActivity;
import androidx.appcompat.app.AlertDialog;

import com.razorpay.Checkout;
import com.razorpay.CheckoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentActivityTest {

    /**
     * Every case opens item p1 of Gates titled Arch; only the path and the price change.
     */
    private static PaymentActivity pay(String path, String price) {
        return start(PaymentActivity.class, "category", "Gates", "id", "p1", "path", path, "title", "Arch",
                "imageurl", "https://cdn.example/a.png", "price", price);
    }

    /**
     * Server.idle runs the database callback that checks the code, so the total read afterwards
     * already reflects the result.
     */
    private static String apply(PaymentActivity a, String code) {
        ((TextView) a.findViewById(R.id.promocode)).setText(code);
        a.findViewById(R.id.applypromocode).performClick();
        Server.idle();
        return text(a, R.id.total);
    }

    @Test
    public void showsOrderAndAppliesPromocodeOnce() {
        // The admin node holds cad050, the only code this test accepts.
        Server.database("{'foradmin':{'utils':{'promocode':'cad050'}}}");
        PaymentActivity a = pay("autocad", "60");
        assertEquals("Arch", text(a, R.id.title));
        assertEquals("Available formats: DXF, DWG", text(a, R.id.formats));
        // An empty code leaves the total unchanged and shows no toast.
        assertEquals("₹ 60.00", apply(a, ""));
        assertEquals(0, ShadowToast.shownToastCount());
        // A wrong code keeps ₹ 60.00, shows "Invalid Promocode" and leaves promo_applied hidden.
        assertEquals("₹ 60.00", apply(a, "cad051"));
        assertEquals("Invalid Promocode", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.promo_applied).getVisibility());
        // Matching ignores case and surrounding spaces: " CAD050 " lowers ₹ 60.00 to ₹ 10.00 and
        // reveals promo_applied.
        assertEquals("₹ 10.00", apply(a, " CAD050 "));
        assertEquals(View.VISIBLE, a.findViewById(R.id.promo_applied).getVisibility());
        // Applying the same code again does not lower the total a second time. Across the four
        // tries, exactly two toasts were shown.
        assertEquals("₹ 10.00", apply(a, "cad050"));
        assertEquals(2, ShadowToast.shownToastCount());

        // For a CorelDRAW design the same code is refused with its own message, and ₹ 59.00 stays.
        PaymentActivity c = pay("coreldraw", "59");
        assertEquals("Available formats: CDR, EPS", text(c, R.id.formats));
        assertEquals("₹ 59.00", apply(c, "cad050"));
        assertEquals("Promocode not applied on this design", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, c.findViewById(R.id.promo_applied).getVisibility());
    }

    @Test
    public void payOpensCheckoutAndOnlyThePaymentResultDownloadsTheZip() throws Exception {
        // The zip sits at paidfiles/<category>/<id>/zip.zip under the new folder that
        // Server.storage sets as the Storage root.
        File zip = new File(Server.storage(), "paidfiles/Gates/p1/zip.zip");
        // Both mkdirs and createNewFile must return true in the fresh temp folder, otherwise the
        // test stops here.
        assertTrue(zip.getParentFile().mkdirs() && zip.createNewFile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PaymentActivity a = pay("autocad", "499");
        a.findViewById(R.id.razorpay).performClick();
        // Five seconds of looper time let the razorpay tap start the checkout, which shows up as a
        // started CheckoutActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        started(a, CheckoutActivity.class);
        NotificationManager notifications = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowDownloadManager downloads = ItemViewActivityTest.downloads(a);

        // Each error code maps to its own toast text, checked one after another.
        a.onPaymentError(Checkout.NETWORK_ERROR, "");
        assertEquals("There was a network issues", ShadowToast.getTextOfLatestToast());
        a.onPaymentError(Checkout.INVALID_OPTIONS, "");
        assertEquals("Invalid payment option", ShadowToast.getTextOfLatestToast());
        a.onPaymentError(Checkout.PAYMENT_CANCELED, "");
        assertEquals("Payment Cancelled", ShadowToast.getTextOfLatestToast());
        // After the posted work runs, no error has shown the AlertDialog, queued a download or
        // posted a notification.
        Server.idle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog));
        assertEquals(0, downloads.getRequestCount());
        assertEquals(0, shadowOf(notifications).size());

        // Only success starts the delivery: an AlertDialog shows, exactly one download request
        // names the zip, and one notification is posted.
        a.onPaymentSuccess("pay_1");
        Server.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ItemViewActivityTest.assertDownload(downloads, "paidfiles/Gates/p1/zip.zip");
        assertEquals(1, shadowOf(notifications).size());
    }
}
