/*
 * Handles taps on the charge page's clear image by finishing the activity it was given; no order
 * or payment field is read or changed.
 */
package com.valnonor.sdk.login;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 关闭充值页面点击事件
 */
class CloseClickListener implements View.OnClickListener {
    final ChargeView chargeView;

    final FragmentActivity activity;

    CloseClickListener(ChargeView chargeView, FragmentActivity activity) {
        this.chargeView = chargeView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();

    }
}
