/*
 * Drives the SDK manager's float window and exit dialog from the console. login() registers an
 * account, signs it in on the login page and shows the float window with a listener that only
 * prints logoutSuccess or logoutError, so the tests can wait for those words in the captured
 * output. The float window tests then check the user center URL, the logout result as the server
 * sees it through verifyCode on the session's sign, and what the float view does afterwards.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.uuzu.nslm2.R;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.util.ApiClient;

import org.junit.Test;

public class ValnonorSDKManagerTest extends ChannelTestBase {
    /**
     * The listener has no state of its own; its only effect is the printed line that runUntil and
     * the assertions look for.
     */
    private final OnLogoutListener logoutListener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack callBack) {
            System.out.println("logoutSuccess");
        }

        @Override
        public void logoutError(LogoutErrorMsg errorMsg) {
            System.out.println("logoutError");
        }
    };

    private String login() {
        String name = register("secret01", true);
        showLogin(false);
        runUntil("loginSuccess", "type et_account " + name, "type et_password secret01", "click btn_login");
        // The float window is shown only after runUntil has seen loginSuccess, and the wait 0 line
        // runs pending app work before the tests click iv_float.
        manager().showFloatView(logoutListener);
        run("wait 0");
        return name;
    }

    @Test
    public void theFloatWindowOpensTheUserCenterAndLogsOut() throws Exception {
        String name = login();
        String out = run("click iv_float", "click tv_float_usercenter");
        assertTrue(out, out.contains("activity FloatWebActivity shown"));
        String url = shadowOf((WebView) console.front().findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertTrue(url, url.contains("/usercenter?gameid=1001&username=" + name));
        out = run("click iv_cancel");
        assertTrue(out, out.contains("activity FloatWebActivity closed"));
        manager().showFloatView(logoutListener); // the game's resume gave the float window the platform's listener

        out = runUntil("logout", "click iv_float", "click tv_float_logout");
        assertTrue(out, out.contains("logoutSuccess"));
        // A code of 0 for the old sign shows the server closed that session when the float window
        // logged out.
        assertEquals(0, verifyCode(name, session.sign));
        assertNull(shown(R.id.iv_float));
        // Once logged out, the float view is gone and the console reports that it has no such
        // view.
        assertTrue(run("click iv_float").contains("no view iv_float"));
    }

    @Test
    public void aLogoutTheServerRefusesReportsLogoutError() throws Exception {
        String name = login();
        // Logging out directly through ApiClient first means the float window's later logout is
        // refused, so the toast and logoutError come from that refusal.
        ApiClient.getInstance(game).logout(ValnonorSDKAppService.userInfo.outInfoToJson().toString());
        String out = runUntil("logout", "click iv_float", "click tv_float_logout");
        assertTrue(out, out.contains("toast: 未登录") && out.contains("logoutError"));
        // After the refused logout the float view is still there, so clicking it prints nothing at
        // all.
        assertTrue(run("click iv_float").isEmpty());
    }

    @Test
    public void theExitDialogClosesTheGameOnlyWhenConfirmed() {
        manager().showdialog();
        String out = run("click 取消");
        // Cancelling must close nothing and leave the game activity in front.
        assertTrue(out, !out.contains("closed") && console.front() == game);
        manager().showdialog();
        out = run("click 退出");
        assertTrue(out, out.contains("activity AppActivity closed"));
    }
}
