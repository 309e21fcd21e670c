/*
 * Before each test, registers a verified account and logs in through the Lua-driven login screen,
 * so the float window is up. One test drives the game activity's stop, restart and resume through
 * Instrumentation. It checks that the float window hides on stop and returns on resume, and that
 * its logout sends onLogoutCallBack with an empty parameter and shows the login screen again. The
 * other test logs the session out on the server first, so the float's logout gives no Lua callback
 * and a logout result with code -10304.
 */
package com.s.plugin.platform;

import static org.cocos2dx.lua.MelleRelManagerPlatformTest.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.valnonor.sdk.ChannelTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.ApiClient;

import org.junit.Before;
import org.junit.Test;

import standin.PublisherServer;

/**
 * The channel platform's float window as the game's lifecycle and the player drive it, after a login
 * that Lua started.
 */
public class SPlatformWrapperTest extends ChannelTestBase {

    @Before
    public void login() throws Exception {
        PublisherServer.start();
        String name = register("secret01", true);
        // The fields are typed only once LoginManager is shown, and the next runUntil waits for
        // Lua's login callback.
        runUntil("activity LoginManager shown", "MelleRelManager.lua_setCallBack 5", "MelleRelManager.showLogin", "wait 1000");
        runUntil("onLoginPlatformCallBack", "type et_account " + name, "type et_password secret01", "click btn_login");
    }

    @Test
    public void theFloatWindowGoesOnStopShowsOnResumeAndLogsOut() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        assertFalse(run("wait 100", "click iv_float").contains("no view"));
        instrumentation.callActivityOnStop(game);
        // After onStop the float view is gone, so the click reports "no view iv_float".
        assertTrue(run("wait 100", "click iv_float").contains("no view iv_float"));
        instrumentation.callActivityOnRestart(game);
        instrumentation.callActivityOnResume(game);
        String out = runUntil("onLogoutCallBack", "wait 100", "click iv_float", "click tv_float_logout");
        assertEquals("", luaParam(out, "onLogoutCallBack"));
        assertTrue(run("wait 1000").contains("activity LoginManager shown"));
    }

    @Test
    public void aLogoutTheServerRefusesIsASwitchFailure() throws Exception {
        // Ends the session on the server directly, so the float's later logout is refused.
        ApiClient.getInstance(game).logout(ValnonorSDKAppService.userInfo.outInfoToJson().toString());
        String out = runUntil("toast", "wait 100", "click iv_float", "click tv_float_logout");
        assertFalse(out, out.contains("onLogoutCallBack"));
        assertEquals(-10304, results("logout").get(0).getIntValue("code"));
    }
}
