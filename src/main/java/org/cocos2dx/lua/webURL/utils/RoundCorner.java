/*
 * Fills a rectangle with one colour and rounds its corners by 8/600 of the layout width, for
 * example a radius of 9 when the width is 720.
 */
package org.cocos2dx.lua.webURL.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class RoundCorner extends GradientDrawable {

    public RoundCorner(Context context, int color){
        setColor(color);
        setShape(RECTANGLE);
        int radius = LayoutUtils.getLayoutWidth(context)*8/600;
        setCornerRadius(radius);
    }
}
