package com.valnonor.sdk.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 支付方式 31 (微信) 和 32 (支付宝) 的 H5 支付: 带着订单打开支付页 AlehuaH5PayActivity, 它的结果由
 * ChargeActivity 接收. 支付页的收银台由渠道服务器(替身)给出, 不会收款.
 */
public class AlipayWebPayDialog {
    private FragmentActivity activity;
    private int payChannel;

    public void init(FragmentActivity activity, int payChannel) {
        this.activity = activity;
        this.payChannel = payChannel;
    }

    public void start() {
        Intent intent = new Intent(activity, AlehuaH5PayActivity.class).putExtras(activity.getIntent());
        intent.putExtra("type", payChannel);
        activity.startActivityForResult(intent, ChargeActivity.REQUEST_H5_PAY);
    }
}
