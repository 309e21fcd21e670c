/*
 * Right-hand area of the title bar, holding a single-line gray text and an icon, both sized from
 * the reference width over 600. The two children have no positioning rules against each other, so
 * they share the same space. Callers choose which one to show with setText, setImageDrawable or
 * setVisible. The same click listener is attached to both.
 */
package org.cocos2dx.lua.webURL;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lua.webURL.utils.LayoutUtils;

/**
 * WebTitle的子布局RightLayout
 */
public class WebTitleRightLayout extends RelativeLayout {

    private TextView mTextView;
    private ImageView mImageView;

    private int mLayoutWidth;

    /**
     * 构造方法
     *
     * @param context
     */
    public WebTitleRightLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        mTextView = createTextView(context);
        mImageView = createImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // Takes effect because the parent WebTitleLayout is a RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(params);
        addView(mTextView);
        addView(mImageView);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 创建TextView
     *
     * @param context
     * @return
     */
    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        // Pixel size; for example 720 * 32 / 600 = 38 px, and at that width the padding and right
        // margin are 24 px each.
        int textSize = mLayoutWidth * 32 / 600;
        // Kept to one line, so long text is cut off rather than making the bar taller.
        textView.setSingleLine();
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int padding = mLayoutWidth * 20 / 600;
        textView.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.rightMargin = mLayoutWidth * 20 / 600;
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 创建ImageView，垂直居中
     *
     * @param context
     * @return
     */
    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        int padding = mLayoutWidth * 12 / 600;
        imageView.setPadding(padding, padding, padding, padding);
        // At a 600 width this is a 90 by 60 px box with 12 px padding and a 30 px right margin;
        // FIT_CENTER keeps the drawable's aspect ratio inside it.
        LayoutParams params = new LayoutParams(mLayoutWidth * 90 / 600,
                mLayoutWidth * 60 / 600);
        params.rightMargin = mLayoutWidth * 30 / 600;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * 设置图标
     *
     * @param drawable
     * @param isVisible
     */
    public void setImageDrawable(Drawable drawable, boolean isVisible) {
        mImageView.setImageDrawable(drawable);
        // Drawable and visibility are set together; passing false hides the icon but still stores
        // the drawable.
        mImageView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 获取ImageView
     *
     * @return
     */
    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * 设置文字
     *
     * @param text
     * @param isVisible
     */
    public void setText(String text, boolean isVisible) {
        mTextView.setText(text);
        // GONE when hidden, so the text takes no space and receives no clicks.
        mTextView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 设置TextView和ImageView的显隐
     *
     * @param isTextVisible
     * @param isImageVisible
     */
    public void setVisible(boolean isTextVisible, boolean isImageVisible) {
        // Changes visibility only; the current text and drawable are kept for when the views are
        // shown again.
        mTextView.setVisibility(isTextVisible ? VISIBLE : GONE);
        mImageView.setVisibility(isImageVisible ? VISIBLE : GONE);
    }

    /**
     * 设置TextView和ImageView的监听
     *
     * @param listener
     */
    public void setClickListener(OnClickListener listener) {
        // Text and icon share one listener, so the handler can tell them apart only by the View
        // argument.
        mTextView.setOnClickListener(listener);
        mImageView.setOnClickListener(listener);
    }

}
