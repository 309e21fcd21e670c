/*
 * Runs the Lua bridge's MelleRelManager calls through the live SDK chain with local publisher and
 * channel servers, and checks what reaches Lua, the TGA result log, the BCore module log and the
 * activities shown. Every test starts the publisher server and registers Lua callback 5 first.
 * Most flows then log in on the LoginManager page, enter the game with role data, and pay or
 * report from there. Results are read back from logs rather than from return values, so each
 * assertion looks at the first or last matching entry.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerel.openapi.MelleRelApplication;
import com.uuzu.nslm2.R;
import com.valnonor.sdk.ChannelTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.ui.ChargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.PublisherServer;

/**
 * The Lua side's SDK calls through the whole chain as the program joins it: the framework, the
 * channel plugin PluginImpl, SYSDKPlatform (the channel platform SPlatformWrapper) and the channel
 * SDK, with the channel and publisher servers running.
 */
public class MelleRelManagerPlatformTest extends ChannelTestBase {

    /**
     * Runs before every test, so each one has the server up and callback 5 registered for the Lua
     * results it reads.
     */
    @Before
    public void startPublisherServer() throws Exception {
        PublisherServer.start();
        run("MelleRelManager.lua_setCallBack 5");
    }

    /** The results of platform/function that reached the Lua bridge, as it logs them. */
    public static List<JSONObject> results(String function) {
        List<JSONObject> results = new ArrayList<JSONObject>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TGA")) {
            // The prefix ends in a newline so that, for example, pay does not also collect the
            // payOrderId entries.
            if (item.msg.startsWith("moduleName：platform\nfuncName：" + function + "\n")) {
                // 7 skips the label result： (with its full-width colon) to reach the JSON that
                // follows; entries are kept in log order.
                results.add(JSON.parseObject(item.msg.substring(item.msg.indexOf("result：") + 7)));
            }
        }
        return results;
    }

    /** Lua opens the login page and the player logs in there with a registered account. */
    private String login(String name, String password, String expected) {
        // expected is the text that ends the second run: notifyFcmStatistics after an accepted
        // login, or toast after a refused one in these tests.
        runUntil("activity LoginManager shown", "MelleRelManager.showLogin", "wait 1000");
        return runUntil(expected, "type et_account " + name, "type et_password " + password, "click btn_login");
    }

    private String loginAndEnterGame() {
        login(register("secret01", true), "secret01", "notifyFcmStatistics");
        // Sets server s1, name hero, level 12 and role r1, which roleEventsReachTheChannelServer
        // reads back, before enterGame triggers the role report.
        return runUntil("role report", "MelleRelManager.setGameData 1 s1", "MelleRelManager.setGameData 4 hero",
                "MelleRelManager.setGameData 5 12", "MelleRelManager.setGameData 6 r1",
                "MelleRelManager.onGameEvent enterGame");
    }

    @Test
    public void initReachesLuaAndRegistersPush() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MelleRelApplication);
        // The init result is already logged at startup with code 1, before initSDK is called.
        assertEquals(1, results("init").get(0).getIntValue("code"));
        assertEquals("CN", luaParam(run("MelleRelManager.initSDK"), "onCheckVersionCallBack"));
        boolean pushed = false;
        // Any BCore entry starting with push/registerPush counts, wherever it sits in the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BCore")) {
            pushed |= item.msg.startsWith("push/registerPush");
        }
        assertTrue(pushed);
    }

    @Test
    public void showLoginGivesLuaTheVerifiedUserUntilCleaned() throws Exception {
        String out = login(register("secret01", true), "secret01", "notifyFcmStatistics");
        String data = luaParam(out, "onLoginPlatformCallBack");
        JSONObject user = JSON.parseObject(data);
        // The ticket Lua received is checked against the publisher server, whose test page names
        // the user the ticket belongs to.
        InputStream page = new URL("http://127.0.0.1:" + PublisherServer.PORT + "/h5/test?ticket="
                + user.getString("osdk_ticket")).openStream();
        assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("user " + user.getString("osdk_user_id")));
        page.close();
        assertTrue(out, out.contains("activity LoginManager closed"));

        out = run("MelleRelManager.getLoginData");
        assertTrue(out, out.startsWith("=> true") && luaParam(out, "onLoginPlatformCallBack").equals(data));
        // After cleanLoginData, getLoginData answers false and sends nothing, so that return is
        // the whole output.
        assertEquals("=> false\n", run("MelleRelManager.onGameEvent cleanLoginData", "MelleRelManager.getLoginData"));
    }

    @Test
    public void aFailedLoginGetsNoCallback() {
        String out = login(register("secret01", true), "secret02", "toast");
        assertFalse(out, out.contains("onLoginPlatformCallBack"));
        // The wrong password is refused: the login result logs -10104, and Lua gets no login
        // callback.
        assertEquals(-10104, results("login").get(0).getIntValue("code"));
    }

    @Test
    public void logoutReachesLuaAndOpensLoginAgain() {
        login(register("secret01", true), "secret01", "notifyFcmStatistics");
        String out = run("MelleRelManager.logout");
        // Logout calls Lua with an empty parameter, and after a second's wait the login page opens
        // again by itself.
        assertEquals("", luaParam(out, "onLogoutCallBack"));
        out = run("wait 1000");
        assertTrue(out, out.contains("activity LoginManager shown"));
    }

    /** Lua's pay after entering the game: the order the publisher numbered goes to the charge page. */
    private void pay() {
        loginAndEnterGame();
        // The charge page's attach extra must equal the order id in the payOrderId result, and
        // roleid must be the r1 set in loginAndEnterGame.
        runUntil("activity ChargeActivity shown", "MelleRelManager.pay 6 gold_60 60元宝 10 元宝 x 1");
        String orderId = results("payOrderId").get(0).getString("data");
        assertEquals(orderId, console.front().getIntent().getStringExtra("attach"));
        assertEquals("r1", console.front().getIntent().getStringExtra("roleid"));
    }

    /** The ad_pay event the advert stand-in received, if any. */
    private static JSONObject adPay() {
        // Keeps overwriting, so the last ad_pay track wins; null means none was logged. The JSON
        // starts after the first space, past module/function.
        JSONObject event = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BCore")) {
            if (item.msg.startsWith("advert/track") && item.msg.contains("ad_pay")) {
                event = JSON.parseObject(item.msg.substring(item.msg.indexOf(' ') + 1));
            }
        }
        return event;
    }

    @Test
    public void payOpensTheChargePageAndUnpaidIsAFailure() {
        pay();
        // Paying with 平台币 without funds shows 未支付 and leaves the charge page in front. It logs pay
        // code -10204 and sends no ad_pay event.
        String out = runUntil("未支付", "click 平台币", "click btn_pay");
        assertTrue(out, console.front() instanceof ChargeActivity);
        assertEquals(-10204, results("pay").get(0).getIntValue("code"));
        assertNull(adPay());
    }

    @Test
    public void aPaidOrderReachesPayOverAndTheAdEvent() {
        pay();
        String orderId = results("payOrderId").get(0).getString("data");
        // Calls the channel SDK's payment listener directly as a success; wait 0 lets the posted
        // result run before the logs are read.
        ValnonorSDKAppService.paymentListener.paymentSuccess(new PaymentCallbackInfo());
        run("wait 0");
        assertEquals(1, results("pay").get(0).getIntValue("code"));
        JSONObject event = adPay();
        assertEquals(orderId, event.getString("orderId "));
        assertEquals("gold_60", event.getString("productId "));
        assertEquals("6", event.getString("amount"));
    }

    @Test
    public void exitAsksTwiceAndConfirmingExitsTheGame() {
        String out = run("MelleRelManager.onExit");
        assertTrue(out, out.contains("toast: 再按一次退出程序"));
        // The first onExit only toasts. The second opens the confirm dialog, and 取消 dismisses it
        // with no exit result and the activity still alive.
        run("MelleRelManager.onExit", "click 取消");
        assertTrue(results("exit").isEmpty());
        assertFalse(console.front().isFinishing());

        // onExit again, so that 退出 can be clicked below.
        run("MelleRelManager.onExit");
        SecurityManager original = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test JVM survives. checkPermission is
        // empty so every other check passes, and finally restores the original manager even if the
        // click throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            out = run("click 退出");
        } finally {
            System.setSecurityManager(original);
        }
        assertEquals(1, results("exit").get(0).getIntValue("code"));
        // The exit result with code 1 is logged before System.exit(0), which the console reports
        // as an error line.
        assertTrue(out, out.contains("error: java.lang.SecurityException: exit 0"));
    }

    @Test
    public void roleEventsReachTheChannelServer() {
        String out = loginAndEnterGame();
        // 13 is the length of "role report: "; the JSON runs to the end of that line.
        JSONObject role = JSON.parseObject(out.substring(out.indexOf("role report: ") + 13).split("\n")[0]);
        assertEquals("r1", role.getString("roleId"));
        assertEquals("hero", role.getString("roleName"));
        assertEquals("12", role.getString("roleLevel"));
        assertEquals("s1", role.getString("serverId"));
        // createRole has no assertion of its own; the report after levelUp must still carry role
        // r1 and the new level 13.
        run("MelleRelManager.onGameEvent createRole");
        out = runUntil("role report", "MelleRelManager.setGameData 5 13", "MelleRelManager.onGameEvent levelUp");
        role = JSON.parseObject(out.substring(out.indexOf("role report: ") + 13).split("\n")[0]);
        assertEquals("13", role.getString("roleLevel"));
        assertEquals("r1", role.getString("roleId"));
    }

    @Test
    public void realNameChecksFollowARealLogin() {
        String out = login(register("secret01", true), "secret01", "notifyFcmStatistics");
        // After a real login fcm_status is 0. The real-name state then moves from notCheckReal to
        // checkRealSuccess to hasCheckReal once a name and an id number for a 1990 birth date are
        // sent.
        assertEquals(0, JSON.parseObject(luaParam(out, "notifyFcmStatistics")).getIntValue("fcm_status"));
        luaParam(runUntil("notCheckReal", "MelleRelManager.isCheckReal"), "notCheckReal");
        luaParam(runUntil("checkRealSuccess", "MelleRelManager.checkReal 张三 " + idNumber(LocalDate.of(1990, 3, 7))),
                "checkRealSuccess");
        luaParam(runUntil("hasCheckReal", "MelleRelManager.isCheckReal"), "hasCheckReal");
    }

    @Test
    public void aPayStartedOverTheH5ViewSendsTheOrderIdIntoThePage() {
        loginAndEnterGame();
        // MelleRelManager.loginData holds the login JSON statically, so the ticket is read
        // straight from it.
        String ticket = JSON.parseObject(MelleRelManager.loginData).getString("osdk_ticket");
        run("MelleRelManager.openH5Views http://127.0.0.1:" + PublisherServer.PORT + "/h5/test " + ticket);
        WebView page = (WebView) console.front().findViewById(R.id.h5sdk_webAc_wv);
        runUntil("activity ChargeActivity shown", "MelleRelManager.pay 6 gold_60 60元宝 10 元宝 x 1");
        String orderId = results("payOrderId").get(0).getString("data");
        // The order id reaches the open H5 page as a JavaScript call loaded into its WebView, read
        // through Robolectric's shadow.
        assertEquals("javascript:getOrderIdSuccess('" + orderId + "')", shadowOf(page).getLastLoadedUrl());
    }
}
