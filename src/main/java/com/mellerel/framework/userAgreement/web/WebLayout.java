/*
 * Builds the dialog's content in code: a vertical stack with a fixed-height coloured title bar
 * above a WebView that fills the rest. The title bar holds a centred title and a close label. The
 * owning dialog sets the title text, the page URL and the close handler after construction, so the
 * title and close views are kept in fields for those later calls.
 */
package com.mellerel.framework.userAgreement.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lua.webURL.utils.LayoutUtils;
import com.elvano.android.framework.util.OtherUtils;

public class WebLayout extends LinearLayout {

    /**
     * Title view, assigned in createTitle; setTitle writes to whichever view createTitle created
     * last.
     */
    private TextView textView;
    private WebView mWebView;
    private Activity mSdkActivity;
    private TextView tvClose;

    public WebLayout(Activity sdksystemActivity) {
        super(sdksystemActivity);
        mSdkActivity = sdksystemActivity;
        // The title bar is 50dp tall, converted to pixels for the current screen density.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutUtils.dip2px(mSdkActivity, 50.0F));
        mWebView = createWebView(sdksystemActivity);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setOrientation(LinearLayout.VERTICAL);

        // The title bar is added before the web view so that it sits on top in the vertical stack.
        addView(TitleView(), params1);
        addView(mWebView, params2);
    }

    private RelativeLayout TitleView() {
        RelativeLayout relativeLayout = new RelativeLayout(mSdkActivity);
        TextView tvTitle = createTitle(mSdkActivity);
        tvClose = createClose(mSdkActivity);
        relativeLayout.addView(tvTitle);
        relativeLayout.addView(tvClose);
        relativeLayout.setBackgroundColor(0xffff680f);
        return relativeLayout;
    }

    /**
     * Close label, 120dp wide and 50dp tall, placed at the left of the title bar with a 10dp
     * margin and vertically centred text.
     */
    private TextView createClose(Activity mSdkActivity) {

        TextView textView = new TextView(mSdkActivity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.WHITE);
        textView.setText("关闭");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutUtils.dip2px(mSdkActivity, 120.0F),
                LayoutUtils.dip2px(mSdkActivity, 50.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = LayoutUtils.dip2px(mSdkActivity, 10.0F);
        textView.setLayoutParams(layoutParams);
        return textView;

    }

    public TextView createTitle(Context context) {
        // Reassigns the field, so calling this again redirects later setTitle calls to the new
        // view.
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);
        textView.setText("用户隐私");
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Creates the page view with JavaScript and wide-viewport layout enabled and both scrollbars
     * hidden.
     */
    private WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, 1);
        webView.setLayoutParams(layoutParams);
        WebSettings settings = webView.getSettings();
        String userAgent = OtherUtils.getUserAgent(context);
        // replaceAll treats "Linux" as a regex with no special characters, so every occurrence is
        // replaced. For example, "Mozilla/5.0 (Linux; Android 10)" becomes "Mozilla/5.0 (Android;
        // Android 10)".
        String ua = userAgent.replaceAll("Linux", "Android");
        settings.setUserAgentString(ua);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        return webView;
    }

    public void setUrl(String url) {
        mWebView.loadUrl(url);
        // Links tapped inside the page load in this same WebView instead of being handed to
        // another app; returning true tells the WebView the load was handled here.
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * tvClose is created in the constructor, so the listener attaches once construction is done; a
     * later call replaces the earlier listener.
     */
    public void setOnCloseClickListener(View.OnClickListener mCloseListener) {
        if (tvClose != null) {
            tvClose.setOnClickListener(mCloseListener);
        }

    }


    public void setTitle(String title) {
        // textView is set during construction, so this works as soon as the layout exists.
        textView.setText(title);
    }
}
