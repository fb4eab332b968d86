/*
 * Opens PhotoViewActivity with an image URL, a title and a type, checks the toolbar title and that
 * the photo view received a drawable, and checks that the Up item (android.R.id.home) finishes the
 * activity.
 */
package com.briroria.filescad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.briroria.filescad.activities.PhotoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoTest {

    @Test
    public void showsTheTitledImageAndUpCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putExtra("imgurl", "https://cdn.example/p.jpg").putExtra("title", "FilesCAD feeds").putExtra("type", "free");
        try (ActivityController<PhotoViewActivity> c = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup()) {
            // Advances the main looper by a second so that work posted during setup has run before
            // the views are read.
            MainActivityTest.settle();
            PhotoViewActivity a = c.get();
            assertEquals("FilesCAD feeds", ((Toolbar) a.findViewById(R.id.custom_toolbar)).getTitle().toString());
            // Any drawable passes; the test does not check which image was set.
            assertNotNull(((ImageView) a.findViewById(R.id.photo)).getDrawable());
            shadowOf(a).clickMenuItem(android.R.id.home);
            assertTrue(a.isFinishing());
        }
    }
}
