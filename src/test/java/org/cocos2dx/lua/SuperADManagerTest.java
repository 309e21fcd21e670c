package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerel.framework.CallBackListenerManager;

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
        CallBackListenerManager.getInstance().callPlatformInitResult("", 1);
        List<String> tracked = received("advert/track ", "");
        assertEquals("{\"event_id\":\"ad_open\"}", tracked.get(0).substring("advert/track ".length()));
        JSONObject login = params(tracked.get(1));
        assertEquals("ad_login", login.getString("event_id"));
        assertEquals("100042", login.getString("osdk_user_id"));
        assertEquals("7", login.getString("roleId"));
        List<String> pushed = received("push/", "");
        assertEquals("push/bindUser {\"osdk_user_id\":\"100042\"}", pushed.get(0));
        assertEquals("push/registerPush {\"lang\":\"zh-cn\"}", pushed.get(1));
    }

    @Test
    public void onlyAPaidOrderSendsAPayEventWithItsOrder() {
        CallBackListenerManager callBack = CallBackListenerManager.getInstance();
        run("MelleRelManager.pay 600 gold_60 Gold 10 Diamond x 1");
        callBack.callPlatformResult("payOrderId", 1, "", "1000007");
        callBack.callPayResult("支付失败", -10204);
        run("MelleRelManager.pay 300 gold_30 Gold 10 Diamond x 1");
        callBack.callPlatformResult("payOrderId", 1, "", "1000008");
        callBack.callPayResult("支付成功", 1);
        callBack.callPayResult("支付成功", 1);
        List<String> paid = received("advert/track ", "ad_pay");
        assertEquals(1, paid.size());
        JSONObject pay = params(paid.get(0));
        assertEquals("1000008", pay.getString("orderId "));
        assertEquals("300", pay.getString("amount"));
        assertEquals("gold_30", pay.getString("productId "));
    }
}
