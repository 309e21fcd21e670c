/*
 * Checks that XutilsImageLoader shows a picked image file in an ImageView at reduced size. An
 * 800×400 PNG requested at width 401 must appear as a 300×150 bitmap.
 */
package com.elvano.h5sdklib.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XutilsImageLoaderTest {

    @Test
    public void aPickedImageIsShownWithinThreeQuartersOfTheRequestedWidth() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getFilesDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageView imageView = new ImageView(activity);
        activity.setContentView(imageView);

        new XutilsImageLoader(activity).onPresentImage(imageView, file.getPath(), 401);
        // Polls for up to 100 × 20 ms = 2 s, idling the main looper each time so a result posted
        // there can reach the view.
        for (int i = 0; i < 100 && imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // 300 is within three quarters of 401, which is 300.75, and 300×150 keeps the image's 2:1
        // ratio.
        assertEquals(300, shown.getWidth());
        assertEquals(150, shown.getHeight());
    }
}
