/*
 * Tests the H5 web activity that the Lua side opens with openH5Views. Before each test it starts
 * PublisherServer, opens PAGE with ticket t123, and keeps the activity and its web view. The tests
 * check the loaded URL's query, the JS interface's calls back to Lua, delivery of order ids only
 * while the page is open, and the control bar's buttons and drag gestures. Closing clears
 * H5SDKWebActivity.current, which several asserts rely on.
 */
package com.elvano.h5sdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvano.h5sdklib.utils.ResourceKey;
import com.elvano.h5sdklib.view.H5SDKWebView;
import com.mellerel.openapi.MelleRel;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import standin.PublisherServer;

/**
 * The H5 view as the game's Lua opens it, and the page's calls back into the game.
 */
public class H5SDKModuleTest extends ConsoleTestBase {
    static final String PAGE = "http://127.0.0.1:" + PublisherServer.PORT + "/h5/test";
    private H5SDKWebActivity page;
    private H5SDKWebView webView;

    @Before
    public void openPage() throws Exception {
        PublisherServer.start();
        // Callback 5 registered here is the handler named in the "lua 5 <-" lines asserted later.
        String out = run("MelleRelManager.lua_setCallBack 5", "MelleRelManager.openH5Views " + PAGE + " t123");
        assertTrue(out, out.contains("activity H5SDKWebActivity shown"));
        // current holds the open H5SDKWebActivity; the close tests expect it to be null
        // afterwards.
        page = H5SDKWebActivity.current;
        webView = (H5SDKWebView) view(ResourceKey.id.H5SDK_WEBAC_WV);
    }

    @Test
    public void openH5ViewsLoadsThePageWithTicketAndRoleButNoShareSecret() {
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // Clearing the query compares only the base address, and the parameters are checked one by
        // one below.
        assertEquals(PAGE, url.buildUpon().clearQuery().build().toString());
        assertEquals("t123", url.getQueryParameter("ticket"));
        assertEquals("255", url.getQueryParameter("opid"));
        assertEquals("{}", url.getQueryParameter("extend"));
        assertEquals("0", url.getQueryParameter("vip_grade"));
        assertNull(url.getQueryParameter("mobAppSecret"));
    }

    @Test
    public void pagePayCommonAndCloseReachLua() {
        // Gets the object registered under JS_INTERFACE from the web view's shadow, so its methods
        // can be called directly as the page's JS would call them.
        final H5SDKWebActivity.JsInterface js =
                (H5SDKWebActivity.JsInterface) shadowOf(webView).getJavascriptInterface(H5SDKWebActivity.JS_INTERFACE);
        // Lua events appear as printed lines, so stdout is captured while the calls run.
        String out = printed(new Runnable() {
            @Override
            public void run() {
                js.pay("gold_60");
                js.common("{\"action\":\"roleInfo\"}");
                js.close();
            }
        });
        assertTrue(out, out.contains("lua 5 <- {\"param\":\"gold_60\",\"event\":\"h5CallNativeAPIForPay\"}"));
        assertTrue(out, out.contains("\"event\":\"callNativeAPIForCommonOver\"") && out.contains("roleInfo"));
        assertTrue(out, out.contains("\"event\":\"h5CloseCallBack\""));
        assertTrue(page.isDestroyed());
        assertNull(H5SDKWebActivity.current);
    }

    @Test
    public void orderIdIsHandedToTheOpenPageOnly() {
        MelleRel.invoke("h5sdk", "callH5APIForOderID", Collections.singletonMap("orderId", "1000001"));
        // settle lets the posted work run before the loaded URL is read.
        console.settle();
        assertEquals("javascript:getOrderIdSuccess('1000001')", shadowOf(webView).getLastLoadedUrl());
        // After the close, the second order id must not reach the closed page, so the last loaded
        // URL stays the first one.
        run("click h5sdk_webAc_closeBt");
        MelleRel.invoke("h5sdk", "callH5APIForOderID", Collections.singletonMap("orderId", "1000002"));
        console.settle();
        assertEquals("javascript:getOrderIdSuccess('1000001')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void controlBarButtonsNavigateAndDragsHideAndShowIt() {
        ShadowWebView shadow = shadowOf(webView);
        // the page itself is the first history entry (the console's web engine loaded it)
        shadow.pushEntryToHistory(PAGE + "?page=2");
        // Two backs give only one goBack, because the second has no earlier entry. Likewise two
        // forwards give one goForward.
        run("click h5sdk_webAc_backBt", "click h5sdk_webAc_backBt", "click h5sdk_webAc_forwardBt",
                "click h5sdk_webAc_forwardBt", "click h5sdk_webAc_refreshBt");
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());

        View control = view(ResourceKey.id.H5SDK_WEBAC_LLAY_CONTROL);
        // Traced: going from 300 to 292 hides the bar. 295 is still above the start, and the bar
        // stays hidden. 301 is below the start, and the bar shows again.
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 292);
        assertEquals(View.GONE, control.getVisibility());
        touch(MotionEvent.ACTION_MOVE, 295);
        assertEquals(View.GONE, control.getVisibility());
        touch(MotionEvent.ACTION_MOVE, 301);
        assertEquals(View.VISIBLE, control.getVisibility());

        String out = run("click h5sdk_webAc_closeBt");
        assertTrue(out, out.contains("\"event\":\"h5CloseCallBack\"") && out.contains("activity H5SDKWebActivity closed"));
        assertNull(H5SDKWebActivity.current);
    }

    private View view(String idName) {
        // Ids are found by name at runtime through ResourceKey rather than through a generated R
        // class.
        return page.findViewById(ResourceKey.getIdIdentifier(page, idName));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The arguments are down time, event time, action, x of 100, the given y, and meta state
        // 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        // Calling onTouchEvent directly skips view dispatch, so only the web view's own handling
        // is tested.
        webView.onTouchEvent(event);
        event.recycle();
    }

    /** What the call and the app's work after it print, as the console's "js" command would show. */
    private String printed(Runnable call) {
        PrintStream before = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(out, true));
        try {
            call.run();
            console.settle();
        } finally {
            // Restoring stdout in finally keeps a failing call from leaving System.out redirected
            // for later tests.
            System.setOut(before);
        }
        return out.toString();
    }
}
