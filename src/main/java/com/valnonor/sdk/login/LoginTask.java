/*
 * Sends a login request built from a LoginRegisterView's userInfo on a worker thread and applies
 * the reply on the UI thread. On code 1 it refreshes the saved account, publishes user, server and
 * real-name settings into ValnonorSDKAppService static fields, and then either shows
 * IdentityDialog or calls the page's proceedAfterLogin. On failure it reports a LoginErrorMsg to
 * the static login listener and shows a toast.
 */
package com.valnonor.sdk.login;

import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.AccountStore;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.FileUtil;

import org.json.JSONObject;

public class LoginTask extends AsyncTask {
    final LoginRegisterView loginPage;
    private boolean silent;

    public LoginTask(LoginRegisterView loginRegisterView, boolean silent) {
        loginPage = loginRegisterView;
        this.silent = silent;
    }

    protected ResultCode requestLogin(Void... params) {
        JSONObject info = loginPage.userInfo.buildJson(LoginRegisterView.activity);
        return ApiClient.getInstance(LoginRegisterView.activity).login(info.toString());
    }

    protected void handleLoginResult(ResultCode response) {
        // A non-silent login whose loading dialog is no longer showing is ignored: nothing is
        // saved and no listener is called.
        if (!silent && !FileUtil.isLoadingShowing()) return;
        super.onPostExecute(response);
        try {
            FileUtil.dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null && response.code == 1) {
            // Deleting before saving keeps one stored entry per username, holding the newest
            // password.
            if (!AccountStore.getInstance(LoginRegisterView.activity).hasAccount(response.username)) {
                AccountStore.getInstance(LoginRegisterView.activity).saveAccount(response.username, response.password);
            } else {
                AccountStore.getInstance(LoginRegisterView.activity).deleteAccount(response.username);
                AccountStore.getInstance(LoginRegisterView.activity).saveAccount(response.username, response.password);
            }

            // Save user state
            ValnonorSDKAppService.userInfo = loginPage.userInfo;
            ValnonorSDKAppService.serverId = response.severid;
            // nrz and frz must be numeric strings, or Integer.valueOf throws
            // NumberFormatException. nrz "2" also stores lmit as a Double pay limit, and nrz "0"
            // with rz "1" opens the identity dialog instead of proceeding.
            ValnonorSDKAppService.needRealName = Integer.valueOf(response.nrz);
            ValnonorSDKAppService.forceRealName = Integer.valueOf(response.frz);

            if (response.nrz.equals("2")) {
                ValnonorSDKAppService.payLimit = Double.valueOf(response.lmit);
            }
            if (response.nrz.equals("0") && response.rz.equals("1")) {
                IdentityDialog identityDialog = new IdentityDialog(LoginRegisterView.activity);
                identityDialog.setCanceledOnTouchOutside(false);
                identityDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                identityDialog.setView(new EditText(LoginRegisterView.activity));
                identityDialog.setCancelable(false);
                identityDialog.show();
                identityDialog.setVerifyListener(new IdentityVerifyListener(this, identityDialog));
            } else {
                loginPage.proceedAfterLogin();
            }
            return;
        }
        // A null response is reported with code 0 and a fixed message.
        int code = response != null ? response.code : 0;
        String data = response != null ? response.msg : "服务器内部错误，请您联系客服";
        LoginErrorMsg errorMsg = new LoginErrorMsg(code, data);
        LoginRegisterView.loginListener.loginError(errorMsg);
        Toast.makeText(LoginRegisterView.activity, data, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestLogin((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleLoginResult((ResultCode) result);
    }
}
