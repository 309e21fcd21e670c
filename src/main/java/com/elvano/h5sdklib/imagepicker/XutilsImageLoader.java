/*
 * Shows an image from a path or URL in an ImageView through the framework's BitmapUtils, as the
 * ImgLoader implementation. Each instance builds one BitmapUtils from its Context and reuses it
 * for every display call.
 */
package com.elvano.h5sdklib.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.android.framework.bitmap.core.BitmapSize;

public class XutilsImageLoader implements ImgLoader{

    private BitmapUtils bitmapUtils;
    public XutilsImageLoader(Context  context){
        bitmapUtils = new BitmapUtils(context);
    }
    @Override
    public void onPresentImage(ImageView imageView, String pathOrUrl, int requestWidth) {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setBitmapConfig(Bitmap.Config.RGB_565);
        // Integer division runs first, so a width of 100 caps decoding at 75x75, and a width of 10
        // gives 6x6.
        config.setBitmapMaxSize(new BitmapSize(requestWidth / 4 * 3, requestWidth / 4 * 3));
        bitmapUtils.display(imageView, pathOrUrl, config);
    }
}
