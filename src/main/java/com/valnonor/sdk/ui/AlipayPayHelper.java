package com.valnonor.sdk.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 支付方式 3: 支付宝 App 支付. 替身: 代替支付宝 SDK, 下单后回答未支付.
 */
public class AlipayPayHelper extends PayDialog {

    public AlipayPayHelper() {
        super(3, "支付宝");
    }

    public void pay(FragmentActivity activity) {
        init(activity);
        start();
    }
}
