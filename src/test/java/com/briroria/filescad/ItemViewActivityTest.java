/*
 * Checks the design detail screen for design d02 in Gates under both paths. It covers title,
 * description, like and download counts, liking and unliking, which formats are offered, downloads
 * handed to DownloadManager, the storage permission flow, similar designs, image and more
 * navigation, back closing the bottom sheet first, and sharing the loaded image. The @Before
 * method seeds shared data and signs in anonymously, so each test has a current user whose uid
 * forms the liked paths. The tap helper idles the main looper after every click, so delayed UI
 * work has run before any assertion.
 */
package com.briroria.filescad;

import static com.briroria.filescad.CategoryDesignsTest.names;
import static com.briroria.filescad.CategoryDesignsTest.start;
import static com.briroria.filescad.CategoryDesignsTest.started;
import static com.briroria.filescad.CategoryDesignsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.briroria.filescad.activities.ItemViewActivity;
import com.briroria.filescad.activities.PhotoViewActivity;
import com.briroria.filescad.activities.RecyclerViewActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ItemViewActivityTest {

    /**
     * Format labels in the bottom sheet, scanned in this order to build the visible-format list.
     */
    private static final int[] FORMATS = {R.id.textDxf, R.id.textDwg, R.id.textCdr, R.id.textEps, R.id.textJpeg};

    @Before
    public void data() {
        // The first replace adds a description to Gate 2. The second inserts a files_coreldraw
        // branch with design d02, "Arch", just before the 'limit' key. Both rely on designs(6)
        // containing the literal text 'Gate 2' and 'limit'; without it, replace changes nothing
        // and the later expectations fail.
        Server.database(CategoryDesignsTest.designs(6).replace("'Gate 2'", "'Gate 2','desp':'Iron gate'")
                .replace("'limit'", "'files_coreldraw':{'Gates':{'d02':{'id':'d02','name':'Arch','category':'Gates',"
                        + "'desp':'Curved','likes':0,'downloads':3}}},'limit'"));
        // Sign-in is needed because showsDesignLikesUnlikesAndOffersFormatsByPath reads
        // getCurrentUser().getUid() to build the liked path.
        FirebaseAuth.getInstance().signInAnonymously();
    }

    /**
     * Every screen opened here shows the same design, Gates/d02; only the path extra varies.
     */
    private static ItemViewActivity item(String path) {
        return start(ItemViewActivity.class, "category", "Gates", "id", "d02", "path", path);
    }

    /**
     * Idling the main looper for one second lets work posted with a delay of up to a second, such
     * as sheet state changes, finish before the caller asserts.
     */
    private static void tap(ItemViewActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The shadow records each request given to the system DownloadManager, so tests can count and
     * inspect requests without downloading anything.
     */
    static ShadowDownloadManager downloads(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The one request: the Storage file's http(s) URL, saved into Download/FilesCAD. */
    static void assertDownload(ShadowDownloadManager manager, String file) {
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        // Pattern.quote makes the dots in the file path match literally. The message argument
        // shows the actual URI or destination when the match fails.
        assertTrue(request.getUri().toString(), request.getUri().toString().matches("https?://.+/" + Pattern.quote(file)));
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().contains("/Download/FilesCAD/"));
    }

    @Test
    public void showsDesignLikesUnlikesAndOffersFormatsByPath() {
        // The autocad path uses files and liked, while coreldraw uses files_coreldraw and
        // liked_coreldraw. Starting likes are 2 for Gate 2 and 0 for Arch.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        for (String path : new String[]{"autocad", "coreldraw"}) {
            boolean cad = path.equals("autocad");
            String design = (cad ? "files" : "files_coreldraw") + "/Gates/d02/likes";
            String liked = "users/" + uid + (cad ? "/liked/d02" : "/liked_coreldraw/d02");
            long likes = cad ? 2 : 0;
            ItemViewActivity a = item(path);
            // A second screen for the same intent is built and its heart drawable captured before
            // any like, then it is destroyed. After the like in a, the same drawable object must
            // still be there, so the like must not touch a closed screen.
            ActivityController<ItemViewActivity> closed = Robolectric.buildActivity(ItemViewActivity.class, a.getIntent()).setup();
            Drawable heart = ((ImageView) closed.get().findViewById(R.id.imgBtnLike)).getDrawable();
            closed.destroy();
            assertEquals(cad ? "Gate 2" : "Arch", text(a, R.id.textTitle));
            assertEquals(cad ? "Iron gate" : "Curved", text(a, R.id.textDesp));
            assertEquals(likes + " Likes", text(a, R.id.textLikes));
            // Downloads are expected as 18 for Gate 2 and 3 for Arch, the value seeded in @Before.
            assertEquals((cad ? 18 : 3) + " Downloads", text(a, R.id.textDownload));

            // The first tap adds one to the shown and stored count and writes {id, category} under
            // the user's liked entry. The second tap restores the count and removes that entry.
            tap(a, R.id.imgBtnLike);
            assertEquals(likes + 1 + " Likes", text(a, R.id.textLikes));
            assertEquals(likes + 1, (long) Server.read(design).getValue(Long.class));
            assertEquals(Map.of("id", "d02", "category", "Gates"), Server.read(liked).getValue(Map.class));
            assertSame(heart, ((ImageView) closed.get().findViewById(R.id.imgBtnLike)).getDrawable());
            tap(a, R.id.imgBtnLike);
            assertEquals(likes, (long) Server.read(design).getValue(Long.class));
            assertFalse(Server.read(liked).exists());
            // Setting the stored count to 10 while the screen still shows the old value, and then
            // expecting 11, shows that a like builds on the stored value rather than the displayed
            // count, which would have given likes + 1.
            FirebaseDatabase.getInstance().getReference().child(design).setValue(10);
            tap(a, R.id.imgBtnLike);
            assertEquals(11L, (long) Server.read(design).getValue(Long.class));

            List<String> formats = new ArrayList<>();
            for (int id : FORMATS) {
                if (a.findViewById(id).getVisibility() == View.VISIBLE) {
                    formats.add(text(a, id));
                }
            }
            // Autocad designs offer DXF, DWG and JPEG; coreldraw designs offer CDR, EPS and JPEG.
            assertEquals(cad ? Arrays.asList("DXF", "DWG", "JPEG") : Arrays.asList("CDR", "EPS", "JPEG"), formats);
        }
    }

    @Test
    public void downloadHandsStorageFileToDownloadManagerOrToastsWhenMissing() throws Exception {
        // Only the DXF file exists in Storage for d02, so DXF can be downloaded and DWG cannot.
        // Permission is granted beforehand, so no dialog is started.
        File file = new File(Server.storage(), "files/Gates/d02/dxf.dxf");
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ItemViewActivity a = item("autocad");
        tap(a, R.id.imgBtnDownload);
        tap(a, R.id.textDxf);
        // The DXF tap raises the seeded 18 to 19 and updates the label to match.
        assertEquals(19L, (long) Server.read("files/Gates/d02/downloads").getValue(Long.class));
        assertEquals("19 Downloads", text(a, R.id.textDownload));
        ShadowDownloadManager manager = downloads(a);
        assertDownload(manager, "files/Gates/d02/dxf.dxf");

        // Starting from 30, the DWG tap still counts a download (31) even though the file is
        // missing. A toast is shown instead, and the request count stays at 1.
        FirebaseDatabase.getInstance().getReference().child("files/Gates/d02/downloads").setValue(30);
        tap(a, R.id.imgBtnDownload);
        tap(a, R.id.textDwg);
        assertEquals(31L, (long) Server.read("files/Gates/d02/downloads").getValue(Long.class));
        assertEquals("File not found, please download in another format.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, manager.getRequestCount());
    }

    @Test
    public void similarDesignsImageMoreAndBackClosingTheSheetFirst() {
        ItemViewActivity a = item("autocad");
        // Sorted because the order is not checked; the expected list leaves out Gate 2 itself.
        List<String> similar = names(a.findViewById(R.id.similar_recyclerview));
        Collections.sort(similar);
        assertEquals(Arrays.asList("Gate 1", "Gate 3", "Gate 4"), similar);
        tap(a, R.id.itemImage);
        // Tapping the image opens PhotoViewActivity with the design name as title and type "free".
        started(a, PhotoViewActivity.class, "title", "Gate 2", "type", "free");

        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(a.findViewById(R.id.bottom_sheet));
        // The first back press only collapses the expanded sheet, and the screen keeps running.
        // The second back press finishes it.
        tap(a, R.id.imgBtnDownload);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // A fresh screen is needed because a is finishing. The more button opens the category list
        // for Gates under autocad and finishes the current screen.
        ItemViewActivity b = item("autocad");
        tap(b, R.id.moreBtn);
        started(b, RecyclerViewActivity.class, "category", "Gates", "path", "autocad");
        assertTrue(b.isFinishing());
    }

    /** The user's answer to the system's storage permission dialog. */
    private static void answer(ItemViewActivity a, Intent request, int result) {
        // The request intent is answered with RESULT_OK, carrying permission name and result
        // arrays of equal length, one entry for WRITE_EXTERNAL_STORAGE.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void firstFormatTapAsksOnceAndATapAfterTheGrantDownloads() throws Exception {
        File file = new File(Server.storage(), "files/Gates/d02/dxf.dxf");
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        ItemViewActivity a = item("autocad");
        tap(a, R.id.imgBtnDownload);
        tap(a, R.id.textDxf);
        // Without permission, the format tap starts exactly one permission request, and no toast
        // or download request is made yet.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse("Permission not granted".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDownloadManager manager = downloads(a);
        assertEquals(0, manager.getRequestCount());

        // A denial shows "Permission not granted" and does not start a new request. The next
        // format tap asks again.
        answer(a, request, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(a, R.id.imgBtnDownload);
        tap(a, R.id.textDxf);
        request = shadowOf(a).getNextStartedActivity();
        // The permission is granted in the app before the grant answer arrives, so the following
        // tap finds it held. assertDownload requires exactly one request, so the answer alone must
        // not start a download; only the later tap does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(a, request, PackageManager.PERMISSION_GRANTED);
        tap(a, R.id.imgBtnDownload);
        tap(a, R.id.textDxf);
        assertDownload(manager, "files/Gates/d02/dxf.dxf");
    }

    @Test
    public void shareSendsTheLoadedImageThroughTheChooser() throws Exception {
        // An 8x8 PNG written to a temp file serves as imgUrl, so the design image loads from local
        // disk.
        File png = File.createTempFile("design", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Server.database("{'files':{'Gates':{'d02':{'id':'d02','name':'Gate 2','category':'Gates','imgUrl':'" + png.getPath() + "'}}}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ItemViewActivity a = item("autocad");
        // Polls up to 100 times at 50 ms each, about five seconds in all, until the image view has
        // a drawable, idling the server between checks.
        for (int i = 0; i < 100 && ((ImageView) a.findViewById(R.id.itemImage)).getDrawable() == null; i++) {
            Thread.sleep(50);
            Server.idle();
        }
        Thread.sleep(200);
        Server.idle();
        tap(a, R.id.imgBtnShare);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must start with the design name followed by a newline, and the image
        // must be attached as a Uri in EXTRA_STREAM.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Gate 2\n"));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }
}
