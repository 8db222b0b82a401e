/*
 * Runs the app once as a user would: start screen, start tap, then the camera screen with
 * amplification raised and one synthetic preview frame delivered. After each screen settles it
 * prints the screen's name, draws the whole window into a bitmap and saves it as a PNG named after
 * the activity.
 */
package com.belribex.nightvisioncamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric (README): the first page, a tap on start, then the
 * camera screen fed with a few dark preview frames. Prints each screen and writes its
 * screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    @SuppressWarnings("deprecation")
    public void launch() throws Exception {
        TestDevice.setUp(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(splash);
        splash.findViewById(R.id.startWithAds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Camera camera = TestDevice.openCamera(main);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is a full-size luma plane followed by chroma at half height; for a 64x48
        // preview that is 3072 plus 1536 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Only luma is filled: each row ramps from 0 at the left to just under 40 at the right,
        // since column x gets x*40/width; the chroma bytes stay zero.
        for (int i = 0; i < size.width * size.height; i++) frame[i] = (byte) (i % size.width * 40 / size.width);
        // Sixty amplification steps before the frame arrives, so the dark ramp shows brightened.
        for (int i = 0; i < 60; i++) main.findViewById(R.id.amplPlusBtn).performClick();
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        show(main);
    }

    private static void show(Activity activity) throws Exception {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        // Sized to the window's decor view after layout, so the screenshot covers the whole
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates the output folder on first use; existing files of the same name are overwritten.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
