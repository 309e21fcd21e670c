/*
 * Checks MelleRelManager's lookups that need no login: platform config, the device id and
 * collected device data, the privacy and user-service agreement dialogs, device facts and the
 * login-view flag. Each value is read from the Lua callback output or from the dialog's WebView.
 * It is compared with Android's Build values or with the config the dialogs load from.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.module.config.ConfigHandler;
import com.mellerel.framework.userAgreement.web.WebDialog;
import com.mellerel.openapi.MelleRel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class MelleRelManagerTest extends ConsoleTestBase {

    @Test
    public void configAndDeviceLookupsReachLua() {
        String out = run("MelleRelManager.lua_setCallBack 5", "MelleRelManager.getPlatformConfigByName extend \"\"",
                "MelleRelManager.getDeviceId", "MelleRelManager.getCollectingData");
        // Asking for extend with an empty default gives {} to Lua; the config module's getValue
        // for an unknown key is checked directly through MelleRel.invokeString.
        assertEquals("{}", luaParam(out, "getPlatformConfigByName"));
        assertEquals("490154203237518_0_0", luaParam(out, "getDeviceId"));
        JSONObject collected = JSON.parseObject(luaParam(out, "getCollectingData"));
        assertEquals("490154203237518_0_0", collected.getString("device_id"));
        // device_id in the collected data is the same id getDeviceId gave, and the network is
        // reported as WIFI.
        assertEquals("WIFI", collected.getString("network_type"));
        assertEquals(Build.MODEL, collected.getString("model"));
        assertEquals("", MelleRel.invokeString("config", "getValue", Collections.singletonMap("key", "nosuch")));
    }

    @Test
    public void agreementPagesOpenFromTheConfigAndClose() {
        run("MelleRelManager.onGameEvent openPrivacy");
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof WebDialog && privacy.isShowing());
        // Each dialog must load the URL the config holds under privacy or services. 关闭 hides the
        // privacy dialog before the second opens as a new dialog.
        assertEquals(ConfigHandler.getInstance().getConfigInfo("privacy", ""), page(privacy));
        run("click 关闭");
        assertFalse(privacy.isShowing());

        run("MelleRelManager.onGameEvent openUserService");
        Dialog services = ShadowDialog.getLatestDialog();
        assertTrue(services != privacy && services.isShowing());
        assertEquals(ConfigHandler.getInstance().getConfigInfo("services", ""), page(services));
    }

    /** The URL the agreement dialog's page loaded. */
    private static String page(Dialog dialog) {
        // The dialog's layout is the first child of the content view, and its WebView is that
        // layout's second child, so this lookup depends on that view order.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl();
    }

    @Test
    public void deviceFactsAndTheLoginViewFlag() {
        String out = run("MelleRelManager.lua_setCallBack 5", "MelleRelManager.getPhoneModel",
                "MelleRelManager.getPhoneSysVersion", "MelleRelManager.getObbRootPath", "MelleRelManager.getPackageName",
                "MelleRelManager.getmem_UNUSED", "MelleRelManager.getmem_TOLAL", "MelleRelManager.getVersionCode",
                "MelleRelManager.hasLiuHai");
        assertEquals(Build.MODEL, luaParam(out, "getPhoneModel"));
        assertEquals(Build.VERSION.RELEASE, luaParam(out, "getPhoneSysVersion"));
        assertTrue(luaParam(out, "getObbRootPath").endsWith("/Android/obb/com.uuzu.nslm2/"));
        assertEquals("com.uuzu.nslm2", luaParam(out, "getPackageName"));
        // getmem_UNUSED must be exactly 1536.0 in this environment, while the total only has to be
        // positive.
        assertEquals("1536.0", luaParam(out, "getmem_UNUSED"));
        assertTrue(Float.parseFloat(luaParam(out, "getmem_TOLAL")) > 0);
        assertEquals("1", luaParam(out, "getVersionCode"));
        assertEquals("0", luaParam(out, "hasLiuHai"));
        // isNeedOpenLoginView answers false after setGameData 1000 and true after 1001; each run
        // outputs only the final call's return.
        assertEquals("=> false\n", run("MelleRelManager.setGameData 1000 x", "MelleRelManager.isNeedOpenLoginView"));
        assertEquals("=> true\n", run("MelleRelManager.setGameData 1001 x", "MelleRelManager.isNeedOpenLoginView"));
    }
}
