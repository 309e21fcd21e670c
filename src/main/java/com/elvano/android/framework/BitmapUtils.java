/*
 * Each display call starts its own thread. That thread calls load and, if a bitmap comes back,
 * posts it to the view's message queue, so setImageBitmap runs on the UI thread. load opens the
 * source, decodes it in the configured pixel format and shrinks it to fit the configured maximum.
 */
package com.elvano.android.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.android.framework.bitmap.core.BitmapSize;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a file path or an http(s) URL on a worker thread and shows it in an
 * ImageView. A load that fails leaves the view as it was.
 */
public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public void display(ImageView imageView, String uri) {
        display(imageView, uri, new BitmapDisplayConfig());
    }

    public void display(final ImageView imageView, final String uri, final BitmapDisplayConfig config) {
        // A null or empty uri starts no thread and leaves the view as it is.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, config);
                if (bitmap != null) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap load(String uri, BitmapDisplayConfig config) {
        try {
            // The http prefix covers https too; anything else is read as a file path.
            InputStream in = uri.startsWith("http") ? new URL(uri).openStream() : new FileInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config.getBitmapConfig();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                // Closing in finally releases the stream even if decoding throws.
                in.close();
            }
            BitmapSize max = config.getBitmapMaxSize();
            if (bitmap != null && max != null
                    && (bitmap.getWidth() > max.getWidth() || bitmap.getHeight() > max.getHeight())) {
                // The smaller ratio makes both sides fit, e.g. 800x300 into 200x100 takes
                // min(0.25, 0.33) = 0.25 and gives 200x75.
                float scale = Math.min((float) max.getWidth() / bitmap.getWidth(),
                        (float) max.getHeight() / bitmap.getHeight());
                // Math.max keeps each side at least one pixel for very thin images.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            return bitmap;
        } catch (IOException e) {
            // IO failures are logged and return null, which display treats like a failed decode.
            Log.e("BitmapUtils", uri + ": " + e);
            return null;
        }
    }
}
