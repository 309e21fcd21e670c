/*
 * Builds a confirmation card: a title bar with its back icon hidden, a centred tip line and a
 * BtnLayout row. These are stacked vertically on a white rounded background that is centred inside
 * a ScrollView. The constructor creates every child, so the public setters can be called right
 * away. The setters only forward text and click listeners to those children.
 */
package org.cocos2dx.lua.webURL.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.android.framework.util.LogUtils;

import org.cocos2dx.lua.webURL.utils.BtnLayout;
import org.cocos2dx.lua.webURL.utils.Color;
import org.cocos2dx.lua.webURL.utils.LayoutUtils;
import org.cocos2dx.lua.webURL.utils.RoundCorner;

/**
 * Logout confirmation card: a title with no back button above a tip line and two buttons, inside a
 * ScrollView so tall content can scroll.
 */
public class ExitLayout extends ScrollView {

    /**
     * These are plain classes rather than interfaces: onClick does nothing by default, and callers
     * subclass to override it.
     */
    public static class onLogoutDefineListener{
        public void onClick(){}
    }

    public static class onLogoutCancelListener{
        public void onClick(){}
    }

    private TitleLayout mTitleLayout;

    private int mLayoutWidth;
    private TextView mTipText;
    private BtnLayout mBtnLayout;
    private onLogoutCancelListener mCancelListener;
    private onLogoutDefineListener mDefineListener;

    public ExitLayout(Context context){
        super(context);
        init(context);
    }

    private void init(Context context){
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        // A ScrollView accepts only one direct child, so everything is wrapped in the single
        // vertical card.
        addView(createLinearLayout(context));
    }

    private View createLinearLayout(Context context){
        mTitleLayout = new TitleLayout(context);
        mTitleLayout.setEnableBack(false);
        // These are the default title and tip texts; setTitle and setTip overwrite them.
        mTitleLayout.setText("註銷");
        mTitleLayout.setTextColor(Color.BLACK);
        mTipText = createTextView(context);
        mTipText.setText("您確定要註銷嗎？");
        LinearLayout contentLayout = createParentLayout(context);
        contentLayout.addView(mTitleLayout);
        contentLayout.addView(mTipText);
        // The default BtnLayout constructor gives a top gap of 20/600 of the layout width and no
        // bottom gap.
        mBtnLayout = new BtnLayout(context);
        contentLayout.addView(mBtnLayout);
        return contentLayout;
    }

    private TextView createTextView(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.INPUT_EDIT_TEXT);
        // The text size and the bottom padding are both 30/600 of the layout width, for example 36
        // each when the width is 720.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*mLayoutWidth/600);
        textView.setLayoutParams(params);
        textView.setPadding(0,0,0, 30*mLayoutWidth/600);
        return textView;
    }

    private LinearLayout createParentLayout(Context context){
        LinearLayout linearLayout = new LinearLayout(context);
        Drawable drawable = new RoundCorner(context, Color.INPUT_BACKGROUND);
        linearLayout.setBackgroundDrawable(drawable);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // ScrollView is a FrameLayout, so FrameLayout.LayoutParams lets gravity centre the card.
        // Its width is the full layout width from LayoutUtils rather than MATCH_PARENT.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mLayoutWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    public void setTitle(String title){
        mTitleLayout.setText(title);
    }

    public void setTip(String tip){
        mTipText.setText(tip);
    }

    /**
     * The left text goes to the button drawn in the LEFT_BUTTON colours, and the right text to the
     * one drawn in the RIGHT_BUTTON colours.
     */
    public void setButtonText(String left, String right){
        mBtnLayout.setLeftText(left);
        mBtnLayout.setRightText(right);
    }

    /**
     * Each call replaces the left button's previous click listener.
     */
    public void setOnLeftButtonClickListener(View.OnClickListener listener){
        LogUtils.e("listener");
        mBtnLayout.setLeftButtonListener(listener);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener){
        mBtnLayout.setRightButtonListener(listener);
    }


    public void setLogoutCancelListener(onLogoutCancelListener listener) {
        mCancelListener = listener;
    }

    public void setLogoutDefineListener(onLogoutDefineListener listener) {
        mDefineListener = listener;
    }
}
