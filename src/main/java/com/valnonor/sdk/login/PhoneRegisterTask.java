/*
 * Posts a phone registration (number, password and verification code from userInfo) on a worker
 * thread and applies the result on the UI thread. Code 1 stores the returned credentials in
 * LoginRegisterView's static fields and starts a non-silent login with them.
 */
package com.valnonor.sdk.login;

import android.os.AsyncTask;
import android.widget.Toast;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.FileUtil;

import org.json.JSONObject;

class PhoneRegisterTask extends AsyncTask {
    final LoginRegisterView registerPage;

    PhoneRegisterTask(LoginRegisterView loginRegisterView) {
        this.registerPage = loginRegisterView;
    }

    protected ResultCode requestRegister(Void... params) {
        JSONObject info = registerPage.userInfo.buildRegisterJson();
        return ApiClient.getInstance(LoginRegisterView.activity).phoneRegister(info.toString());
    }

    /**
     * The loading dialog is hidden first; an exception from that is only printed, so the result is
     * still handled.
     */
    protected void handleRegisterResult(ResultCode response) {
        super.onPostExecute(response);
        try {
            FileUtil.dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            // Code -7 gets its own toast for an already registered number; any code other than 1
            // then reaches the toast of the server msg.
            if (response.code == -7) {
                Toast.makeText(LoginRegisterView.activity, "此手机号已经注册过!", Toast.LENGTH_SHORT).show();
            }
            if (response.code == 1) {
                LoginRegisterView.registered = true;
                LoginRegisterView.registeredUsername = response.username;
                LoginRegisterView.registeredPassword = response.password;
                registerPage.loginAccount(LoginRegisterView.registeredUsername, LoginRegisterView.registeredPassword, false);
                return;
            }
            Toast.makeText(LoginRegisterView.activity, response.msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when response is null, so the fixed message is shown.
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
