/*
 * Checks that SuperADManager's calls, and the game data they draw on, reach the advert and push
 * modules. It reads the BCore log, where each module call is written as module/function followed
 * by its JSON parameters. Calls are compared in logged order, so a change in event order changes
 * the expected lists.
 */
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
        // An empty text matches every entry with the prefix.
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
        // ad_open is logged before anything the test runs, so the login event is the second
        // tracked call.
        assertEquals("{\"event_id\":\"ad_open\"}", tracked.get(0).substring("advert/track ".length()));
        JSONObject login = params(tracked.get(1));
        assertEquals("ad_login", login.getString("event_id"));
        // The values given to setGameData 98 and 6 come back as the login event's osdk_user_id and
        // roleId.
        assertEquals("100042", login.getString("osdk_user_id"));
        assertEquals("7", login.getString("roleId"));
        List<String> pushed = received("push/", "");
        // Push registration carries the language, and bindUser carries the same user id as the
        // login event.
        assertEquals("push/registerPush {\"lang\":\"zh-cn\"}", pushed.get(0));
        assertEquals("push/bindUser {\"osdk_user_id\":\"100042\"}", pushed.get(1));
    }

    @Test
    public void retentionPlayLevelAndCustomEventsReachTheTracker() {
        run("MelleRelManager.setGameData 5 12", "SuperADManager.ad_2retention", "SuperADManager.ad_4retention",
                "SuperADManager.ad_7retention", "SuperADManager.ad_30retention", "SuperADManager.ad_60retention",
                "SuperADManager.ad_HardCore", "SuperADManager.ad_SharePlay", "SuperADManager.ad_onlevel6",
                "SuperADManager.ad_onlevel11", "SuperADManager.ad_onlevel15", "SuperADManager.ad_onlevel20",
                "SuperADManager.customEvent ad_clickrecharge 1", "SuperADManager.customEvent ad_openstore 2",
                "SuperADManager.customEvent ad_spendcrystal 300");
        StringBuilder events = new StringBuilder();
        for (String call : received("advert/track ", "")) {
            JSONObject event = params(call);
            // A missing event_value appends as null, so the string also checks which events carry
            // no value.
            events.append(event.getString("event_id")).append('=').append(event.getString("event_value")).append(' ');
        }
        // Level events carry the 12 set by setGameData 5, custom events carry their given value,
        // and the retention and play events carry none.
        assertEquals("ad_open=null ad_2retention=null ad_4retention=null ad_7retention=null ad_30retention=null "
                + "ad_60retention=null ad_HardCore=null ad_SharePlay=null ad_onlevel6=12 ad_onlevel11=12 ad_onlevel15=12 "
                + "ad_onlevel20=12 ad_clickrecharge=1 ad_openstore=2 ad_spendcrystal=300 ", events.toString());
    }
}
