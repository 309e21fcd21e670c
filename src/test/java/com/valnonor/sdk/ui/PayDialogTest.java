/*
 * Presses pay on the charge page opened by showPay("6") and checks what each flow reports through
 * the printing pay listener. It covers a channel order answered as unpaid, an order a coupon fully
 * covers going through ZeroPayActivity, and the H5 cashier page. For that page it checks its
 * weixin link, volume keys and back button.
 */
package com.valnonor.sdk.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.uuzu.nslm2.R;
import com.valnonor.sdk.ChargeTestBase;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PayDialogTest extends ChargeTestBase {

    @Test
    public void aChannelsFlowPlacesTheOrderAndAnswersUnpaid() {
        login(ADULT);
        showPay("6");
        String out = runUntil("paymentError", "click 支付宝", "click btn_pay");
        // The order number in the unpaid message is matched as digits.
        assertTrue(out, out.matches("(?s).*paymentError 支付宝: 订单 \\d+ 未支付.*"));
    }

    @Test
    public void anOrderACouponCoversGoesThroughZeroPay() {
        login(ADULT);
        showPay("6");
        // Waits until the coupon list shows the 6 yuan coupon before clicking it.
        runUntil("6元优惠券", "click charge_rl_deduction");
        run("click 6元优惠券");
        String out = runUntil("paymentError", "click btn_pay");
        // 6 − 6 = 0 due, so paying opens ZeroPayActivity instead of a channel.
        assertTrue(out, out.contains("activity ZeroPayActivity shown"));
        assertTrue(out, out.contains("paymentError 优惠券全额抵扣: 订单"));
    }

    @Test
    public void theH5PayPageShowsTheServersCashierAndLeavingItIsUnpaid() throws Exception {
        login(ADULT);
        showPay("6");
        String out = run("click 微信H5支付", "click btn_pay");
        assertTrue(out, out.contains("activity AlehuaH5PayActivity shown"));
        WebView page = (WebView) console.front().findViewById(R.id.wv_content);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the WebView to be handed the cashier URL.
        while (shadowOf(page).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            run("wait 0");
        }
        InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream();
        String cashier = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        // The cashier HTML is fetched directly, and the greedy leading match keeps the last href
        // value in the page.
        String link = cashier.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        assertTrue(link, link.startsWith("weixin://wap/pay?order="));
        // a volume key leaves the page open
        console.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        console.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(console.front().isFinishing());

        out = run("link " + link);
        // Following the weixin link hands a VIEW intent to another app.
        assertTrue(out, out.contains("to another app: Intent { act=android.intent.action.VIEW dat=weixin:"));
        out = run("click tv_back");
        // The back button closes the page with result 300 and reports the H5 payment as
        // unfinished.
        assertTrue(out, out.contains("activity AlehuaH5PayActivity closed (result 300)"));
        assertTrue(out, out.contains("paymentError H5 支付未完成"));
    }
}
