/*
 * Builds a horizontal row of two equal-width buttons, each with a rounded background that darkens
 * while pressed, sized on a 600-unit scale of LayoutUtils.getLayoutWidth. All constructors funnel
 * into init, which creates both buttons once. The public setters only change text, background,
 * click listeners or visibility on those buttons, so they rely on init having run.
 */
package org.cocos2dx.lua.webURL.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class BtnLayout extends LinearLayout {

    private Button mLeftButton;
    private Button mRightButton;
    private int mLayoutWidth;

    public BtnLayout(Context context){
        // A negative top gap tells init to use its default of 20/600 of the layout width.
        this(context, -1);
    }

    public BtnLayout(Context context, int topGap){
        this(context, topGap, 0);
    }

    public BtnLayout(Context context, int topGap, int bottomGap){
        super(context);
        init(context, topGap, bottomGap);
    }

    private void init(Context context, int topGap, int bottomGap){
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        if(topGap < 0){
            // Integer arithmetic truncates, so a layout width of 1000 gives 20000/600 = 33.
            topGap = 20*mLayoutWidth/600;
        }
        // The row height is 94/600 of the layout width, for example 141 for a width of 900.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 94*mLayoutWidth/600);
        params.topMargin = topGap;
        params.bottomMargin = bottomGap;
        setLayoutParams(params);
        Drawable normalDrawable = new RoundCorner(context, Color.LEFT_BUTTON_NORMAL);
        Drawable pressedDrawable = new RoundCorner(context, Color.LEFT_BUTTON_SELECTED);
        Drawable drawable = DrawableUtils.newSelector(normalDrawable, pressedDrawable);
        mLeftButton = createButton(context, drawable, 0);
        normalDrawable = new RoundCorner(context, Color.RIGHT_BUTTON_NORMAL);
        pressedDrawable = new RoundCorner(context, Color.RIGHT_BUTTON_SELECTED);
        drawable = DrawableUtils.newSelector(normalDrawable, pressedDrawable);
        // The right button's left margin reuses the resolved top gap, so the space between the two
        // buttons equals the space above the row.
        mRightButton = createButton(context, drawable, topGap);
        addView(mLeftButton);
        addView(mRightButton);
    }

    private Button createButton(Context context, Drawable drawable, int leftGap){
        Button button = new Button(context);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38*mLayoutWidth/600);
        button.setBackgroundDrawable(drawable);
        button.setGravity(Gravity.CENTER);
        int halfHeight = 20*mLayoutWidth/600;
        button.setPadding(0, halfHeight, 0, halfHeight);
        // Zero width with weight 1 splits the row evenly. When setVisible hides one button with
        // GONE, that button drops out of measurement and the other takes the whole row.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        params.leftMargin = leftGap;
        button.setLayoutParams(params);
        return button;
    }

    public void setLeftText(String text){
        mLeftButton.setText(text);
    }

    public void setLeftDrawable(Drawable drawable){
        // Replaces the pressed/normal selector built in init, so the pressed colour is lost unless
        // the new drawable carries its own states.
        mLeftButton.setBackgroundDrawable(drawable);
    }

    public void setRightText(String text){
        mRightButton.setText(text);
    }

    public void setLeftButtonListener(View.OnClickListener listener){
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener){
        mRightButton.setOnClickListener(listener);
    }

    public void setVisible(boolean isLeft, boolean isRight){
        mLeftButton.setVisibility(isLeft ? VISIBLE : GONE);
        mRightButton.setVisibility(isRight ? VISIBLE : GONE);
    }
}
