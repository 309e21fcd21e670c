/*
 * Covers registration from the login page. The ways in are one-click with a server-made name, by
 * phone with an SMS code (with and without RECEIVE_SMS, and with too short a number), and a chosen
 * account followed by its tip dialog. Further tests cover that tip's "no longer remind" choice and
 * its user center button. Each new account meets the real-name dialog, which the tests skip with
 * btn_cancel or fill in before loginSuccess, and awaitView and runUntil wait for the views and
 * output lines between steps.
 */
package com.valnonor.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;
import android.widget.TextView;

import com.uuzu.nslm2.R;
import com.valnonor.sdk.ChannelTestBase;
import com.valnonor.sdk.floatwindow.FloatWebActivity;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginRegisterViewTest extends ChannelTestBase {

    @Test
    public void registersOneClickWithAServerMadeNameAndLogsIn() throws Exception {
        showLogin(false);
        TextView name = (TextView) console.front().findViewById(R.id.et_username);
        run("click tv_to_register", "click text_yijian");
        // The server-made name fills in asynchronously, so the loop gives it up to 50 wait passes.
        for (int i = 0; i < 50 && name.getText().length() == 0; i++) {
            run("wait 0");
        }
        // The generated name is vn followed by digits.
        assertTrue(name.getText().toString(), name.getText().toString().matches("vn[0-9]+"));
        // the server asks new accounts for their real name; the first time it may be skipped
        awaitView(R.id.et_identify, "type edit_password secret01", "click yijian_sure");
        String out = runUntil("loginSuccess", "click btn_cancel");
        assertTrue(out, out.contains("loginSuccess " + name.getText()));
        assertEquals(1, verifyCode(name.getText().toString(), session.sign));
    }

    @Test
    public void registersByPhoneWithTheCodeTheServerSent() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        showLogin(false);
        // The phone number is built from the clock so each run registers a fresh 11-digit number:
        // 139 plus nanoTime / 1000 mod 10^8 padded to 8 digits, e.g. 12345678 gives 13912345678.
        String phone = String.format("139%08d", System.nanoTime() / 1000 % 100000000);
        String out = runUntil("toast", "click tv_to_register", "type et_username " + phone, "click btn_get_identifycode");
        // The code is taken from the printed "sms to <phone>:" line as six digits.
        Matcher sms = Pattern.compile("sms to " + phone + ": ([0-9]{6})").matcher(out);
        assertTrue(out, sms.find() && out.contains("toast: 获取验证码成功"));
        // The get-code button is disabled once a code has been sent.
        assertFalse(console.front().findViewById(R.id.btn_get_identifycode).isEnabled());

        // Picks a six-digit code that always differs from the one sent, so the next step is sure
        // to be refused.
        String wrong = sms.group(1).equals("000000") ? "111111" : "000000";
        out = runUntil("toast: 验证码", "type et_normal_account " + wrong, "type et_pwd secret01", "click btn_game_in");
        assertTrue(out, out.contains("toast: 验证码错误"));

        awaitView(R.id.et_identify, "type et_normal_account " + sms.group(1), "click btn_game_in");
        out = runUntil("loginSuccess", "click btn_cancel");
        assertTrue(out, out.contains("loginSuccess " + phone));
    }

    @Test
    public void withoutTheSmsPermissionTheCodeIsStillSent() {
        showLogin(false);
        String phone = String.format("138%08d", System.nanoTime() / 1000 % 100000000);
        String out = runUntil("sms to " + phone, "click tv_to_register", "type et_username " + phone,
                "click btn_get_identifycode");
        // Without the permission a warning toast appears, but the code is still sent.
        assertTrue(out, out.contains("toast: 您未授权接收短信权限") && out.contains("sms to " + phone));
    }

    @Test
    public void aPhoneNumberNotElevenDigitsLongGetsNoCode() {
        showLogin(false);
        String out = run("click tv_to_register", "type et_username 1380013", "click btn_get_identifycode");
        // A seven-digit number prints the permission warning first and then the length error, and
        // no SMS goes out.
        assertTrue(out, out.contains("toast: 您未授权接收短信权限，可能接收不到信息！\ntoast: 手机号码为空或者非11位数字号码\n"));
        assertFalse(out, out.contains("sms to"));
    }

    @Test
    public void registersAChosenAccountThenTheTipDialogCloses() {
        String name = newName();
        showLogin(false);
        awaitView(R.id.et_identify, "click tv_to_register", "click btn_normalregister",
                "type et_normal_account " + name, "type et_pwd secret01", "click btn_game_in");
        // real name given at once (IdentityVerifyTask), then the tip shows the new account
        String out = awaitView(android.R.id.button3, "type et_username 张三",
                "type et_identify " + idNumber(LocalDate.of(1990, 3, 7)), "click btn_in");
        assertTrue(out, ((TextView) shown(android.R.id.message)).getText().toString().contains(name));
        // Closing the tip is what finishes the login.
        out = runUntil("loginSuccess", "click 关闭");
        assertTrue(out, out.contains("loginSuccess " + name));

        showLogin(false);
        // Registering the same name again is refused as already taken.
        out = runUntil("toast", "click tv_to_register", "click btn_normalregister", "type et_normal_account " + name,
                "type et_pwd secret01", "click btn_game_in");
        assertTrue(out, out.contains("toast: 该账号已被注册"));
    }

    @Test
    public void noLongerRemindHoldsForTheNextRegistration() {
        registerChosenAccount();
        // Choosing not to be reminded on the tip also completes the login.
        String out = runUntil("loginSuccess", "click 不再提示");
        assertTrue(out, out.contains("loginSuccess"));

        String name = registerChosenAccount();
        assertEquals(name, session.username);
        // For the next registration the session already holds the new name after the real-name
        // dialog is skipped, and no tip button3 is shown.
        assertTrue(shown(android.R.id.button3) == null);
    }

    @Test
    public void userCenterOpensTheSignedPage() throws Exception {
        String name = registerChosenAccount();
        // The tip's user center button both completes the login and opens FloatWebActivity.
        String out = runUntil("FloatWebActivity shown", "click 用户中心");
        assertTrue(out, out.contains("loginSuccess " + name));
        String url = shadowOf((WebView) console.front().findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertTrue(url, console.front() instanceof FloatWebActivity && url.contains("/usercenter?gameid=1001&username=" + name));
        // The signed URL is fetched directly and must answer HTTP 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    /** Registers a new chosen account and skips the real-name dialog, up to the tip; returns the name. */
    private String registerChosenAccount() {
        String name = newName();
        showLogin(false);
        awaitView(R.id.et_identify, "click tv_to_register", "click btn_normalregister",
                "type et_normal_account " + name, "type et_pwd secret01", "click btn_game_in");
        // Skipping the real-name dialog leaves the tip dialog in front, unless it was turned off.
        run("click btn_cancel");
        return name;
    }
}
