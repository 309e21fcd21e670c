/*
 * Checks how CompatUtils.callback picks its Lua event: without a flag it sends the new event with
 * the record's data, and once the old name is flagged with setFlag it sends the old event with the
 * old JSON.
 */
package com.elvano.su.platform.utils;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.Test;

public class CompatUtilsTest extends ConsoleTestBase {

    @Test
    public void callbacksTakeTheNewPathUnlessTheOldNameIsFlagged() {
        run("MelleRelManager.lua_setCallBack 5");
        JSONObject record = JSON.parseObject("{\"realName\":\"张三\",\"card\":\"new\",\"idType\":\"1\"}");
        CompatUtils.callback("checkReal", "isRealName", 1, "{\"card\":\"old\"}", record);
        JSONObject result = JSON.parseObject(luaParam(run("wait 0"), "hasCheckReal"));
        assertEquals("new", result.getJSONObject("data").getString("card"));

        // After "authentication" is flagged, the call naming it sends checkRealSuccess carrying
        // the old JSON, so card reads "old".
        CompatUtils.setFlag("authentication");
        CompatUtils.callback("realNameDone", "authentication", 1, "{\"card\":\"old\"}", record);
        result = JSON.parseObject(luaParam(run("wait 0"), "checkRealSuccess"));
        assertEquals("old", result.getJSONObject("data").getString("card"));
    }
}
