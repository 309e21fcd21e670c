/*
 * Starts payment for the channel chosen on ChargeView. The order values are first written into the
 * hosting activity's own intent. Then either ZeroPayActivity is opened for an amount of zero, or a
 * payment dialog or helper is picked by payChannel. Most of the dialogs are given just the
 * activity, whose intent now carries these values.
 */
package com.valnonor.sdk.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valnonor.sdk.ui.AlipayPayHelper;
import com.valnonor.sdk.ui.AlipayWebPayDialog;
import com.valnonor.sdk.ui.BalancePayDialog;
import com.valnonor.sdk.ui.CouponPayDialog;
import com.valnonor.sdk.ui.SdkPayDialog;
import com.valnonor.sdk.ui.UnionPayDialog;
import com.valnonor.sdk.ui.WechatPayDialog;
import com.valnonor.sdk.ui.ZeroPayActivity;

/**
 * 充值点击事件
 */
class PayClickListener implements View.OnClickListener {

    final ChargeView chargeView;

    final FragmentActivity activity;


    PayClickListener(ChargeView chargeView, FragmentActivity activity) {
        this.chargeView = chargeView;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // getIntent returns the same Intent that ChargeView.loadOrderInfo read, so these extras
        // stay on it and later taps overwrite them.
        Intent chargeIntent = activity.getIntent();
        chargeIntent.putExtra("roleid",chargeView.roleId);
        chargeIntent.putExtra("serverid",chargeView.serverId);
        chargeIntent.putExtra("money",chargeView.price);
        chargeIntent.putExtra("paymoney",chargeView.payMoney);
        chargeIntent.putExtra("cid",chargeView.couponId);

        // Any amount under 0.001 counts as zero, which includes the 0 that coupon clamping
        // produces, e.g. price 10 with a 10 yuan coupon.
        if (chargeView.payMoney - 0.00 < 0.001){
            // ZeroPayActivity gets the full order directly, with payMoney as both price and
            // paymoney, an empty fcallbackurl and payChannel as id; its result comes back to the
            // activity with request code 400.
            Intent payIntent = new Intent(chargeView.context, ZeroPayActivity.class);
            payIntent.putExtra("discount",chargeView.discount);
            payIntent.putExtra("roleid",chargeView.roleId);
            payIntent.putExtra("money",chargeView.price);
            payIntent.putExtra("serverid",chargeView.serverId);
            payIntent.putExtra("productname",chargeView.productName);
            payIntent.putExtra("productdesc",chargeView.productDesc);
            payIntent.putExtra("fcallbackurl","");
            payIntent.putExtra("attach",chargeView.attach);
            payIntent.putExtra("price",chargeView.payMoney);
            payIntent.putExtra("paymoney",chargeView.payMoney);
            payIntent.putExtra("cid",chargeView.couponId);
            payIntent.putExtra("id",chargeView.payChannel);
            chargeView.activity.startActivityForResult(payIntent, 400);
        }else {
            // Channels 31 and 32 share the web dialog, which also receives the channel. Channel 1
            // passes couponId and payMoney to the balance dialog. Any other id starts nothing.
            switch (chargeView.payChannel) {
                case 3:
                    AlipayPayHelper alipayPayHelper = new AlipayPayHelper();
                    alipayPayHelper.pay(activity);
                    break;
                case 22:
                    WechatPayDialog wechatPayDialog =  new WechatPayDialog();
                    wechatPayDialog.init(activity);
                    wechatPayDialog.start();
                    break;
                case 1:
                    BalancePayDialog balancePayDialog = new BalancePayDialog();
                    balancePayDialog.setCoupon(chargeView.couponId,chargeView.payMoney);
                    balancePayDialog.init(activity);
                    balancePayDialog.start();
                    break;
                case 11:
                    UnionPayDialog unionPayDialog = new UnionPayDialog();
                    unionPayDialog.init(activity);
                    unionPayDialog.start();
                    break;
                case 31:
                case 32:
                    AlipayWebPayDialog alipayWebPayDialog = new AlipayWebPayDialog();
                    alipayWebPayDialog.init(activity,chargeView.payChannel);
                    alipayWebPayDialog.start();
                    break;
                case 2:
                    CouponPayDialog couponPayDialog = new CouponPayDialog();
                    couponPayDialog.init(activity);
                    couponPayDialog.start();
                    break;
                case 41:
                    // The type extra goes onto the activity's intent before SdkPayDialog starts,
                    // zfb for channel 41 and wx for 42; this is the only difference between the
                    // two cases.
                    chargeIntent.putExtra("type", "zfb");
                    SdkPayDialog sdkPayDialog = new SdkPayDialog();
                    sdkPayDialog.init(activity);
                    sdkPayDialog.start();
                    break;
                case 42:
                    chargeIntent.putExtra("type", "wx");
                    SdkPayDialog sdkPayDialog1 = new SdkPayDialog();
                    sdkPayDialog1.init(activity);
                    sdkPayDialog1.start();
                    break;
            }
        }
    }
}
