/*
 * Successful payment result: a message and the paid amount as a double.
 */
package com.valnonor.sdk.domain;

public class PaymentCallbackInfo {
    public String msg;
    public double money;
}
