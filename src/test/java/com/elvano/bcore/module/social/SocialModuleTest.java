/*
 * Runs a community-panel scenario through the console. It registers the Lua callback and a role
 * name, feeds in a platform login result, and checks the YZP login reply. It then checks that
 * showing and closing the panel each report visibility 1 and then 0 to Lua.
 */
package com.elvano.bcore.module.social;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerel.framework.CallBackListenerManager;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.Test;

public class SocialModuleTest extends ConsoleTestBase {

    @Test
    public void communityLoginTakesTheGamesLoginAndTheViewReportsComingAndGoing() {
        // The role name Arthur set here is what the login reply's role_name must echo.
        run("MelleRelManager.lua_setCallBack 5", "MelleRelManager.setGameData 4 Arthur");
        // the platform's verified login, as PluginTools hands it on
        CallBackListenerManager.getInstance().callPlatformResult("login", 1, "",
                JSON.parseObject("{\"osdk_ticket\":\"ticket42\",\"osdk_user_id\":\"100042\"}"));
        // YZPInit has to run before YZPLogin, and the reply to check is the one tagged
        // onYZPLoginOver.
        JSONObject login = JSON.parseObject(luaParam(run("MelleRelManager.YZPInit zh-cn", "MelleRelManager.YZPLogin 2"),
                "onYZPLoginOver"));
        assertEquals(1, login.getIntValue("code"));
        assertEquals("Arthur", login.getJSONObject("data").getString("role_name"));

        String out = run("com.mellerel.openapi.MelleRel.invoke social YZPShow null");
        assertEquals(1, JSON.parseObject(luaParam(out, "onYZPStateChanged")).getJSONObject("data").getIntValue("visible"));
        // Closing is done by clicking the Close view, and the change must reach Lua as a second
        // state event.
        out = run("click Close");
        assertEquals(0, JSON.parseObject(luaParam(out, "onYZPStateChanged")).getJSONObject("data").getIntValue("visible"));
    }
}
