/*
 * Payment result callback, stored statically by showPay for the charge screen.
 */
package com.valnonor.sdk.domain;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo info);

    void paymentError(PaymentErrorMsg errorMsg);
}
