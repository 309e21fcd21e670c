/*
 * Identity verification task for the login path; it adds nothing to IdentityVerifyTask.
 */
package com.valnonor.sdk.login;

/**
 * 登录页(LoginTask2)一路的实名认证, 与 IdentityVerifyTask 相同
 */
class VerifyTask extends IdentityVerifyTask {
    VerifyTask(IdentityVerifyListener2 listener, String realName, String idNumber) {
        super(listener, realName, idNumber);
    }
}
