/*
 * Runs as a JUnit test only so that Robolectric hosts the app outside a device. The data is loaded
 * before the activity is built so that the fragments' first queries find it. After that the main
 * looper is pumped and the rendered decor view is saved to a PNG file whose path is printed.
 */
package com.talvator.wastickers;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host: loads the Firestore stand-in's data, starts
 * MainActivity, lets the main looper run while the images load, and writes what the window shows to
 * target/app.png. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TestHosts.loadFirestore();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Forty rounds of idling with 50 ms sleeps give about two seconds of wall time, so that
        // work finishing off the main thread can post its results and have them run.
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        View window = activity.getWindow().getDecorView();
        // Width and height come from the layout pass that setup() already ran; the bitmap is sized
        // to the whole window, decor included.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File png = new File("target/app.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app's window: " + png);
    }
}
