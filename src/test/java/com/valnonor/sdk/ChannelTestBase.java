package com.valnonor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.util.ApiClient;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import standin.ChannelServer;

/**
 * Drives the channel SDK from the game as the platform layer does, with the channel server running.
 * The login listener prints what it gets, so it shows in run()'s output.
 */
public abstract class ChannelTestBase extends ConsoleTestBase {
    private static int accounts = 0;
    protected Activity game;
    protected LogincallBack session;

    protected final OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack callBack) {
            session = callBack;
            System.out.println("loginSuccess " + callBack.username);
        }

        @Override
        public void loginError(LoginErrorMsg errorMsg) {
            System.out.println("loginError " + errorMsg.code + " " + errorMsg.msg);
        }
    };

    @Before
    public void startChannelServer() {
        ChannelServer.start();
        game = console.front();
    }

    /** The game's resume shows the float window for a logged-in player: the next test starts logged out. */
    @After
    public void endChannelSession() {
        manager().recycle();
        ValnonorSDKAppService.userInfo = null;
    }

    protected ValnonorSDKManager manager() {
        return ValnonorSDKManager.getInstance(game);
    }

    protected String showLogin(boolean autoLogin) {
        manager().showLogin(game, autoLogin, loginListener);
        return runUntil("activity LoginManager shown");
    }

    /** Runs the lines, then lets the app work until the view is shown in front (at most 10 s). */
    protected String awaitView(int id, String... lines) {
        String out = run(lines);
        long end = System.currentTimeMillis() + 10000;
        while (shown(id) == null && System.currentTimeMillis() < end) {
            out += run("wait 0");
        }
        return out;
    }

    /** The view with that id in the latest dialog or the activity in front, if shown. */
    protected View shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = console.front().findViewById(id);
        }
        return view != null && view.isShown() ? view : null;
    }

    protected static String newName() {
        return "t" + (System.currentTimeMillis() % 10000000) + (accounts++ % 10);
    }

    /** Registers an account on the channel server, real-name verified as an adult unless verified is false. */
    protected String register(String password, boolean verified) {
        String name = newName();
        ApiClient api = ApiClient.getInstance(game);
        api.register("{\"u\":\"" + name + "\",\"p\":\"" + password + "\"}");
        if (verified) {
            api.verifyIdentity("{\"i\":\"" + name + "\",\"r\":\"张三\",\"id\":\"" + idNumber(LocalDate.of(1990, 3, 7)) + "\"}");
        }
        return name;
    }

    /** A well-formed ID number for that birthday. */
    protected static String idNumber(LocalDate birthday) {
        String body = "110105" + birthday.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /** The channel server's answer to GET /verify, as the publisher server asks it. */
    protected static int verifyCode(String username, String sign) throws Exception {
        InputStream in = new URL("http://127.0.0.1:" + ChannelServer.PORT + "/verify?username=" + username
                + "&sign=" + sign).openStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return JSON.parseObject(body).getIntValue("code");
    }
}
