/*
 * Full-screen web page opened with "url" and "title" extras. onCreate shows the title and loads
 * the page with JavaScript on, and the back and cancel views share one click handler.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * SDK 的网页(用户中心, 用户协议): extras "url" 和 "title"
 */
public class FloatWebActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_sdk_float_web"));
        webView = (WebView) findViewById(MResource.getIdByName(this, "id", "wv_content"));
        backButton = findViewById(MResource.getIdByName(this, "id", "tv_back"));
        backButton.setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "iv_cancel")).setOnClickListener(this);
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_charge_title"))).setText(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser, which gives canGoBack a history to walk.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** 返回: 网页能后退就后退, 否则关闭; 关闭按钮直接关闭 */
    @Override
    public void onClick(View v) {
        if (v == backButton && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
