package org.cocos2dx.lua.webURL.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The design grid: layouts size themselves in 600ths of the layout width, five sixths of the
 * screen's short side.
 */
public final class LayoutUtils {

    public static int getLayoutWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) * 5 / 6;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
