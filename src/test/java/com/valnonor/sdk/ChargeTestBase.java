package com.valnonor.sdk;

import android.widget.ListView;
import android.widget.TextView;

import com.uuzu.nslm2.R;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.ApiClient;

import java.time.LocalDate;

/**
 * Opens the charge page for a logged-in player, through showPay or the console's start. The pay
 * listener prints what it hears, so it shows in run()'s output.
 */
public abstract class ChargeTestBase extends ChannelTestBase {
    protected static final LocalDate ADULT = LocalDate.of(1990, 3, 7);

    protected final OnPaymentListener paymentListener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            System.out.println("paymentSuccess " + info.msg);
        }

        @Override
        public void paymentError(PaymentErrorMsg errorMsg) {
            System.out.println("paymentError " + errorMsg.msg);
        }
    };

    /** Logs a new account in on the channel server, real-name verified with that birthday. */
    protected void login(LocalDate birthday) {
        ValnonorUserInfo user = new ValnonorUserInfo();
        user.username = register("secret01", false);
        user.password = "secret01";
        ApiClient api = ApiClient.getInstance(game);
        api.verifyIdentity("{\"i\":\"" + user.username + "\",\"r\":\"张三\",\"id\":\"" + idNumber(birthday) + "\"}");
        api.login(user.buildJson(game).toString());
        ValnonorSDKAppService.userInfo = user;
    }

    /** The game's pay call for a product at that price, as the platform layer makes it. */
    protected String showPay(String money) {
        manager().showPay(game, "r1", money, "s1", "60元宝", "60元宝", "G100", paymentListener);
        return awaitChannels(run("wait 0"));
    }

    /** The console's start of the charge page: 6 yuan at a discount of 0.8. */
    protected String start() {
        return awaitChannels(run("start com.valnonor.sdk.ui.ChargeActivity roleid=r1 serverid=s1 money:double=6 "
                + "productname=60元宝 productdesc=60元宝 attach=G100 discount:double=0.8"));
    }

    private String awaitChannels(String out) {
        long end = System.currentTimeMillis() + 10000;
        while (((ListView) console.front().findViewById(R.id.lv_pay)).getChildCount() == 0
                && System.currentTimeMillis() < end) {
            out += run("wait 0");
        }
        return out;
    }

    protected String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }
}
