package com.valnonor.sdk.login;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import org.json.JSONObject;

class LogoutRunnable implements Runnable {
	final LoginTask2 outer;
	final ResultCode result;

	LogoutRunnable(LoginTask2 loginTask2, ResultCode resultCode) {
		this.outer = loginTask2;
		this.result = resultCode;
	}

	public void run() {
		try {
			this.outer.owner.userInfo.username = this.result.username;
			ValnonorSDKAppService.userInfo = this.outer.owner.userInfo;
			JSONObject outToJson = this.outer.owner.userInfo.outInfoToJson();
			ApiClient.getInstance(LoginManager.context).logout(outToJson.toString());
			Logger.msg("用户取消登录...");
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
