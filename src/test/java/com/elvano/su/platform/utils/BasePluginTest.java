/*
 * Installs, by reflection, a BasePlugin subclass as MelleRelManager's plugin, so the calls made
 * through Lua reach BasePlugin's own defaults. The subclass's required methods are left empty.
 * Logins go through the channel and publisher servers: an account is registered, logged in with
 * ApiClient, and its sign is handed to PluginTools.loginVerify, after which the anti-addiction
 * status sent to Lua is read. One test follows real-name checks through to that status. The other
 * calls extras the channel lacks and expects false, no dialog and no finishing activity.
 */
package com.elvano.su.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerel.foryougu.PluginBase;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.GameData;
import com.valnonor.sdk.ChannelTestBase;
import com.valnonor.sdk.util.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;

import standin.PublisherServer;

/**
 * BasePlugin's defaults, which the channel plugin doesn't override, run as the framework's plugin.
 */
public class BasePluginTest extends ChannelTestBase {

    @Before
    public void useAPluginWithTheDefaults() throws Exception {
        PublisherServer.start();
        // mPlugin is private, so it is set by reflection on the manager singleton; this runs
        // before every test, so each test starts with a fresh default plugin.
        Field plugin = MelleRelManager.class.getDeclaredField("mPlugin");
        plugin.setAccessible(true);
        plugin.set(MelleRelManager.getInstance(), new BasePlugin() {
            @Override
            public void init(Activity activity) {
            }

            @Override
            public void loginMode2(GameData gameData) {
            }

            @Override
            public void logout(GameData gameData) {
            }

            @Override
            public void pay(int amount, String productId, String productName, String productDesc, String pointRate,
                            String pointName, String orderTitle, String customData, int channelId, GameData gameData) {
            }

            @Override
            public void exit(GameData gameData) {
            }
        });
        // Registers Lua callback handler 5, so the events below appear in run()'s output where
        // luaParam can pick them out.
        run("MelleRelManager.lua_setCallBack 5");
    }

    /** The account's channel login verified by the publisher server, as the plugin hands it on; the anti-addiction status Lua got. */
    private JSONObject login(String name) {
        // The sign comes from the channel server's login through ApiClient; PluginBase.loginParam
        // packs name and sign for loginVerify.
        String sign = ApiClient.getInstance(game).login("{\"u\":\"" + name + "\",\"p\":\"secret01\"}").sign;
        PluginTools.loginVerify(name, PluginBase.loginParam(name, sign));
        // runUntil lets the app work until the notifyFcmStatistics event is printed, and luaParam
        // extracts its JSON.
        return JSON.parseObject(luaParam(runUntil("notifyFcmStatistics"), "notifyFcmStatistics"));
    }

    private JSONObject lua(String event, String line) {
        return JSON.parseObject(luaParam(runUntil(event, line), event));
    }

    @Test
    public void realNameIsCheckedKeptAndReachesTheAntiAddictionStatus() {
        // The account is registered without real-name verification, so its first login reports
        // fcm_status 0.
        String name = register("secret01", false);
        assertEquals(0, login(name).getIntValue("fcm_status"));
        // Before any checkReal, isCheckReal answers with the notCheckReal event and code -2.
        assertEquals(-2, lua("notCheckReal", "MelleRelManager.isCheckReal").getIntValue("code"));
        // These digits match idNumber's for 1990-03-07 except the final check character, so the
        // check fails with code -4.
        assertEquals(-4, lua("checkRealFailure", "MelleRelManager.checkReal 张三 110105199003071230").getIntValue("code"));
        // idNumber appends the correct check character, so this number passes and comes back as
        // the stored card.
        String card = idNumber(LocalDate.of(1990, 3, 7));
        assertEquals(card, lua("checkRealSuccess", "MelleRelManager.checkReal 张三 " + card).getJSONObject("data").getString("card"));
        assertEquals("张三", lua("hasCheckReal", "MelleRelManager.isCheckReal").getJSONObject("data").getString("realName"));
        // Logging in again after a successful checkReal reports fcm_status 1 and is_fcm 0.
        JSONObject fcm = login(name);
        assertEquals(1, fcm.getIntValue("fcm_status"));
        assertEquals(0, fcm.getIntValue("is_fcm"));
    }

    @Test
    public void extrasTheChannelLacksAnswerFalseAndOpenNothing() {
        // Only the three has… calls return a value, each printed as "=> false"; the other seven
        // lines print nothing.
        String out = run("MelleRelManager.hasForum", "MelleRelManager.hasCustomerService", "MelleRelManager.hasPlatformCenter",
                "MelleRelManager.enterPlatformCenter", "MelleRelManager.enterCustomerService", "MelleRelManager.openForum",
                "MelleRelManager.showGuestRealNameView", "MelleRelManager.newUpgradeGuest phone",
                "MelleRelManager.onGameEvent GameShowLogin", "MelleRelManager.onGameEvent enterHomePage");
        assertEquals("=> false\n=> false\n=> false\n", out);
        // No dialog was opened and the game activity is not finishing.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(console.front().isFinishing());
    }
}
