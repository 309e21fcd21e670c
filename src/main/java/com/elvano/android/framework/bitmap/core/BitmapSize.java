/*
 * Immutable pixel width and height; BitmapUtils uses it as the bound that an image is shrunk to
 * fit.
 */
package com.elvano.android.framework.bitmap.core;

/** A width and height in pixels. */
public class BitmapSize {
    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
