/*
 * Logs out, on a pool thread, an account whose login succeeded but was not applied. It writes the
 * returned username into the owner's user info, publishes that user info to ValnonorSDKAppService,
 * and sends the logout JSON through ApiClient. Any exception is printed and swallowed, so failures
 * never reach the caller.
 */
package com.valnonor.sdk.login;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import org.json.JSONObject;

class LogoutRunnable implements Runnable {
	final LoginTask2 loginTask;
	final ResultCode result;

	LogoutRunnable(LoginTask2 loginTask, ResultCode resultCode) {
		this.loginTask = loginTask;
		this.result = resultCode;
	}

	public void run() {
		try {
			this.loginTask.owner.userInfo.username = this.result.username;
			ValnonorSDKAppService.userInfo = this.loginTask.owner.userInfo;
			JSONObject outToJson = this.loginTask.owner.userInfo.outInfoToJson();
			ApiClient.getInstance(LoginManager.context).logout(outToJson.toString());
			Logger.msg("用户取消登录...");
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
