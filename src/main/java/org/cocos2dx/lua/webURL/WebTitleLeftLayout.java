/*
 * Horizontal strip of back and close icons, both hidden until a setter shows them. Each listener
 * setter stores its listener as well as attaching it, so onBackPressed can replay a tap: back wins
 * when it is visible and has a listener, and otherwise close runs if it is visible.
 */
package org.cocos2dx.lua.webURL;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cocos2dx.lua.webURL.utils.DrawableUtils;
import org.cocos2dx.lua.webURL.utils.LayoutUtils;

/**
 * WebTitle的子布局LeftLayout
 */
public class WebTitleLeftLayout extends LinearLayout {

    private ImageView mBackView;
    private OnClickListener mBackClickListener;
    private ImageView mCloseView;
    private OnClickListener mCloseClickListener;

    private int mLayoutWidth;

    /**
     * 构造方法
     *
     * @param context
     */
    public WebTitleLeftLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化方法
     *
     * @param context
     */
    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        // The same name is passed for the normal and pressed states, so the selector shows one
        // image either way.
        mBackView = createImageView(context, "web/yz_ic_web_back",
                "web/yz_ic_web_back");
        mCloseView = createImageView(context, "web/yz_ic_web_close",
                "web/yz_ic_web_close");
        addView(mBackView);
        addView(mCloseView);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 创建ImageView，初始为隐藏
     *
     * @param normalPic  正常状态下的图片名称
     * @param pressedPic 选中状态下的图片名称
     * @return
     */
    private ImageView createImageView(Context context, String normalPic,
                                      String pressedPic) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(DrawableUtils.newSelector(context, normalPic,
                pressedPic));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // At a 600 reference width this gives a 60 px square box, 12 px padding on every side and
        // a 12 px left margin, which leaves 36 px for the icon.
        int padding = mLayoutWidth * 12 / 600;
        imageView.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(mLayoutWidth * 60 / 600,
                mLayoutWidth * 60 / 600);
        params.leftMargin = padding;
        imageView.setLayoutParams(params);
        // Hidden by default; setBackVisible or setCloseVisible must reveal it.
        imageView.setVisibility(GONE);
        return imageView;
    }

    /**
     * 设置返回按钮的显隐
     *
     * @param isVisible
     */
    public void setBackVisible(boolean isVisible) {
        mBackView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 设置关闭按钮的显隐
     *
     * @param isVisible
     */
    public void setCloseVisible(boolean isVisible) {
        mCloseView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 设置关闭按钮的监听
     *
     * @param listener
     */
    public void setOnCloseClickListener(OnClickListener listener) {
        // Also kept in a field, because onBackPressed calls it directly.
        mCloseClickListener = listener;
        mCloseView.setOnClickListener(listener);
    }

    /**
     * 设置返回按钮的监听
     *
     * @param listener
     */
    public void setOnBackClickListener(OnClickListener listener) {
        mBackClickListener = listener;
        mBackView.setOnClickListener(listener);
    }

    public boolean onBackPressed() {
        // isShown also requires every ancestor to be visible, so when the title bar is hidden both
        // checks fail and the method returns false.
        if (mBackView.isShown() && mBackClickListener != null) {
            // Back takes precedence over close when both icons are showing.
            mBackClickListener.onClick(mBackView);
        } else if (mCloseView.isShown()) {
            mCloseClickListener.onClick(mCloseView);
        } else {
            return false;
        }
        // Reached only after a handler ran, which marks the key press as consumed.
        return true;
    }

}
