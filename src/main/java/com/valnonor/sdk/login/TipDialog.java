/*
 * Alert dialog shown after a new login that displays the account and password and forwards its
 * three buttons to a TipDialogListener.
 */
package com.valnonor.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 新登录后的提示: 请记下账号和密码. 可选不再提示, 关闭, 或去用户中心
 */
class TipDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private TipDialogListener listener;

    TipDialog(Activity activity, String username, String password, int type) {
        super(activity);
        setTitle("请牢记您的账号");
        setMessage("账号: " + username + "\n密码: " + password);
        setButton(BUTTON_NEUTRAL, "不再提示", this);
        setButton(BUTTON_NEGATIVE, "关闭", this);
        setButton(BUTTON_POSITIVE, "用户中心", this);
    }

    void setDialogListener(TipDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than neutral or negative is treated as positive. The listener is not
        // null-checked, so setDialogListener has to be called before the dialog can be clicked.
        if (which == BUTTON_NEUTRAL) {
            listener.onNoLongerRemind();
        } else if (which == BUTTON_NEGATIVE) {
            listener.onClose();
        } else {
            listener.onOpenUserCenter();
        }
    }
}
