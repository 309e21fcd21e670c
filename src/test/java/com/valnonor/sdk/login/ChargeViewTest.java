/*
 * Checks the charge page's figures and controls after login(ADULT) and then start() or showPay. It
 * covers the order name, price, discount and amount due, and how they change per pay channel and
 * coupon. It also covers which channel is ticked when none is chosen, the close button and the
 * rebate link. Figures are read from TextViews by id, and channels and coupons are chosen by
 * clicking their label text.
 */
package com.valnonor.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.uuzu.nslm2.R;
import com.valnonor.sdk.ChargeTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class ChargeViewTest extends ChargeTestBase {

    @Test
    public void showsTheOrderAndTheAmountDuePerChannel() {
        login(ADULT);
        start();
        assertEquals("60元宝", text(R.id.PropName));
        // start() passes money 6 and discount 0.8, so the page shows 6.0, a discount of 8.0 and 6
        // × 0.8 = 4.8 due.
        assertEquals("6.0元", text(R.id.price));
        assertEquals("(8.0折)", text(R.id.discount));
        assertEquals("4.8元", text(R.id.values));
        ListView channels = (ListView) shown(R.id.lv_pay);
        String balances = "";
        // Each channel row holds one balance text; they are joined in list order, so the expected
        // string fixes both the values and the row order.
        for (int i = 0; i < channels.getChildCount(); i++) {
            balances += ((TextView) channels.getChildAt(i).findViewById(R.id.tv_balance)).getText();
        }
        assertEquals("(余额:100.0)(余额:20.0)", balances);

        // platform coins, 10 to the yuan
        run("click 平台币");
        // With 10 coins to the yuan, 6 yuan is 60.0 coins and 60 × 0.8 = 48.0 coins due.
        assertEquals("60.0平台币", text(R.id.price));
        assertEquals("48.0平台币", text(R.id.values));
        // vouchers take no discount
        run("click 代金券");
        assertEquals("", text(R.id.discount));
        // The voucher channel clears the discount and shows the full 6 with two decimals;
        // switching to the next channel brings the 0.8 discount back as 4.80.
        assertEquals("6.00元", text(R.id.values));
        run("click 微信支付");
        assertEquals("(8.0折)", text(R.id.discount));
        assertEquals("4.80元", text(R.id.values));
    }

    @Test
    public void aCouponLowersTheAmountDue() {
        login(ADULT);
        start();
        run("click charge_rl_deduction");
        long end = System.currentTimeMillis() + 10000;
        // The coupon list fills in asynchronously, so the loop waits up to 10 s for its adapter
        // before reading it.
        while (((ListView) shown(R.id.lv_coupon)).getAdapter() == null && System.currentTimeMillis() < end) {
            run("wait 0");
        }
        // the 50 yuan coupon needs a price of 100
        ListAdapter coupons = ((ListView) shown(R.id.lv_coupon)).getAdapter();
        // Only two coupons are offered for a 6 yuan price, and the second of them is the 6 yuan
        // coupon.
        assertEquals(2, coupons.getCount());
        assertEquals("6元优惠券", coupons.getItem(1));

        run("click 2元优惠券");
        assertEquals("2元优惠券", text(R.id.tv_deduction));
        // The coupon comes off before the discount: (6 − 2) × 0.8 = 3.20 yuan, which is 32.0
        // coins.
        assertEquals("3.20元", text(R.id.values));
        run("click 平台币");
        assertEquals("32.0平台币", text(R.id.values));
    }

    @Test
    public void aCouponAboveThePriceLeavesNothingDue() {
        login(ADULT);
        showPay("1");
        run("click 代金券", "click charge_rl_deduction", "click 2元优惠券");
        // showPay("1") prices the order at 1 yuan, and the voucher channel takes no discount. A 2
        // yuan coupon would give 1 − 2 = −1, but the page shows 0.00 due, and 0.0 in coins.
        assertEquals("0.00元", text(R.id.values));
        run("click 平台币", "click charge_rl_deduction", "click 2元优惠券");
        assertEquals("0.0平台币", text(R.id.values));
    }

    @Test
    public void payingWithoutChoosingUsesTheTickedChannel() {
        login(ADULT);
        showPay("6");
        ListView channels = (ListView) shown(R.id.lv_pay);
        String ticked = "";
        for (int i = 0; i < channels.getChildCount(); i++) {
            View row = channels.getChildAt(i);
            // A row counts as ticked when its select image was created from valnonor_crossout2;
            // that row's method label is what the paymentError line must begin with.
            if (shadowOf(((ImageView) row.findViewById(R.id.select)).getDrawable()).getCreatedFromResId()
                    == R.drawable.valnonor_crossout2) {
                ticked += ((TextView) row.findViewById(R.id.tv_paymethod)).getText();
            }
        }
        // Pay is pressed without clicking any channel, so the order goes through the ticked one.
        String out = runUntil("paymentError", "click btn_pay");
        assertTrue(out, out.contains("paymentError " + ticked + ": 订单"));
    }

    @Test
    public void theCloseButtonClosesThePage() {
        // No login is done here; the close button closes the page without a logged-in player.
        start();
        String out = run("click clear");
        assertTrue(out, out.contains("activity ChargeActivity closed"));
    }

    @Test
    public void theRebateLinkOpensTheAppOrElseItsDownloadPage() {
        start();
        String out = run("click charge_text_fanli");
        // With no rebate app installed, the link opens a VIEW intent on the local server's page.
        assertTrue(out, out.contains("to another app: Intent { act=android.intent.action.VIEW dat=http://127.0.0.1:18601/"));

        ShadowPackageManager packages = shadowOf(game.getPackageManager());
        ComponentName app = new ComponentName("com.valnonor.fanli", "com.valnonor.fanli.MainActivity");
        // Registering an activity with a MAIN/LAUNCHER filter makes the package manager report the
        // app as installed, so the same click now launches that component with extras.
        packages.addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(app, launcher);
        out = run("click charge_text_fanli");
        assertTrue(out, out.contains("to another app: Intent { act=android.intent.action.MAIN")
                && out.contains("cmp=com.valnonor.fanli/.MainActivity (has extras)"));
    }
}
