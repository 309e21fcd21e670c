/*
 * Handles the three choices of the tip dialog shown after login: each one dismisses the dialog,
 * starts TrumpetActivity with the static login listener and finishes the page's activity. The
 * no-longer-remind choice also stores the value that proceedAfterLogin checks, so later logins
 * skip the dialog. The user-center choice also opens the user center page with the query that
 * buildUrl appends.
 */
package com.valnonor.sdk.login;

import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.PreferenceStore;
import com.valnonor.sdk.util.UrlConfig;

class LoginTipDialogListener implements TipDialogListener {
    final LoginRegisterView loginPage;
    final TipDialog dialog;

    LoginTipDialogListener(LoginRegisterView loginRegisterView, TipDialog tipDialog) {
        this.loginPage = loginRegisterView;
        this.dialog = tipDialog;
    }

    @Override
    public void onNoLongerRemind() {
        PreferenceStore.getInstance(LoginRegisterView.activity).putString("IsShowDialog", "不再提示");
        dialog.dismiss();
        LoginRegisterView.activity.finish();
        TrumpetActivity.setLoginListener(LoginRegisterView.loginListener);
        TrumpetActivity.start(LoginRegisterView.activity);
    }

    @Override
    public void onClose() {
        dialog.dismiss();
        LoginRegisterView.activity.finish();
        TrumpetActivity.setLoginListener(LoginRegisterView.loginListener);
        TrumpetActivity.start(LoginRegisterView.activity);
    }

    @Override
    public void onOpenUserCenter() {
        dialog.dismiss();
        TrumpetActivity.setLoginListener(LoginRegisterView.loginListener);
        TrumpetActivity.start(LoginRegisterView.activity);
        loginPage.openWebActivity("用户中心", loginPage.buildUrl(UrlConfig.getUserCenterUrl()));
        // The activity finishes only after the web page has been launched from it.
        LoginRegisterView.activity.finish();
    }
}
