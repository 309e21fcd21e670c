/*
 * Builds a scrollable error page in code: an error image, a headline, a reason line and one
 * refresh button, stacked vertically and centred horizontally on a white background. Every size
 * comes from mLayoutWidth, which init computes first, so each create method depends on it already
 * being set. setRefreshListener attaches the click handler, which WebClient uses to reload the
 * failing URL.
 */
package org.cocos2dx.lua.webURL;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.cocos2dx.lua.webURL.utils.BtnLayout;
import org.cocos2dx.lua.webURL.utils.DrawableUtils;
import org.cocos2dx.lua.webURL.utils.LayoutUtils;
import org.cocos2dx.lua.webURL.utils.RoundCorner;

public class WebErrorLayout extends ScrollView{
    private int mLayoutWidth;
    private BtnLayout mBtnLayout;

    public WebErrorLayout(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context){
        // Each size below is n/428 of mLayoutWidth with integer division, multiplied first so
        // truncation happens once. For a layout width of 500, mLayoutWidth is 6*500/5 = 600 and a
        // margin of 38 becomes 38*600/428 = 53 px.
        mLayoutWidth = 6 * LayoutUtils.getLayoutWidth(context) / 5;
        
        ImageView errorImage = createErrorImage(context);
        TextView textView = createTipText(context);
        TextView reasonText = createReasonText(context);
        mBtnLayout = createBtnLayout(context);
        
        LinearLayout parent = new LinearLayout(context);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(errorImage);
        parent.addView(textView);
        parent.addView(reasonText);
        parent.addView(mBtnLayout);
        // Every child is centred in one column; the vertical order is the order of the addView
        // calls above.
        parent.setGravity(Gravity.CENTER_HORIZONTAL);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setBackgroundColor(Color.WHITE);
        
        addView(parent,parentParams);
    }

    private BtnLayout createBtnLayout(Context context) {
        // The button row is 7/10 of the screen width rather than a share of mLayoutWidth; its
        // constructor's second argument is scaled like the other sizes.
        BtnLayout btnLayout = new BtnLayout(context, 38 * mLayoutWidth / 428);
        int screenWidth = LayoutUtils.getScreenWidth(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(7 * screenWidth / 10,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 40 * mLayoutWidth / 428;
        layoutParams.bottomMargin = 40 * mLayoutWidth / 428;

        btnLayout.setLeftText("刷新");
        btnLayout.setLeftDrawable(DrawableUtils.newSelector(
                new RoundCorner(context, 0xffff7d12),
                new RoundCorner(context, 0xffff680f)));
        btnLayout.setVisible(true,false);
        btnLayout.setLayoutParams(layoutParams);

        return btnLayout;
    }

    private TextView createReasonText(Context context) {
        TextView textView = new TextView(context);
        textView.setText("网络错误");
        textView.setTextColor(Color.GRAY);
        // COMPLEX_UNIT_PX applies the scaled value as raw pixels, without density or font scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17 * mLayoutWidth / 428);

        return textView;
    }

    private TextView createTipText(Context context) {
        TextView textView = new TextView(context);
        textView.setText("糟糕！好像出錯了");
        textView.setTextColor(0xffff6815);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * mLayoutWidth / 428);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 38 * mLayoutWidth / 428;
        textView.setLayoutParams(layoutParams);

        return textView;
    }

    private ImageView createErrorImage(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With a width of a third of mLayoutWidth and wrap_content height, adjustViewBounds keeps
        // the image's aspect ratio.
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "web/yz_ic_web_error"));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                mLayoutWidth / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 73 * mLayoutWidth / 428;
        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    public void setRefreshListener(View.OnClickListener listener){
        // Forwards the handler to the refresh button that init built.
        mBtnLayout.setLeftButtonListener(listener);
    }
}
