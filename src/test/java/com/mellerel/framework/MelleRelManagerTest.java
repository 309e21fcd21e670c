/*
 * Checks MelleRelManager through the MelleRel API. Results from CallBackListenerManager should
 * reach the OnMelleRelListener as module, function, code and message. Role data passed with
 * enterGame should land in the manager's GameData, and an unknown module should answer an empty
 * string or false.
 */
package com.mellerel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerel.framework.data.GameData;
import com.mellerel.openapi.MelleRel;
import com.mellerel.openapi.OnMelleRelListener;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MelleRelManagerTest extends ConsoleTestBase {

    @Test
    public void platformResultsReachTheListenerAndAConfirmedExitIsCodeOne() {
        final List<String> heard = new ArrayList<String>();
        MelleRel.init(console.front(), new OnMelleRelListener() {
            @Override
            public void onMelleRel(String moduleName, String funcName, String result) {
                JSONObject json = JSON.parseObject(result);
                heard.add(moduleName + "/" + funcName + " " + json.getIntValue("code") + " " + json.getString("msg"));
            }
        });
        // MelleRel.init reports platform/init with code 1 and an empty message itself; clearing
        // heard leaves only the calls below.
        assertEquals("platform/init 1 ", heard.get(0));
        heard.clear();
        CallBackListenerManager callBack = CallBackListenerManager.getInstance();
        // Exit codes 103 and 105 both come out as code 1 with an empty message, while -1 passes
        // through with its message; login results keep code and message as given.
        callBack.callExitGameResult("", 103);
        callBack.callExitGameResult("", 105);
        callBack.callExitGameResult("cancel", -1);
        callBack.callLoginResult("failed", -10104);
        assertEquals("platform/exit 1 ", heard.get(0));
        assertEquals("platform/exit 1 ", heard.get(1));
        assertEquals("platform/exit -1 cancel", heard.get(2));
        assertEquals("platform/login -10104 failed", heard.get(3));
    }

    @Test
    public void roleEventsFillGameDataAndEmptyValuesFallBack() {
        Map<String, String> role = new HashMap<String, String>();
        role.put("role_id", "7");
        role.put("level", "12");
        role.put("server_id", "3");
        // opSid is empty, so getData falls back to its second argument, here server id "3".
        role.put("opSid", "");
        MelleRel.invoke("platform", "enterGame", role);
        GameData data = MelleRelManager.getInstance().getGameData();
        assertEquals("7", data.getRoleId());
        assertEquals("12", data.getRoleLevel());
        assertEquals("3", data.getData("opSid", data.getServerId()));
        // A key never set also gets the fallback.
        assertEquals("none", data.getData("nosuch", "none"));
    }

    @Test
    public void unknownModulesAnswerNothing() {
        assertEquals("", MelleRel.invokeString("nosuch", "getValue", null));
        assertFalse(MelleRel.invokeBool("nosuch", "hasForum", null));
    }
}
