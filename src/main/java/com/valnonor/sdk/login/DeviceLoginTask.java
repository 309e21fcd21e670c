/*
 * Uploads the user's device info as a JSON string on a worker thread. Back on the UI thread, when
 * the server answers with code 1, it fills the username into the input, userInfo and
 * prefillUsername.
 */
package com.valnonor.sdk.login;

import android.os.AsyncTask;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.FileUtil;

import org.json.JSONObject;

/**
 * 设备信息上传异步任务
 */
class DeviceLoginTask extends AsyncTask<Void, Void, ResultCode> {

    final LoginRegisterView owner;

    DeviceLoginTask(LoginRegisterView loginRegisterView) {
        this.owner = loginRegisterView;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {

        JSONObject deviceInfo = owner.userInfo.deviceInfoToJson();
        return ApiClient.getInstance(LoginRegisterView.activity).deviceLogin(deviceInfo.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultJson) {

        super.onPostExecute(resultJson);

        // The reconnect flag is set before the null check, so it is written even when the request
        // returned nothing; an exception from it is only printed.
        try {
            FileUtil.setReconnectFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultJson == null) {
            return;
        }
        if (resultJson.code == 1) {
            owner.usernameInput.setText(resultJson.username);
            owner.userInfo.username = resultJson.username;
            owner.prefillUsername = resultJson.username;
        }
    }
}
