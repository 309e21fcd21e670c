/*
 * Connects IdentityDialog to the login flow. verifyIdentity checks the name first, then the ID
 * number, and toasts the first one that is empty. It starts IdentityVerifyTask, with itself as the
 * callback, only when both are filled. dismissAndRefresh closes the dialog and calls
 * proceedAfterLogin on the LoginTask's loginPage.
 */
package com.valnonor.sdk.login;

import android.widget.Toast;

class IdentityVerifyListener implements IdentityCallback {
   
    final LoginTask owner;
    final IdentityDialog dialog; 

   
     IdentityVerifyListener(LoginTask loginTask, IdentityDialog identityDialog) {
        this.owner = loginTask;
        this.dialog = identityDialog;
    }

    @Override
    public void dismissAndRefresh() {
        dialog.dismiss();
        owner.loginPage.proceedAfterLogin();
    }

    @Override
    public void verifyIdentity(String pname, String pid) {
        if(pname.equals("")) {
            Toast.makeText(LoginRegisterView.activity, "请填写真实姓名", Toast.LENGTH_LONG).show();
        }else if(pid.equals("")) {
            Toast.makeText(LoginRegisterView.activity, "请填写身份证号", Toast.LENGTH_LONG).show();
        }else {
            new IdentityVerifyTask(this,pname,pid).execute(); 
        }
    }
}
