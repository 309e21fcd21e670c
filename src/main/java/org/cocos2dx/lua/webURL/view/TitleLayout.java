/*
 * Builds a title bar with a back icon on the left, centred title text and a close icon on the
 * right, all sized in 600ths of LayoutUtils.getLayoutWidth. The back icon starts visible and calls
 * the host Activity's onBackPressed. The close icon starts hidden; once shown through
 * setEnableClose, it finishes the host only when that host is a WebActivity. Both icons load from
 * assets through DrawableUtils.getDrawable, so a missing asset leaves an icon blank while it still
 * takes its fixed width.
 */
package org.cocos2dx.lua.webURL.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lua.webURL.WebActivity;
import org.cocos2dx.lua.webURL.utils.Color;
import org.cocos2dx.lua.webURL.utils.DrawableUtils;
import org.cocos2dx.lua.webURL.utils.LayoutUtils;

public class TitleLayout extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTextView;
    private View mCloseView;
    private int mLayoutWidth;
    private int mTextSize;

    public TitleLayout(Context context){
        super(context);
        init(context);
    }

    private void init(Context context){
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        // The text size is 40/600 and the bar height 110/600 of the layout width, so a width of
        // 600 gives 40 and 110.
        mTextSize = 40*mLayoutWidth/600;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 110*mLayoutWidth/600);
        mImageView = createImageView(context);
        // mDefaultBackPressed is set by a field initialiser, which Java runs after super(context)
        // and before init, so it is already non-null here.
        mImageView.setOnClickListener(mDefaultBackPressed);
        mTextView = createTextView(context);
        mCloseView = createCloseView(context);
        addView(mImageView);
        addView(mTextView);
        addView(mCloseView);
        setLayoutParams(params);
    }

    private View createCloseView(Context context) {
        // A width of 94/600, with 54/600 of left padding and 35/600 above and below in a 110/600
        // bar, leaves a 40-by-40 area (in 600ths) for the icon, mirroring the back icon.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(94*mLayoutWidth/600, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        Drawable drawable = DrawableUtils.getDrawable(context, "yz_ic_web_close");
        imageView.setImageDrawable(drawable);
        imageView.setPadding(54*mLayoutWidth/600, 35*mLayoutWidth/600, 0, 35*mLayoutWidth/600);
        imageView.setLayoutParams(params);
        imageView.setVisibility(GONE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Context c = getContext();
                // Only a WebActivity host is finished; in any other Context the click does
                // nothing.
                if(null != c && c instanceof WebActivity){
                    ((Activity) c).finish();
                }
            }
        });
        return imageView;
    }

    private TextView createTextView(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.TITLE_TEXT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setLayoutParams(params);
        return textView;
    }

    private ImageView createImageView(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(94*mLayoutWidth/600, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        Drawable drawable = DrawableUtils.getDrawable(context, "yz_ic_title_back");
        imageView.setImageDrawable(drawable);
        // The padding sits on the right, the side facing the title, so the icon rests against the
        // left edge.
        imageView.setPadding(0,35*mLayoutWidth/600,54*mLayoutWidth/600, 35*mLayoutWidth/600);
        imageView.setLayoutParams(params);
        return imageView;
    }

    public void setEnableClose(boolean enableClose){
        mCloseView.setVisibility(enableClose ? VISIBLE : GONE);
    }

    public void setText(String text){
        mTextView.setText(text);
    }

    public void setTextColor(int color){ mTextView.setTextColor(color); }

    public void setEnableBack(boolean enableBack) {
        mImageView.setVisibility(enableBack ? VISIBLE : GONE);
    }

    private OnClickListener mDefaultBackPressed = new OnClickListener(){
        @Override
        public void onClick(View v) {
            Context c = getContext();
            // If the Context is not an Activity, the default back click does nothing.
            if(c instanceof Activity){
                ((Activity) c).onBackPressed();
            }
        }
    };

    public void setOnBackPressed(OnClickListener listener){
        // This replaces the default back behaviour. setEnableBack only changes visibility and
        // keeps whichever listener is set.
        mImageView.setOnClickListener(listener);
    }
}
