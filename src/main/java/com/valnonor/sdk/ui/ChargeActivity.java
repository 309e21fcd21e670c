/*
 * Shows the charge page, and turns an H5 pay page that closes with result 300 into the unpaid
 * report.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.login.ChargeView;

/**
 * 充值页的宿主: 显示 ChargeView, 订单在 intent 里; H5 支付页返回 300 即未支付
 */
public class ChargeActivity extends FragmentActivity {
    /**
     * Request code for the H5 pay page, which PaymentLoadTask also sets as its result code when
     * the order is refused.
     */
    static final int REQUEST_H5_PAY = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValnonorSDKAppService.init(this);
        setContentView(new ChargeView(this, null).getRootView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 300; other results, such as
        // RESULT_CANCELED from the back key, trigger no report here.
        if (requestCode == REQUEST_H5_PAY && resultCode == 300) {
            PayDialog.unpaid(this, "H5 支付未完成");
        }
    }
}
