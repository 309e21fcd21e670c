/*
 * Drives the web screen: the constructor builds a WebLayout, makes it the activity's content,
 * configures the WebView and loads the URL from the intent's "url" extra. One close listener and
 * one right-button listener are created per model and handed to both the WebClient and the title
 * bar, so the button data set on those shared instances decides what title-bar clicks do. A close
 * click either finishes the activity or shows a reusable confirm dialog. A right-button click
 * loads that button's action URL or shows a toast.
 */
package org.cocos2dx.lua.webURL;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvano.android.framework.util.OtherUtils;

import org.cocos2dx.lua.webURL.utils.ToastUtils;

public class WebModel extends BaseModel {

    private WebLayout mLayout;
    private WebClient mWebClient;
    private WebView mWebView;
    private PayExitDialog mExitDialog;
    private OnCloseClickListener mOnCloseClickListener = new OnCloseClickListener();
    private OnRightButtonClickListener mOnRightButtonClickListener = new OnRightButtonClickListener();
    private View.OnClickListener mOnBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Goes back one page only when there is history; on the first page a tap does nothing.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }

    };

    public WebModel(WebActivity activity, Intent intent) {
        super();
        mSdkActivity = activity;
        mLayout = new WebLayout(activity);
        mSdkActivity.setContentView(mLayout);
        mWebClient = new WebClient(mSdkActivity, mLayout);
        mWebClient.setOnCloseClickListener(mOnCloseClickListener);
        mWebClient.setOnRightClickListener(mOnRightButtonClickListener);
        mWebView = mLayout.getWebView();
        WebSettings setting = mWebView.getSettings();
        // Every "Linux" in the default user agent is replaced with "Android" before the string is
        // applied.
        String newAgent = OtherUtils.getUserAgent(activity).replaceAll("Linux",
                "Android");
        setting.setUserAgentString(newAgent);
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // The WebViewClient is set before loadUrl, so the first page load already goes through
        // WebClient.
        mWebView.setWebViewClient(mWebClient);

        String url = intent.getStringExtra("url");
        mWebView.loadUrl(url);

        mLayout.setLeftListener(mOnCloseClickListener, mOnBackClickListener);
        mLayout.setRightClickListener(mOnRightButtonClickListener);
    }

    @Override
    public boolean onBackPressed() {
        return mLayout.onBackPressed();
    }

    private void showDialog(String title, String msg) {
        // The dialog is built once and reused; later calls change only its title and note.
        if (mExitDialog == null) {
            mExitDialog = new PayExitDialog(mSdkActivity);
            mExitDialog.setButtonText("取消", "确定");
        }
        mExitDialog.setTitle(title);
        mExitDialog.setNote(msg);
        mExitDialog.show();
    }

    public class OnCloseClickListener implements View.OnClickListener {

        private LeftButton leftButton;

        public OnCloseClickListener() {

        }

        public OnCloseClickListener(LeftButton leftButton) {
            this.leftButton = leftButton;
        }

        public void setLeftButton(LeftButton leftButton) {
            this.leftButton = leftButton;
        }

        public boolean needConfirm() {
            // When there is no LeftButton, or it asks for no confirmation, a close finishes the
            // activity at once.
            return (leftButton != null && leftButton.needConfirm());
        }

        @Override
        public void onClick(View v) {
            if (needConfirm()) {
                showDialog(leftButton.getCloseTitle(),
                        leftButton.getCloseMessage());
            } else {
                mSdkActivity.finish();
            }
        }

    }

    public class OnRightButtonClickListener implements View.OnClickListener {

        private RightButton rightButton;

        public OnRightButtonClickListener() {

        }

        public OnRightButtonClickListener(RightButton rightButton) {
            this.rightButton = rightButton;
        }

        public void setRightButton(RightButton rightButton) {
            this.rightButton = rightButton;
        }

        @Override
        public void onClick(View v) {
            // All three conditions must hold for navigation; a missing button, a local-function
            // button or an empty action each fall through to the "网络异常" toast.
            if (rightButton != null && !rightButton.isLocalFunction()
                    && !TextUtils.isEmpty(rightButton.getAction())) {
                mWebView.loadUrl(rightButton.getAction());
            } else {
                ToastUtils.show(mSdkActivity, "网络异常");
            }
        }

    }

}
