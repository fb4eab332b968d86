/*
 * Starts MainActivity on whatever data the in-memory Firebase classes load, waits two seconds of
 * main looper time, and saves the whole window as start.png. The window is drawn from its decor
 * view into a bitmap, then written as PNG to the folder named by screenshot.dir, or target by
 * default. printTexts then walks the same view tree depth first and prints each visible, non-empty
 * text.
 */
package com.briroria.filescad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briroria.filescad.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: opens MainActivity on the sample server data of stubs/, lets the data
 * arrive, saves the screen as target/start.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            // Lets the posted data callbacks and layout passes run; native graphics mode makes the
            // later draw produce real pixels.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            View root = c.get().getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size: 360x640 dp at xhdpi (2x) gives
            // 720x1280 pixels.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // The folder must already exist, or FileOutputStream throws FileNotFoundException.
            File out = new File(System.getProperty("screenshot.dir", "target"), "start.png");
            try (FileOutputStream o = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument 100 does not change the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("Screen saved to " + out.getAbsolutePath() + "; it shows:");
            printTexts(root);
        }
    }

    /**
     * A view that is not shown is skipped together with its whole subtree, so hidden pages and
     * GONE views print nothing. Texts come out in depth-first child order.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
