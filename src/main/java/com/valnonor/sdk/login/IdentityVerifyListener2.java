package com.valnonor.sdk.login;

import android.widget.Toast;

/**
 * Connects the identity dialog to the login flow. verifyIdentity shows a toast for the first empty
 * field, and once both fields are filled it starts a VerifyTask with this object as its listener.
 * dismissAndRefresh closes the dialog and completes login on the LoginTask2's owner.
 */
class IdentityVerifyListener2 implements IdentityCallback {
	final LoginTask2 loginTask;
	final IdentityDialog dialog;

	IdentityVerifyListener2(LoginTask2 loginTask, IdentityDialog identityDialog) {
		this.loginTask = loginTask;
		this.dialog =identityDialog;
	}

	@Override
	public void dismissAndRefresh() {
		this.dialog.dismiss();
		this.loginTask.owner.onLoginSuccess();
	}

	@Override
	public void verifyIdentity(String realName, String idNumber) {
		if(realName.equals("") ){
			Toast.makeText(LoginManager.context, "请填写真实姓名", Toast.LENGTH_LONG).show();
		}else if(idNumber.equals("")){
			Toast.makeText(LoginManager.context, "请填写身份证号", Toast.LENGTH_LONG).show();
		}else{
			new VerifyTask(this, realName, idNumber).execute();
		}
	}

}
