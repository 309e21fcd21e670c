/*
 * Requests an SMS verification code for the phone number in userInfo. On code 1 it starts a
 * VerifyCodeTimer on the get-code button, running 60000 ms with 1000 ms ticks, and confirms with a
 * toast; other codes show the server message, or a fallback when msg is null.
 */
package com.valnonor.sdk.login;

import android.os.AsyncTask;
import android.widget.Toast;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.VerifyCodeTimer;

import org.json.JSONObject;

class VerifyCodeTask extends AsyncTask {
    final LoginRegisterView registerPage;

    VerifyCodeTask(LoginRegisterView loginRegisterView) {
        this.registerPage = loginRegisterView;
    }

    protected ResultCode requestVerifyCode(Void... params) {
        JSONObject info = registerPage.userInfo.buildIdentifyJson();
        return ApiClient.getInstance(LoginRegisterView.activity).getIdentifyCode(info.toString());
    }

    /**
     * No loading dialog is shown or hidden here; the get-code click starts this task directly.
     */
    protected void handleCodeResult(ResultCode response) {
        super.onPostExecute(response);
        if (response.code == 1) {
            new VerifyCodeTimer(LoginRegisterView.activity, registerPage.getCodeButton, 60000L, 1000L).start();
            Toast.makeText(LoginRegisterView.activity, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            return;
        }
        String data = response.msg != null ? response.msg : "参数错误";
        Toast.makeText(LoginRegisterView.activity, data, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestVerifyCode((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleCodeResult((ResultCode) result);
    }
}
