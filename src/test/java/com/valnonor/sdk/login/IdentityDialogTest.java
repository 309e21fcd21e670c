/*
 * Covers the real-name dialog that appears when an account made with register("secret01", false)
 * logs in. loginUntilAsked opens the login page, logs in and waits until the id field is shown.
 * The tests check refused input, a dialog that may be skipped once and is forced afterwards, and a
 * minor's pay limit that the next login carries without asking again. Results are read from
 * ValnonorSDKAppService's static fields and the printed callbacks.
 */
package com.valnonor.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.uuzu.nslm2.R;
import com.valnonor.sdk.ChannelTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;

import org.junit.Test;

import java.time.LocalDate;

public class IdentityDialogTest extends ChannelTestBase {

    /** Logs in on the login page and waits for the real-name dialog. */
    private void loginUntilAsked(String name) {
        showLogin(false);
        awaitView(R.id.et_identify, "type et_account " + name, "type et_password secret01", "click btn_login");
    }

    @Test
    public void askedForTheRealNameAnEmptyNameIsRefused() {
        String name = register("secret01", false);
        loginUntilAsked(name);
        String out = run("click btn_in");
        // Submitting with nothing typed is refused with a toast.
        assertTrue(out, out.contains("toast: 请填写真实姓名"));
        out = runUntil("toast: 身份证号", "type et_username 李四", "type et_identify 110105199003071230", "click btn_in");
        // A hand-typed number is refused as wrongly formatted, while the number built by idNumber
        // below is accepted.
        assertTrue(out, out.contains("toast: 身份证号格式不正确"));
        // The dialog stays open after each refusal.
        assertTrue(shown(R.id.et_identify) != null);

        out = runUntil("loginSuccess", "type et_identify " + idNumber(LocalDate.of(1990, 3, 7)), "click btn_in");
        assertTrue(out, out.contains("loginSuccess " + name));
        // An adult's verification leaves needRealName at 1; the minor's test below gets 2.
        assertEquals(1, ValnonorSDKAppService.needRealName);
    }

    @Test
    public void theFirstTimeItMayBeSkippedThenItIsForced() {
        String name = register("secret01", false);
        loginUntilAsked(name);
        // On the first login the dialog has a cancel button, and cancelling completes the login.
        assertTrue(shown(R.id.btn_cancel) != null);
        String out = runUntil("loginSuccess", "click btn_cancel");
        assertTrue(out, out.contains("loginSuccess " + name));

        loginUntilAsked(name);
        // The second login of the same unverified account forces the dialog, and the cancel button
        // is no longer shown.
        assertEquals(1, ValnonorSDKAppService.forceRealName);
        assertNull(shown(R.id.btn_cancel));
    }

    @Test
    public void aMinorGetsThePayLimitOfTheirAge() {
        String name = register("secret01", false);
        loginUntilAsked(name);
        String out = runUntil("loginSuccess", "type et_username 王五",
                "type et_identify " + idNumber(LocalDate.now().minusYears(10)), "click btn_in");
        assertTrue(out, out.contains("loginSuccess"));
        assertEquals(2, ValnonorSDKAppService.needRealName);
        // A ten-year-old's verification sets payLimit to 50.0.
        assertEquals(50.0, ValnonorSDKAppService.payLimit, 0);

        // the next login carries the rule itself, without asking
        ValnonorSDKAppService.payLimit = 0;
        showLogin(false);
        out = runUntil("loginSuccess", "type et_account " + name, "type et_password secret01", "click btn_login");
        assertTrue(out, out.contains("loginSuccess " + name));
        assertEquals(50.0, ValnonorSDKAppService.payLimit, 0);
        assertFalse(out, out.contains("身份证"));
    }
}
