package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * 优惠券抵扣了全部金额的订单: 向渠道服务器下单, 结果经 showPay 的 OnPaymentListener 报告.
 * 渠道服务器(替身)不把订单记为已付, 所以回答未支付.
 */
public class ZeroPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayDialog.pay(this, PayDialog.order(getIntent(), getIntent().getIntExtra("id", 0)), "优惠券全额抵扣");
        finish();
    }
}
