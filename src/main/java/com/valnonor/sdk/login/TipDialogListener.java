/*
 * Receives the three choices of the post-login account reminder dialog.
 */
package com.valnonor.sdk.login;

interface TipDialogListener {
    void onNoLongerRemind();

    void onClose();

    void onOpenUserCenter();
}
