/*
 * Sends an account registration request for a LoginRegisterView page on a worker thread and
 * handles the reply on the UI thread. doInBackground builds the register JSON from the page's
 * userInfo and posts it through ApiClient. onPostExecute hides the loading indicator and, on
 * success, logs in with the credentials the server returned.
 */
package com.valnonor.sdk.login;

import android.os.AsyncTask;
import android.text.InputType;
import android.widget.Toast;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.FileUtil;

import org.json.JSONObject;

class AccountRegisterTask extends AsyncTask {
    final LoginRegisterView registerPage;

    AccountRegisterTask(LoginRegisterView loginRegisterView) {
        this.registerPage = loginRegisterView;
    }

    /**
     * Runs on the worker thread, so onClick must have filled the page's userInfo before execute is
     * called.
     */
    protected ResultCode requestRegister(Void... params) {
        JSONObject info = registerPage.userInfo.buildRegisterJson();
        return ApiClient.getInstance(LoginRegisterView.activity).register(info.toString());
    }

    /**
     * Code 1 means success: the returned credentials go into LoginRegisterView's static fields,
     * the one-tap password input gets plain text input type so the password is readable, and
     * loginAccount starts a non-silent login. Any other code shows msg in a toast, or a fallback
     * text when msg is null.
     */
    protected void handleRegisterResult(ResultCode response) {
        super.onPostExecute(response);
        try {
            // An exception while hiding the loading indicator is only printed, so the result is
            // still handled.
            FileUtil.dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            if (response.code == 1) {
                LoginRegisterView.registered = true;
                LoginRegisterView.registeredUsername = response.username;
                LoginRegisterView.registeredPassword = response.password;
                registerPage.yijianPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                registerPage.loginAccount(LoginRegisterView.registeredUsername, LoginRegisterView.registeredPassword, false);
                return;
            }
            String data = response.msg != null ? response.msg : "参数错误";
            Toast.makeText(LoginRegisterView.activity, data, Toast.LENGTH_SHORT).show();
            return;
        }
        String data = response != null ? response.msg : "服务器内部错误，请您联系客服";
        Toast.makeText(LoginRegisterView.activity, data, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestRegister((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleRegisterResult((ResultCode) result);
    }
}
