/*
 * Contract for drawing an image path or URL into an ImageView at a given width.
 */
package com.elvano.h5sdklib.imagepicker;

import android.widget.ImageView;

/**
 * 图片选择器加载图片的方式
 */
public interface ImgLoader {
    void onPresentImage(ImageView imageView, String pathOrUrl, int requestWidth);
}
