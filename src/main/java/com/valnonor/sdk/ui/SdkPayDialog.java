package com.valnonor.sdk.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 支付方式 41 (intent 的 type 为 "zfb") 和 42 ("wx"): 经聚合支付 SDK 的支付宝或微信.
 * 替身: 代替聚合支付 SDK, 下单后回答未支付.
 */
public class SdkPayDialog extends PayDialog {

    public SdkPayDialog() {
        super(42, "聚合支付");
    }

    @Override
    public void init(FragmentActivity activity) {
        super.init(activity);
        channel = "zfb".equals(activity.getIntent().getStringExtra("type")) ? 41 : 42;
    }
}
