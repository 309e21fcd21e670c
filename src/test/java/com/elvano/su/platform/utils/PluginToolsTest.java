/*
 * Drives PluginTools' login verification and order numbering against the publisher and channel
 * servers. Once per class, alice001 is registered and logged in on the channel server over HTTP,
 * and the issued sign is kept for all tests. Results are observed either as Lua output after
 * lua_setCallBack, or through an OnMelleRelListener that appends "module/func json" lines to
 * heard, which heard(n) waits on. The order test expects results in a fixed order: login,
 * fcmStatistics, payOrderId, and then pay for a refused user.
 */
package com.elvano.su.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerel.foryougu.PluginBase;
import com.mellerel.framework.data.GameData;
import com.mellerel.openapi.MelleRel;
import com.mellerel.openapi.OnMelleRelListener;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.ChannelServer;
import standin.PublisherServer;

public class PluginToolsTest extends ConsoleTestBase {
    /**
     * Each entry is "module/func result"; heard(n) parses the part after the first space as JSON.
     */
    private final List<String> heard = new ArrayList<String>();
    /** alice001's session sign, as the channel server issued it at login. */
    private static String sign;

    @BeforeClass
    public static void startServers() throws IOException {
        PublisherServer.start();
        ChannelServer.start();
        // Registration comes before login, which needs the account; both calls post the same
        // credentials.
        channel("/register");
        sign = channel("/login").getString("sign");
    }

    private static JSONObject channel(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18601" + path).openConnection();
        connection.setDoOutput(true);
        // Every request posts alice001's credentials as the body, and the answer is parsed as
        // JSON.
        connection.getOutputStream().write("{\"u\":\"alice001\",\"p\":\"secret01\"}".getBytes("UTF-8"));
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    private void listen() {
        MelleRel.init(console.front(), new OnMelleRelListener() {
            @Override
            public void onMelleRel(String moduleName, String funcName, String result) {
                heard.add(moduleName + "/" + funcName + " " + result);
            }
        });
        heard.clear(); // the channel plugin's init and version check
    }

    /** Lets the app run until the listener has heard n results (10 s at most). */
    private JSONObject heard(int n) {
        // The loop stops after 30 rounds; if fewer than n results came, the assert fails and shows
        // what was heard.
        for (int i = 0; i < 30 && heard.size() < n; i++) {
            run("wait 10");
        }
        assertTrue(heard.toString(), heard.size() >= n);
        // n counts from 1, so heard(3) parses the third result.
        String last = heard.get(n - 1);
        return JSON.parseObject(last.substring(last.indexOf(' ') + 1));
    }

    /**
     * A GameData carrying only the user id, which decides below whether an order is granted.
     */
    private static GameData verifiedUser(String userId) {
        GameData data = new GameData();
        data.setOsdkUserId(userId);
        return data;
    }

    @Test
    public void verifiedLoginReachesLuaWithTicketAndUser() {
        run("MelleRelManager.lua_setCallBack 5");
        PluginTools.loginVerify("alice001", PluginBase.loginParam("alice001", sign));
        String out = "";
        // The Lua event is printed on a later run, so output is gathered until the login callback
        // shows up.
        for (int i = 0; i < 30 && !out.contains("onLoginPlatformCallBack"); i++) {
            out += run("wait 10");
        }
        assertTrue(out, out.contains("lua 5 <- {") && out.contains("\"event\":\"onLoginPlatformCallBack\""));
        assertTrue(out, out.contains("osdk_ticket") && out.contains("osdk_user_id"));
    }

    @Test
    public void refusedLoginReportsANonOneCode() {
        listen();
        // "forged" is not the sign the channel server issued, so verification is refused: the
        // first result is platform/login with code -1.
        PluginTools.loginVerify("alice001", PluginBase.loginParam("alice001", "forged"));
        JSONObject result = heard(1);
        assertEquals("platform/login", heard.get(0).split(" ")[0]);
        assertEquals(-1, result.getIntValue("code"));
    }

    @Test
    public void ordersAreNumberedForAVerifiedUserOnly() {
        listen();
        PluginTools.loginVerify("alice001", PluginBase.loginParam("alice001", sign));
        // The first result of a verified login carries the user id the server assigned, and the
        // orders below use it.
        String userId = heard(1).getJSONObject("data").getString("osdk_user_id");
        final List<String> paid = new ArrayList<String>();
        BaseTools.IOrderIdSuccessCallBack callBack = new BaseTools.IOrderIdSuccessCallBack() {
            @Override
            public void onSuccess(String relpid, String sdkOrderId) {
                paid.add(relpid + " " + sdkOrderId);
            }
        };
        PluginTools.getOrderId("com.mellerel.foryougu.PluginImpl", 600, 0, "p1", "gold", "1", verifiedUser(userId), callBack);
        // The third result, because a successful verify also reports fcmStatistics before
        // payOrderId; the order id is its data string.
        String first = heard(3).getString("data");
        PluginTools.getOrderId("com.mellerel.foryougu.PluginImpl", 600, 0, "p1", "gold", "1", verifiedUser(userId), callBack);
        String second = heard(4).getString("data");
        assertTrue(heard.get(1), heard.get(1).startsWith("platform/fcmStatistics"));
        assertTrue(heard.get(2), heard.get(2).startsWith("platform/payOrderId"));
        // Order ids run consecutively: if the first is 1000, the second is 1001.
        assertEquals(Long.parseLong(first) + 1, Long.parseLong(second));
        // The callback receives the product id "p1" and the order id.
        assertEquals("p1 " + first, paid.get(0));

        // An unknown user id gets no order: the fifth result is platform/pay with -1, and the
        // callback still holds only the two earlier orders.
        PluginTools.getOrderId("com.mellerel.foryougu.PluginImpl", 600, 0, "p1", "gold", "1", verifiedUser("nobody"), callBack);
        JSONObject refused = heard(5);
        assertTrue(heard.get(4), heard.get(4).startsWith("platform/pay "));
        assertEquals(-1, refused.getIntValue("code"));
        assertEquals(2, paid.size());
    }
}
