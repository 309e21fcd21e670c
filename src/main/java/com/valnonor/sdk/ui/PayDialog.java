/*
 * Order-and-report flow shared by the payment methods. Each subclass fixes a channel number and a
 * service label. init has to be called with the activity before start, which builds the order from
 * that activity's intent and passes it to pay. pay places the order on a ThreadPoolHelper worker
 * and returns to the UI thread to report through unpaid. The static order and pay are also used by
 * classes that hold no PayDialog instance.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.ThreadPoolHelper;

/**
 * 各支付方式共同的流程: 从充值页的 intent 读订单(PayClickListener 写入的 roleid, serverid, money,
 * paymoney, cid, 以及页面带来的商品信息), 向渠道服务器下单, 再交给支付服务.
 * 这里的支付服务(见各子类)都是计费服务的替身: 一律回答未支付, 经 showPay 的 OnPaymentListener 报告.
 */
abstract class PayDialog {
    FragmentActivity activity;
    /**
     * Not final, because a subclass may change it in init after the constructor has set it.
     */
    int channel;
    /** 替身所代表的支付服务, 用于提示 */
    final String service;

    PayDialog(int channel, String service) {
        this.channel = channel;
        this.service = service;
    }

    public void init(FragmentActivity activity) {
        this.activity = activity;
    }

    public void start() {
        pay(activity, order(), service);
    }

    JSONObject order() {
        return order(activity.getIntent(), channel);
    }

    /** intent 里的订单 */
    static JSONObject order(Intent intent, int channel) {
        JSONObject order = new JSONObject();
        order.put("appid", ValnonorSDKAppService.appId);
        order.put("channel", channel);
        order.put("roleid", intent.getStringExtra("roleid"));
        order.put("serverid", intent.getStringExtra("serverid"));
        order.put("productname", intent.getStringExtra("productname"));
        order.put("productdesc", intent.getStringExtra("productdesc"));
        order.put("money", intent.getDoubleExtra("money", 0));
        order.put("paymoney", intent.getDoubleExtra("paymoney", 0));
        order.put("discount", intent.getDoubleExtra("discount", 1));
        order.put("cid", intent.getStringExtra("cid"));
        order.put("attach", intent.getStringExtra("attach"));
        order.put("fcallbackurl", intent.getStringExtra("fcallbackurl"));
        return order;
    }

    /** 下单; 服务器拒绝时报告它的理由, 否则支付服务(替身)回答未支付 */
    static void pay(final Activity activity, final JSONObject order, final String service) {
        // The application context, not the activity, is used for the toast and the ApiClient
        // lookup.
        final Context context = activity.getApplicationContext();
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, so it runs on the pool thread rather than the UI thread.
                final ResultCode result = ApiClient.getInstance(context).placeOrder(order);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means no answer, a code other than 1 shows the server's
                        // msg, and code 1 names order result.data as unpaid, e.g. "微信支付: 订单 123
                        // 未支付"; every case goes through unpaid.
                        unpaid(context, result == null ? "网络错误, 下单失败"
                                : result.code != 1 ? result.msg : service + ": 订单 " + result.data + " 未支付");
                    }
                });
            }
        });
    }

    /**
     * Shows the message, and forwards it to the payment listener only if one is registered.
     */
    static void unpaid(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (ValnonorSDKAppService.paymentListener != null) {
            ValnonorSDKAppService.paymentListener.paymentError(new PaymentErrorMsg(msg));
        }
    }
}
