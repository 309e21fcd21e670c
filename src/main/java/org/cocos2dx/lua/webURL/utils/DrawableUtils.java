/*
 * Loads drawables from the app's assets by file name and builds StateListDrawable selectors from
 * colours, asset names or ready drawables. The colour and name variants of newSelector turn each
 * argument into a Drawable or null. They then hand off to the four-drawable newSelector, which
 * alone decides the state order. An absent input is written as -1, an empty name or null, and that
 * state is simply left out.
 */
package org.cocos2dx.lua.webURL.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("WeakerAccess")
public final class DrawableUtils {

    /**
     * Returns null when the asset cannot be opened or read, because the IOException is printed and
     * swallowed. A caller such as TitleLayout then shows an ImageView with no image.
     */
    public static Drawable getDrawable(Context context, String picName){
        Drawable drawable = null;
        try {
            AssetManager manager = context.getAssets();
            InputStream stream = manager.open(picName);
            drawable = Drawable.createFromResourceStream(context.getResources(), null, stream, picName);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Scales the decoded bitmap to exactly widthImage by heightImage, ignoring aspect ratio: a
     * 100x50 picture asked for 200x200 gets scale factors 2 and 4. Unlike the two-argument
     * overload, a failure to open the asset is thrown as IOException.
     */
    public static Drawable getDrawable(Context context, String picName, float widthImage, float heightImage) throws IOException {
        AssetManager manager = context.getAssets();
        InputStream stream = manager.open(picName);
        Bitmap bmPic =  BitmapFactory.decodeStream(stream);
        int width = bmPic.getWidth();
        int height = bmPic.getHeight();
        float scaleWidth = widthImage/width;
        float scaleHeight = heightImage/height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bmPic, 0, 0, width, height, matrix, true);
        stream.close();
        return new BitmapDrawable(context.getResources(), newbm);
    }

    /**
     * The checked entry is added first, so a checked view matches it before reaching the unchecked
     * entry.
     */
    public static StateListDrawable newCheckDrawable(Context context,String checked,String unchecked,int width,int height) throws IOException {
        Drawable checkedDrawable = getDrawable(context,checked,width,height);
        Drawable uncheckedDrawable = getDrawable(context,unchecked,width,height);
        StateListDrawable drawable = new StateListDrawable();
        if (null != checkedDrawable) {
            drawable.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);
        }
        if (null != uncheckedDrawable) {
            drawable.addState(new int[] { -android.R.attr.state_checked }, uncheckedDrawable);
        }
        return drawable;
    }

    /**
     * Returns null unless the decoded bitmap carries a valid nine-patch chunk. Any exception,
     * including a decoding failure, is swallowed and also yields null.
     */
    public static Drawable getNineDrawable(Context context, String picName){
        Drawable drawable = null;
        InputStream stream = null;
        try {
            AssetManager manager = context.getAssets();
            stream = manager.open(picName);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            byte[] chunk = bitmap.getNinePatchChunk();
            boolean result = NinePatch.isNinePatchChunk(chunk);
            if(result){
                // An empty Rect gives the drawable zero padding.
                drawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
            }
        } catch (Exception ignored) {
        }finally{
            // Closing in finally releases the stream even when decoding throws.
            if(null != stream){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    public static StateListDrawable newSelector(int normalId, int pressedId){
        return newSelector(normalId, pressedId, -1, -1);
    }

    public static StateListDrawable newSelector(int normalId, int pressedId, int focusId, int enableId){
        Drawable normalDrawable = (normalId != -1) ? new ColorDrawable(normalId) : null;
        Drawable pressedDrawable = (pressedId != -1) ? new ColorDrawable(pressedId) : null;
        Drawable focusDrawable = (focusId != -1) ? new ColorDrawable(focusId) : null;
        Drawable enableDrawable = (enableId != -1) ? new ColorDrawable(enableId) : null;
        return newSelector(normalDrawable, pressedDrawable, focusDrawable, enableDrawable);
    }

    public static StateListDrawable newSelector(Context context, String normal, String pressed){
        return newSelector(context, normal, pressed, "", "");
    }

    public static StateListDrawable newSelector(Context context, String normal, String pressed, String focus, String enable){
        // TextUtils.isEmpty treats both null and "" as absent, which is why the two-name overload
        // passes "" for the focus and disabled states.
        Drawable normalDrawable = !TextUtils.isEmpty(normal) ? getDrawable(context, normal) : null;
        Drawable pressedDrawable = !TextUtils.isEmpty(pressed) ? getDrawable(context, pressed) : null;
        Drawable focusDrawable = !TextUtils.isEmpty(focus) ? getDrawable(context, focus) : null;
        Drawable enableDrawable = !TextUtils.isEmpty(enable) ? getDrawable(context, enable) : null;
        return newSelector(normalDrawable, pressedDrawable, focusDrawable, enableDrawable);
    }

    public static StateListDrawable newSelector(Drawable normalDrawable, Drawable pressedDrawable){
        return newSelector(normalDrawable,pressedDrawable,null,null);
    }

    /**
     * StateListDrawable uses the first entry whose state set matches the view's state, so the
     * order of entries sets priority. Focused wins over pressed, and a disabled view that is
     * neither focused nor pressed shows enableDrawable.
     */
    public static StateListDrawable newSelector(Drawable normalDrawable, Drawable pressedDrawable, Drawable focusDrawable, Drawable enableDrawable){
        StateListDrawable drawable = new StateListDrawable();
        if (null != focusDrawable) {
            drawable.addState(new int[] { android.R.attr.state_focused }, focusDrawable);
        }
        if (null != pressedDrawable) {
            drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        }
        if (null != enableDrawable) {
            drawable.addState(new int[] { -android.R.attr.state_enabled }, enableDrawable);
        }
        if (null != normalDrawable) {
            // An empty state set matches every state, so this catch-all entry has to follow the
            // specific ones.
            drawable.addState(new int[0], normalDrawable);
            drawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
        }
        return drawable;
    }
}
