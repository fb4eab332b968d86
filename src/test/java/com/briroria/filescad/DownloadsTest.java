/*
 * Checks that the downloads page lists files found in Download/FilesCAD on external storage, with
 * name and size, and that both the row's share button and a tap on the row go through a system
 * chooser. assertChooser checks that the wrapped intent carries a content URI from the app's file
 * provider and grants read access.
 */
package com.briroria.filescad;

import static com.briroria.filescad.MainActivityTest.next;
import static com.briroria.filescad.MainActivityTest.page;
import static com.briroria.filescad.MainActivityTest.row;
import static com.briroria.filescad.MainActivityTest.start;
import static com.briroria.filescad.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.briroria.filescad.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadsTest {

    /**
     * ACTION_SEND carries the URI in EXTRA_STREAM and ACTION_VIEW carries it as the intent data.
     * In both cases the URI must use the content scheme with the app's provider authority and end
     * in the file name. FLAG_GRANT_READ_URI_PERMISSION must be set so the chosen app can read it.
     */
    static void assertChooser(String action, String name) {
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent i = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, i.getAction());
        Uri uri = action.equals(Intent.ACTION_SEND) ? i.getParcelableExtra(Intent.EXTRA_STREAM) : i.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.briroria.filescad.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + name));
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void listsDownloadedFilesAndSharesAndOpensThemThroughTheProvider() throws Exception {
        // The file is written before start() so the list finds it when the page first loads.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/FilesCAD");
        dir.mkdirs();
        // 3000 bytes is expected to show as "2 KB": 3000 / 1024 = 2.93 is rounded down, whereas
        // dividing by 1000 would give 3.
        Files.write(new File(dir, "gate.dxf").toPath(), new byte[3000]);
        try (ActivityController<MainActivity> c = start()) {
            page(c.get(), R.id.page_5);
            RecyclerView list = c.get().findViewById(R.id.home_recyclerview);
            assertEquals(List.of("gate.dxf"), texts(list, R.id.download_title));
            assertEquals(List.of("2 KB"), texts(list, R.id.download_size));
            // The share button inside the row sends ACTION_SEND, while a tap on the row itself
            // sends ACTION_VIEW for the same file.
            row(list, 0).findViewById(R.id.download_share).performClick();
            assertChooser(Intent.ACTION_SEND, "gate.dxf");
            row(list, 0).performClick();
            assertChooser(Intent.ACTION_VIEW, "gate.dxf");
        }
    }
}
