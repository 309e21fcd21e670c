/*
 * Covers the login page: auto login with an account saved in AccountStore, cancelling that auto
 * login both before and during its request, login with account and password, and a wrong password.
 * Results come from the printed callback lines and from verifyCode on a sign, which returns 1
 * right after a login and 0 once the session has been ended.
 */
package com.valnonor.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.uuzu.nslm2.R;
import com.valnonor.sdk.ChannelTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.AccountStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class LoginManagerTest extends ChannelTestBase {

    @Test
    public void logsInWithTheSavedAccountAutomatically() throws Exception {
        String name = register("secret01", true);
        AccountStore.getInstance(game).saveAccount(name, "secret01");
        showLogin(true);
        // With a saved account and showLogin(true), the page shows the saved name and waits; wait
        // 2000 lets the auto login go out.
        assertEquals("正在登录 " + name, text(R.id.tv_auto_account));
        String out = runUntil("loginSuccess", "wait 2000");
        assertTrue(out, out.contains("loginSuccess " + name));
        assertTrue(out, out.contains("activity LoginManager closed"));
        assertEquals(1, verifyCode(name, session.sign));
    }

    @Test
    public void cancellingTheAutoLoginStopsIt() throws Exception {
        String name = register("secret01", true);
        AccountStore.getInstance(game).saveAccount(name, "secret01");
        showLogin(true);
        // Cancelled before the delay runs out, nothing logs in for 3 s, and the account field
        // keeps the saved name for a manual login.
        String out = run("click btn_cancel_login", "wait 3000");
        assertFalse(out, out.contains("loginSuccess"));
        assertEquals(name, text(R.id.et_account));

        // cancelled while the request is out: LoginTask2 ends the session the server opened
        ValnonorSDKAppService.sign = null;
        final List<Runnable> requests = new ArrayList<Runnable>();
        // The executor only collects AsyncTask runnables, so the login click queues its request
        // without running it; the looper is idled to finish the click's main-thread work, then the
        // executor is reset to null.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable request) {
                requests.add(request);
            }
        });
        console.front().findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // the request goes out and is answered on a background thread; the answer waits in the main queue
        Thread request = new Thread(requests.get(0));
        request.start();
        request.join();
        console.front().findViewById(R.id.btn_cancel_login).performClick();
        out = run("wait 0");
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for a sign to be set and for the server to report that session as ended
        // with code 0.
        while ((ValnonorSDKAppService.sign == null || verifyCode(name, ValnonorSDKAppService.sign) != 0)
                && System.currentTimeMillis() < end) {
            out += run("wait 100");
        }
        assertFalse(out, out.contains("loginSuccess"));
        assertNotNull(ValnonorSDKAppService.sign);
        assertEquals(0, verifyCode(name, ValnonorSDKAppService.sign));
    }

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        String name = register("secret01", true);
        showLogin(false);
        String out = runUntil("loginSuccess", "type et_account " + name, "type et_password secret01", "click btn_login");
        assertTrue(out, out.contains("loginSuccess " + name));
        assertEquals(1, verifyCode(name, session.sign));
        assertTrue(AccountStore.getInstance(game).hasAccount(name));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndReportsLoginError() {
        String name = register("secret01", true);
        showLogin(false);
        // A wrong password prints loginError with code -4 and the server's message, and toasts the
        // same message.
        String out = runUntil("toast", "type et_account " + name, "type et_password secret02", "click btn_login");
        assertTrue(out, out.contains("loginError -4 账号或密码错误"));
        assertTrue(out, out.contains("toast: 账号或密码错误"));
        assertTrue(console.front() instanceof LoginManager);
        assertTrue(console.front().findViewById(R.id.ll_login).isShown());
        // The login page stays in front, and only a successful login saves the account, as
        // logsInWithAccountAndPassword checks.
        assertFalse(AccountStore.getInstance(game).hasAccount(name));
    }

    private String text(int id) {
        return ((TextView) console.front().findViewById(id)).getText().toString();
    }
}
