/*
 * Small UI helpers for the demo screens: a cached layout width that also scales corner radii,
 * asset icons loaded as drawables, an endless spinner animation, and rounded button backgrounds
 * that turn grey when pressed.
 */
package com.elvano.h5sdklib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import java.io.IOException;
import java.io.InputStream;

public final class OtherUtils {

    /**
     * Stays 0 until the first getLayoutWidth call, then keeps that value for the life of the
     * process.
     */
    private static int sLayoutWidth;

    public static int getLayoutWidth(Context context) {
        // Computed once from the shorter screen side, so the result does not depend on
        // orientation; 1080x1920 gives 1080*5/6 = 900.
        if (sLayoutWidth <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            sLayoutWidth = Math.min(width, height) * 5 / 6;
        }
        return sLayoutWidth;
    }

    public static Drawable getDrawable(Context context, String picName) {
        Drawable drawable = null;
        String path = "demo_icon/" + picName;
        // try-with-resources closes the stream; a missing asset throws IOException and the method
        // returns null.
        try (InputStream in = context.getAssets().open(path)) {
            drawable = Drawable.createFromResourceStream(context.getResources(), null, in, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static AnimationSet setAnimation(Context context) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(context, android.R.anim.linear_interpolator);
        // Pivots at half the view's own width and height, so the view spins about its centre, one
        // turn per 400 ms, repeating until cleared.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(400);
        animationSet.addAnimation(rotateAnimation);
        return animationSet;
    }

    public static GradientDrawable getDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Integer arithmetic rounds down: a layout width of 900 gives 900*8/600 = 12 px.
        drawable.setCornerRadius(getLayoutWidth(context) * 8 / 600);
        return drawable;
    }

    public static StateListDrawable getSelector(Context context) {
        StateListDrawable selector = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the pressed entry must
        // come before the empty set, which matches any state.
        selector.addState(new int[]{android.R.attr.state_pressed}, getDrawable(context, Color.GRAY)); // 按下
        selector.addState(new int[]{}, getDrawable(context, Color.WHITE)); // 默认
        selector.addState(new int[]{android.R.attr.state_enabled}, getDrawable(context, Color.WHITE)); // 可用
        return selector;
    }

    /**
     * 演示登录框的按钮背景；只用到样式 0，即 getSelector(Context) 的白底、按下变灰
     */
    public static StateListDrawable getSelector(Context context, int style) {
        return getSelector(context);
    }

    /**
     * Its onClick does nothing by default; callers subclass it to receive the params string.
     */
    public static class onButtonClickListener {
        public void onClick(String params) {
        }
    }
}
