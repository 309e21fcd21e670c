/*
 * Shows a full-screen dialog that displays either the service agreement or the privacy agreement
 * as a web page. showme opens the dialog first; onCreate then builds a WebLayout and wires its
 * close label to myDismiss. showme then picks a title and a URL from stored preferences, falling
 * back to a built-in address when none is stored.
 */
package com.mellerel.framework.userAgreement.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mellerel.framework.constant.PreferenceTools;

public class WebDialog extends AlertDialog {
    /**
     * Type codes for showme: only the value in services selects the service agreement, and every
     * other value shows the privacy page.
     */
    private int services = 1;
    private int privacy = 2;
    private WebLayout mLayout;
    private Activity mActivity;

    public WebDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        setOwnerActivity(activity);

    }

    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate so it is in place before any
        // content is set; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mLayout = new WebLayout(mActivity);
        setContentView(mLayout);
        setCanceledOnTouchOutside(true);
        // Transparent background and full-window size, so only the layout's own views are visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mLayout.setOnCloseClickListener(mCloseListener);
    }

    public void showme(int type) {
        // show() runs first because onCreate, which creates mLayout, only runs on the first show;
        // before that mLayout is null and nothing would load. For showme(1) the title becomes the
        // service agreement and the URL comes from the "services" preference, with an empty value
        // falling back to the built-in address.
        show();
        if (mLayout != null && mActivity != null) {
            String url;
            if (type == services) {
                mLayout.setTitle("用户服务协议");
                url = PreferenceTools.getString(mActivity, "services");
                if (TextUtils.isEmpty(url)) {
                    url = "http://m.sdkvendor.example/about/services.html?noheader=1";
                }
            } else {
                mLayout.setTitle("隐私协议");
                url = PreferenceTools.getString(mActivity, "privacy");
                if (TextUtils.isEmpty(url)) {
                    url = "http://m.sdkvendor.example/about/privacy.html?noheader=1";
                }
            }
            mLayout.setUrl(url);
        }
    }

    private android.view.View.OnClickListener mCloseListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            myDismiss();
        }
    };

    private void myDismiss() {
        // Dismisses only while the dialog is showing and its owner activity exists and is not
        // finishing; in every other case the call does nothing.
        if (isShowing()) {
            Activity activity = getOwnerActivity();
            if ((activity == null) || (activity.isFinishing())) {
            } else {
                dismiss();
            }
        }
    }
}
