/*
 * Payment failure with only a message, given to OnPaymentListener.paymentError.
 */
package com.valnonor.sdk.domain;

public class PaymentErrorMsg {
    public String msg;

    public PaymentErrorMsg(String msg) {
        this.msg = msg;
    }
}
