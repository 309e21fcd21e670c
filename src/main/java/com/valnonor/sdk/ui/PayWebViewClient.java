/*
 * Keeps http and https links inside the pay page WebView and hands any other scheme to an
 * installed app through ACTION_VIEW.
 */
package com.valnonor.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * 支付页的导航: 网页链接留在页内, 其余(weixin://, alipays:// 等支付链接)交给钱包应用
 */
class PayWebViewClient extends WebViewClient {
    final AlehuaH5PayActivity activity;

    PayWebViewClient(AlehuaH5PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the page itself; returning true means the URL was
        // handled here.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装支付应用", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
