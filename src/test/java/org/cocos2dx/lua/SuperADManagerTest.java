package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class SuperADManagerTest extends ConsoleTestBase {

    /** The calls to a module ("module/function {params}") that it logged in this test and that hold text. */
    private static List<String> received(String prefix, String text) {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BCore")) {
            if (item.msg.startsWith(prefix) && item.msg.contains(text)) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    private static JSONObject params(String call) {
        return JSON.parseObject(call.substring(call.indexOf(' ') + 1));
    }

    @Test
    public void adEventsAndPushCallsReachTheirModules() {
        run("MelleRelManager.setGameData 98 100042", "MelleRelManager.setGameData 6 7", "SuperADManager.loginEvent a b 1 c");
        List<String> tracked = received("advert/track ", "");
        assertEquals("{\"event_id\":\"ad_open\"}", tracked.get(0).substring("advert/track ".length()));
        JSONObject login = params(tracked.get(1));
        assertEquals("ad_login", login.getString("event_id"));
        assertEquals("100042", login.getString("osdk_user_id"));
        assertEquals("7", login.getString("roleId"));
        List<String> pushed = received("push/", "");
        assertEquals("push/registerPush {\"lang\":\"zh-cn\"}", pushed.get(0));
        assertEquals("push/bindUser {\"osdk_user_id\":\"100042\"}", pushed.get(1));
    }
}
