/*
 * Callback for the identity dialog's two actions, cancel and submit.
 */
package com.valnonor.sdk.login;

/**
 * 实名框的取消和提交
 */
interface IdentityCallback {
    void dismissAndRefresh();

    void verifyIdentity(String realName, String idNumber);
}
