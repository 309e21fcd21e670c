/*
 * Short-lived activity that builds a LogincallBack from the session stored in
 * ValnonorSDKAppService, passes it to the static login listener, and closes.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;

/**
 * 登录页关闭后接手: 把登录的账号和渠道服务器签发的会话交给游戏的登录回调
 */
public class TrumpetActivity extends Activity {
    /**
     * Static so LoginManager can set it before starting this activity; it has to be non-null by
     * the time onCreate runs.
     */
    private static OnLoginListener loginListener;

    public static void setLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TrumpetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogincallBack callBack = new LogincallBack();
        // Reads the username, login time and sign that the login path left in
        // ValnonorSDKAppService, so userInfo has to be set by then.
        callBack.username = ValnonorSDKAppService.userInfo.username;
        callBack.logintime = ValnonorSDKAppService.logintime;
        callBack.sign = ValnonorSDKAppService.sign;
        finish();
        loginListener.loginSuccess(callBack);
    }
}
