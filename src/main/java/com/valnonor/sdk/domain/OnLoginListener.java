/*
 * Login result callback; showLogin stores it in LoginManager.loginCallback for the login screen.
 */
package com.valnonor.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
