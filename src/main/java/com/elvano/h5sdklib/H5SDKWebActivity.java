/*
 * Web page shown by the h5sdk module. onCreate loads the layout and moves the page below a notch.
 * It then enables JavaScript, wires the scroll-hidden control bar and its buttons, records itself
 * in the static current, and loads the address from the intent extra. pay, common and close reach
 * the game through H5SDKModule.callBack. Recording, playback and upload go to SpeechSdk and
 * RecordUpload, which answer the page by running javascript: addresses through callJs. Destroying
 * the page clears current and reports H5ViewDidClose.
 */
package com.elvano.h5sdklib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.elvano.h5sdklib.speech.SpeechSdk;
import com.elvano.h5sdklib.utils.FringeUtils;
import com.elvano.h5sdklib.utils.JSCache;
import com.elvano.h5sdklib.utils.RecordUpload;
import com.elvano.h5sdklib.utils.ResourceKey;
import com.elvano.h5sdklib.view.H5SDKWebView;
import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.callback.SPlayCallBack;

import java.util.Map;

/**
 * H5 页面：布局 h5sdk_webview_activity，底部控制栏（后退、前进、刷新、关闭）随手指上滑隐藏、下滑显示。
 * 页面的 JS 经接口 H5SDK 调用 pay(productId)、common(param)、close()，录音、播放（SpeechSdk）和录音上传
 * （RecordUpload）；页面关闭时游戏收到 H5ViewDidClose。
 */
public class H5SDKWebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String JS_INTERFACE = "H5SDK";
    /**
     * 当前打开的页面，没有时为 null
     */
    static H5SDKWebActivity current;
    private H5SDKWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through ResourceKey rather than through
        // generated constants.
        setContentView(ResourceKey.getLayoutIdentifier(this, ResourceKey.layout.H5SDK_WEBVIEW_ACTIVITY));
        mWebView = (H5SDKWebView) findView(ResourceKey.id.H5SDK_WEBAC_WV);
        final View control = findView(ResourceKey.id.H5SDK_WEBAC_LLAY_CONTROL);
        // 刘海屏竖屏时页面从状态栏下开始
        if (FringeUtils.hasNotchInScreen(this)) {
            View notch = findView(ResourceKey.id.H5SDK_WEBAC_NOTCH);
            notch.getLayoutParams().height = FringeUtils.getStatusBarHeight(this);
            notch.setVisibility(View.VISIBLE);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面里的链接在本页面打开
        mWebView.setWebViewClient(new WebViewClient());
        // Only the @JavascriptInterface methods of JsInterface are callable from the page. WebView
        // invokes them on a background thread, which is why close and callJs post to the UI
        // thread.
        mWebView.addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        // The web view decides when hide and show fire while scrolling. GONE also frees the bar's
        // layout space for the page.
        mWebView.setOnScrollChangedCallback(new H5SDKWebView.OnScrollChangedCallback() {
            @Override
            public void hide() {
                control.setVisibility(View.GONE);
            }

            @Override
            public void show() {
                control.setVisibility(View.VISIBLE);
            }
        });
        findView(ResourceKey.id.H5SDK_WEBAC_BACKBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the start of history this does nothing rather than closing the page; the
                // forward button behaves the same at the end.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        findView(ResourceKey.id.H5SDK_WEBAC_FORWARDBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        findView(ResourceKey.id.H5SDK_WEBAC_REFRESHBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        findView(ResourceKey.id.H5SDK_WEBAC_CLOSEBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set before loading, so callH5APIForOderID can reach this page; a newer page replaces an
        // older one here.
        current = this;
        SpeechSdk.getInstance().init(this);
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    private View findView(String idName) {
        return findViewById(ResourceKey.getIdIdentifier(this, idName));
    }

    /**
     * 在页面中执行 javascript: 地址（任何线程）
     */
    void callJs(final String url) {
        // WebView must be used on the UI thread, while the callers include JS interface methods
        // and recorder callbacks on other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only if still this page, so an older page finishing does not drop a newer one.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
        // Sent on any destroy: the close button, close(), the back key or the system.
        H5SDKModule.getInstance().callBack("H5ViewDidClose", "");
    }

    /**
     * 页面 JS 可调用的方法（window.H5SDK）
     */
    public class JsInterface {
        /**
         * 购买商品：游戏收到 callNativeAPIForPay，data 为商品 id
         */
        @JavascriptInterface
        public void pay(String productId) {
            H5SDKModule.getInstance().callBack("callNativeAPIForPay", productId);
        }

        /**
         * 通用调用：游戏收到 callNativeAPIForCommon，data 为页面给的参数
         */
        @JavascriptInterface
        public void common(String param) {
            H5SDKModule.getInstance().callBack("callNativeAPIForCommon", param);
        }

        @JavascriptInterface
        public void close() {
            // finish is posted to the UI thread because this runs on WebView's JavaScript thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * 开始录音：结果以 JSON（code、msg、time、path）交给页面的 resultCallBack，音量交给 volumeCallBack（可为空）
         */
        @JavascriptInterface
        public void startRecord(final String resultCallBack, final String volumeCallBack) {
            SpeechSdk.getInstance().startRecord(new SAudioCallBack() {
                @Override
                public void onLoading(Double vol) {
                    if (!TextUtils.isEmpty(volumeCallBack)) {
                        // The volume is truncated toward zero before reaching the page, e.g. 42.9
                        // becomes 42.
                        callJs(JSCache.getCallBackUrlWithInt(volumeCallBack, vol.intValue()));
                    }
                }

                @Override
                public void onCompleted(int code, String msg, int recordTime, String localPath) {
                    // The result is serialised to a JSON string and combined with the page's
                    // callback name by JSCache.getCallBackUrl; callJs then runs the address.
                    callJs(JSCache.getCallBackUrl(resultCallBack, new JSONObject().fluentPut("code", code)
                            .fluentPut("msg", msg).fluentPut("time", recordTime).fluentPut("path", localPath).toJSONString()));
                }
            });
        }

        @JavascriptInterface
        public void stopRecord() {
            SpeechSdk.getInstance().stopRecord();
        }

        /**
         * 播放录音：结果以 JSON（code、msg）交给页面的 resultCallBack
         */
        @JavascriptInterface
        public void startPlay(String path, final String resultCallBack) {
            SpeechSdk.getInstance().startPlay(path, new SPlayCallBack() {
                @Override
                public void onCompleted(int code, String msg) {
                    callJs(JSCache.getCallBackUrl(resultCallBack,
                            new JSONObject().fluentPut("code", code).fluentPut("msg", msg).toJSONString()));
                }
            });
        }

        @JavascriptInterface
        public void stopPlay() {
            SpeechSdk.getInstance().stopPlay();
        }

        /**
         * 上传录音：param 为 JSON，含 resId（录音路径）、resultCallBack、progressCallBack、failCallback
         */
        @JavascriptInterface
        public void upload(String param) {
            // param must be a JSON object whose values read as strings; malformed JSON makes the
            // fastjson parser throw.
            Map<String, String> uploadParameter = JSON.parseObject(param, new TypeReference<Map<String, String>>() {
            });
            new RecordUpload().startUpload(uploadParameter, H5SDKWebActivity.this, mWebView);
        }
    }
}
