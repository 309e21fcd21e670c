/*
 * Routes the identity dialog's button clicks to the dialog's callback: cancel dismisses it, and
 * any other button submits the trimmed real name and ID number.
 */
package com.valnonor.sdk.login;

import android.view.View;

import com.valnonor.sdk.util.MResource;

/**
 * 实名框两个按钮的点击: 取消, 或提交姓名和身份证号
 */
class IdentityButtonListener implements View.OnClickListener {
    private final IdentityDialog dialog;

    IdentityButtonListener(IdentityDialog identityDialog) {
        this.dialog = identityDialog;
    }

    @Override
    public void onClick(View v) {
        // The cancel id is looked up by resource name on each click, so every click not on
        // btn_cancel counts as a submit.
        if (v.getId() == MResource.getIdByName(dialog.context, "id", "btn_cancel")) {
            dialog.listener.dismissAndRefresh();
        } else {
            dialog.listener.verifyIdentity(dialog.usernameInput.getText().toString().trim(),
                    dialog.identifyInput.getText().toString().trim());
        }
    }
}
