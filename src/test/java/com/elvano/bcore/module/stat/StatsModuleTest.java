/*
 * Tests the stats module through MelleRel.invoke against a PublisherServer started before each
 * test. Each reported event is stored by DataHandler, sent to the server, and then removed from
 * the store. The tests cover fields passing through unchanged, refusal of an empty id or label,
 * the open switch, the line that reportCustomData builds, and the device info JSON.
 */
package com.elvano.bcore.module.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.analysis.internal.DataHandler;
import com.elvano.analysis.internal.ToolsShaoSan;
import com.mellerel.openapi.MelleRel;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import standin.PublisherServer;

public class StatsModuleTest extends ConsoleTestBase {

    @Before
    public void startServer() throws Exception {
        PublisherServer.start();
    }

    /** Waits (10 s at most) until the server kept the event and the store is empty again. */
    private static JSONObject received(String eventId) throws InterruptedException {
        // 200 polls of 50 ms give the 10 s limit.
        for (int i = 0; i < 200; i++) {
            JSONArray events = JSON.parseArray(PublisherServer.events());
            for (int k = 0; k < events.size(); k++) {
                if (eventId.equals(events.getJSONObject(k).getString("event_id"))
                        && DataHandler.getInstance().load().isEmpty()) {
                    return events.getJSONObject(k);
                }
            }
            Thread.sleep(50);
        }
        // The failure message includes everything the server did get, to make a mismatch easy to
        // see.
        throw new AssertionError("server never got " + eventId + ": " + PublisherServer.events());
    }

    private static String report(String json) {
        return "com.mellerel.openapi.MelleRel.invoke stats report " + json;
    }

    @Test
    public void reportStoresAndSendsTheEvent() throws Exception {
        run(report("{\"event_id\":\"r1\",\"event_label\":\"l\",\"desc\":\"d\",\"stack\":\"s\",\"extra\":\"x\"}"));
        JSONObject event = received("r1");
        assertEquals("l", event.getString("event_label"));
        assertEquals("d", event.getString("desc"));
        assertEquals("s", event.getString("stack"));
        assertEquals("x", event.getString("extra"));
    }

    @Test
    public void emptyIdOrLabelIsRefused() throws Exception {
        // Each of these two reports leaves one required field empty, so neither may be stored.
        run(report("{\"event_id\":\"\",\"event_label\":\"l\"}"), report("{\"event_id\":\"r2\",\"event_label\":\"\"}"));
        assertTrue(DataHandler.getInstance().load().toString(), DataHandler.getInstance().load().isEmpty());
        run(report("{\"event_id\":\"r2ok\",\"event_label\":\"l\"}"));
        // Waiting for a valid event shows that sending works, so r2's absence afterwards is
        // meaningful.
        received("r2ok");
        // The quotes around r2 keep r2ok from matching.
        assertFalse(PublisherServer.events().contains("\"r2\""));
    }

    @Test
    public void openFalseStopsReports() throws Exception {
        // r3 is reported while open is false and r4 after open is set back to true. r4 arriving
        // shows that sending resumed, and r3 must never appear.
        run("com.mellerel.openapi.MelleRel.invoke stats open {\"open\":false}", report("{\"event_id\":\"r3\",\"event_label\":\"l\"}"),
                "com.mellerel.openapi.MelleRel.invoke stats open {\"open\":true}", report("{\"event_id\":\"r4\",\"event_label\":\"l\"}"));
        received("r4");
        assertFalse(PublisherServer.events().contains("\"r3\""));
    }

    @Test
    public void reportCustomDataBuildsThePlatLine() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("event_id", "c1");
        params.put("event_label", "l");
        // extra is an org.json JSONObject here, unlike the fastjson types the rest of the test
        // parses with.
        params.put("extra", new org.json.JSONObject("{\"eventname\":\"login\",\"role_id\":\"r7\"}"));
        MelleRel.invoke("stats", "reportCustomData", params);
        JSONObject event = received("c1");
        String line = event.getString("extra");
        // The line starts with a tab-separated prefix, then pipe-separated fields. The asserts
        // below check the device id, package name and role_id among those fields.
        assertTrue(line, line.startsWith("plat_285_login\tlogin|285|"));
        assertTrue(line, line.contains("|" + ToolsShaoSan.getDeviceId(console.front()) + "|"));
        assertTrue(line, line.contains("|com.uuzu.nslm2|"));
        assertTrue(line, line.contains("|r7|"));
    }

    @Test
    public void getDeviceInfoReturnsTheDeviceJson() {
        String out = run("com.mellerel.openapi.MelleRel.invokeString stats getDeviceInfo null");
        // The console prints the returned string after "=> ", so +3 skips those three characters.
        JSONObject info = JSON.parseObject(out.substring(out.indexOf("=> ") + 3).trim());
        assertEquals("com.uuzu.nslm2", info.getString("package_name"));
        assertFalse(info.getString("device_id").isEmpty());
        assertEquals("15", info.getString("os_version"));
    }
}
