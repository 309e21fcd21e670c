/*
 * Opens a new CouponSelectDialog on each tap of the deduction row. It hands the dialog this
 * ChargeView, which implements SetOnSelectDeduction, together with the original price, and shows
 * it with its class name as the fragment tag.
 */
package com.valnonor.sdk.login;

import android.view.View;

import com.valnonor.sdk.ui.CouponSelectDialog;

/**
 * 优惠券选择点击事件
 */
class CouponClickListener implements View.OnClickListener {

    final ChargeView chargeView;

    CouponClickListener(ChargeView chargeView) {

        this.chargeView = chargeView;
    }

    @Override
    public void onClick(View view) {

        CouponSelectDialog couponSelectDialog = new CouponSelectDialog();
        couponSelectDialog.setData(chargeView,Double.valueOf(chargeView.price));
        couponSelectDialog.show(chargeView.activity.getSupportFragmentManager(), CouponSelectDialog.class.getName());
    }
}
