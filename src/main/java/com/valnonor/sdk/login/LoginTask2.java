/*
 * Runs the login request off the main thread and applies its result on the main thread.
 * doInBackground builds the user JSON and calls ApiClient.login, then onPostExecute passes the
 * ResultCode to handleLoginResult. The result is applied only when the task is silent or a
 * reconnect flag is set, and the owner has not cancelled. In that case success stores the
 * credentials, copies user and server data into static ValnonorSDKAppService fields, and then
 * either finishes login or opens IdentityDialog; failure notifies the owner and loginCallback.
 * Otherwise a successful result is undone by a logout on a pool thread.
 */
package com.valnonor.sdk.login;

import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.AccountStore;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.FileUtil;
import com.valnonor.sdk.util.ThreadPoolHelper;

import org.json.JSONObject;

public class LoginTask2 extends AsyncTask<Void, Void, ResultCode> {
	final LoginManager owner;
	private boolean silent;

	public LoginTask2(LoginManager loginManager, boolean silent) {
		this.owner = loginManager;
		this.silent = silent;
	}

	/**
	 * Runs on the AsyncTask worker thread and reads owner.userInfo and the static
	 * LoginManager.context, so both must be set before execute is called.
	 */
	protected ResultCode doLogin(Void... params) {
		JSONObject infoToJson = owner.userInfo.buildJson(LoginManager.context);
		return ApiClient.getInstance(LoginManager.context).login(infoToJson.toString());
	}

	protected void handleLoginResult(ResultCode result) {
		// Example: when silent is false and no reconnect flag is set, or when loginCancelled is
		// true, this branch is skipped. A result with code 1 then falls through to the logout
		// below.
		if ((this.silent || FileUtil.hasReconnectFlag()) && !this.owner.loginCancelled) {
			super.onPostExecute(result);
			// The reconnect flag is cleared once it has been used, and an error while clearing it
			// is only printed.
			if (FileUtil.hasReconnectFlag()) {
				try {
					FileUtil.clearReconnectFlag();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Code 1 is success. An account that is already saved is deleted and saved again, so
			// the stored password matches the one just returned.
			if (result != null && result.code == 1) {
				if (!AccountStore.getInstance(LoginManager.context).hasAccount(result.username)) {
					AccountStore.getInstance(LoginManager.context).saveAccount(result.username, result.password);
				}  
				else {
					AccountStore.getInstance(LoginManager.context).deleteAccount(result.username);
					AccountStore.getInstance(LoginManager.context).saveAccount(result.username, result.password);
				}
 
				ValnonorSDKAppService.userInfo = owner.userInfo;
				ValnonorSDKAppService.userInfo.username = result.username;
				ValnonorSDKAppService.serverId = result.severid;
				// nrz and frz must be numeric strings, or Integer.valueOf throws. payLimit changes
				// only when nrz is "2", so any other value keeps the previous limit.
				ValnonorSDKAppService.needRealName = Integer.valueOf(result.nrz);
				ValnonorSDKAppService.forceRealName = Integer.valueOf(result.frz);
				if (result.nrz.equals("2")) {
					ValnonorSDKAppService.payLimit = Double.valueOf(result.lmit);
				}

				// The identity dialog appears only when nrz is "0" and rz is "1". Login success
				// then waits for the listener's dismissAndRefresh.
				if (result.nrz.equals("0") && result.rz.equals("1")) {
					owner.loginView.setVisibility(View.GONE);
					owner.loadingView.setVisibility(View.GONE);
					final IdentityDialog identityDialog = new IdentityDialog(
							LoginManager.context);
					identityDialog.setCanceledOnTouchOutside(false);
					identityDialog.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					//弹出输入法
					identityDialog.setView(new EditText(LoginManager.context));
					identityDialog.setCancelable(false);
					identityDialog.show();
					identityDialog.setVerifyListener(new IdentityVerifyListener2(this,identityDialog));
				} else {
					owner.loginView.setVisibility(View.GONE);
					owner.loadingView.setVisibility(View.GONE);
					owner.onLoginSuccess();
				}
			} else {
				owner.onLoginFailed();
				// A null result reports code 0 with the default message; otherwise the server's
				// own code and msg are passed on and shown.
				int code = 0;
				String msg = "服务器内部错误，请您联系客服";
				if(result != null){
					code = result.code;
					msg = result.msg;
				}
				LoginErrorMsg loginErrorMsg  = new LoginErrorMsg(code, msg);
				LoginManager.loginCallback.loginError(loginErrorMsg);
				Toast.makeText(LoginManager.context, msg, Toast.LENGTH_SHORT).show();
			}
		} else if(result!=null && result.code==1){
			// This method runs on the main thread, so the logout network call is handed to the
			// thread pool.
			ThreadPoolHelper.getInstance().execute(new LogoutRunnable(this, result));
		}
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		return doLogin(params);
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		handleLoginResult(result);
	}
}
