/*
 * Builds the title bar: a left area with back and close icons, a centered title text, a right area
 * with text and an icon, and a thin bottom divider. Every size is the width from LayoutUtils times
 * a constant over 600, so proportions stay the same across screens. Public methods pass
 * visibility, text, drawables and listeners on to the left and right child layouts. Back-key
 * handling is delegated to the left one.
 */
package org.cocos2dx.lua.webURL;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lua.webURL.utils.Color;
import org.cocos2dx.lua.webURL.utils.LayoutUtils;

public class WebTitleLayout extends RelativeLayout {

    private TextView mTitleText;
    private WebTitleLeftLayout mLeftLayout;
    private WebTitleRightLayout mRightLayout;

    /**
     * Reference width, read once in init; each dimension here is this value times a constant over
     * 600.
     */
    private int mLayoutWidth;

    public WebTitleLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Must be read first, because the child factories below size themselves from it.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        mLeftLayout = new WebTitleLeftLayout(context);
        mTitleText = createTitle(context);
        mRightLayout = createRightLayout(context);
        View line = createLine(context);
        addView(mLeftLayout);
        addView(mTitleText);
        addView(mRightLayout);
        addView(line);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                mLayoutWidth * 88 / 600);
        setLayoutParams(params);
        setBackgroundColor(Color.WEB_TITLE);
    }

    private View createLine(Context context) {
        View view = new View(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                mLayoutWidth * 1 / 600);
        params.addRule(ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.WEB_LINE);
        return view;
    }

    /**
     * 创建LeftLayout
     *
     * @param context
     * @return
     */
    public WebTitleLeftLayout createLeftLayout(Context context) {
        return new WebTitleLeftLayout(context);
    }

    /**
     * 创建标题（中间的文字），宽高为WRAP_CONTENT，居中
     *
     * @param context
     * @return
     */
    public TextView createTitle(Context context) {
        TextView textView = new TextView(context);
        // The size is in raw pixels rather than sp, so it follows the width scale and ignores the
        // user's font-size setting; a width of 720 gives 43 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mLayoutWidth * 36 / 600);
        // Opaque orange, in ARGB.
        textView.setTextColor(0xffff7d12);
        // Placeholder text shown until setTitle is called.
        textView.setText("GM");
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Centered in the whole bar independently of the left and right areas, which do not push
        // it aside.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 创建RightLayout
     *
     * @param context
     * @return
     */
    public WebTitleRightLayout createRightLayout(Context context) {
        return new WebTitleRightLayout(context);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * 设置关闭按钮显隐
     *
     * @param isVisible
     */
    public void setCloseVisible(boolean isVisible) {
        mLeftLayout.setCloseVisible(isVisible);
    }

    /**
     * 设置返回按钮显隐
     *
     * @param isVisible
     */
    public void setBackVisible(boolean isVisible) {
        mLeftLayout.setBackVisible(isVisible);
    }

    public boolean onBackPressed() {
        // True when the left area ran its back or close handler for this key press.
        return mLeftLayout.onBackPressed();
    }

    /**
     * @param closeListener 设置关闭按钮的监听
     * @param backListener  设置返回按钮的监听
     */
    public void setLeftListener(OnClickListener closeListener,
                                OnClickListener backListener) {
        mLeftLayout.setOnCloseClickListener(closeListener);
        mLeftLayout.setOnBackClickListener(backListener);
    }

    /**
     * @param isTextVisible  设置TextView是否显示
     * @param isImageVisible 设置ImageView是否显示
     */
    public void setRightVisible(boolean isTextVisible,
                                boolean isImageVisible) {
        mRightLayout.setVisible(isTextVisible, isImageVisible);
    }

    /**
     * @param text      设置右侧区域的文字
     * @param isVisible 设置右侧区域的文字是否显示
     */
    public void setRightText(String text, boolean isVisible) {
        mRightLayout.setText(text, isVisible);
    }

    /**
     * @param drawable  设置右侧区域的图标
     * @param isVisible 设置右侧区域的图标是否显示
     */
    public void setRightDrawable(Drawable drawable, boolean isVisible) {
        mRightLayout.setImageDrawable(drawable, isVisible);
    }

    /**
     * 设置右侧区域TextView和ImageView的监听
     *
     * @param listener
     */
    public void setRightClickListener(OnClickListener listener) {
        // One listener serves both the right text and the right icon.
        mRightLayout.setClickListener(listener);
    }

    public ImageView getRightImageView() {
        return mRightLayout.getImageView();
    }

}
