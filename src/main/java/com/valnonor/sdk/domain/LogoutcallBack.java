/*
 * Empty value passed to OnLogoutListener.logoutSuccess after the server ends the session.
 */
package com.valnonor.sdk.domain;

public class LogoutcallBack {
}
