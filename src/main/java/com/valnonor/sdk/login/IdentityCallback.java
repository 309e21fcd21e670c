package com.valnonor.sdk.login;

/**
 * 实名框的取消和提交. dismissAndRefresh/verifyIdentity 与 onCancelled/onSubmit 是同一对回调的两个名字,
 * 实现其中一对即可
 */
interface IdentityCallback {
    default void dismissAndRefresh() {
        onCancelled();
    }

    default void verifyIdentity(String pname, String pid) {
        onSubmit(pname, pid);
    }

    default void onCancelled() {
        dismissAndRefresh();
    }

    default void onSubmit(String realName, String idNumber) {
        verifyIdentity(realName, idNumber);
    }
}
