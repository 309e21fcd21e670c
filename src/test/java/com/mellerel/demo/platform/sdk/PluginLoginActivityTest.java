/*
 * Runs the demo login activity through the console with username and password extras, against a
 * publisher server started once per class. It checks that the fields are prefilled and masked and
 * that a right account finishes with result 0 and the game id in the result intent. It also checks
 * that a wrong password or an empty field shows a toast and keeps the activity in front, and that
 * back closes with result 11. Server answers come on another thread, so login() keeps waiting
 * until the expected text appears in the output.
 */
package com.mellerel.demo.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;

import standin.PublisherServer;

public class PluginLoginActivityTest extends ConsoleTestBase {
    @BeforeClass
    public static void startServer() throws IOException {
        PublisherServer.start();
    }

    private Activity start(String extras) {
        // Extras follow the class name as key=value words; the started activity is then read back
        // as the one in front.
        run("start com.mellerel.demo.platform.sdk.PluginLoginActivity " + extras);
        return console.front();
    }

    /** Clicks Login and lets the app run until the output holds text (the answer comes on another thread). */
    private String login(String text) {
        String out = run("click Login");
        // The loop stops after 30 rounds even without the text, and the caller's assert then shows
        // the output.
        for (int i = 0; i < 30 && !out.contains(text); i++) {
            out += run("wait 10");
        }
        return out;
    }

    private static int shown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void fieldsArePrefilledAndAMissingNameClearsBoth() {
        Activity login = start("username=tester password=sandbox123");
        assertEquals(1, shown(login, "tester"));
        assertEquals(1, shown(login, "sandbox123"));
        // Without a username, neither field is filled, so the password is not found either.
        assertEquals(0, shown(start("password=sandbox123"), "sandbox123"));
    }

    @Test
    public void thePasswordShowsMasked() {
        ArrayList<View> found = new ArrayList<View>();
        start("username=tester password=sandbox123").getWindow().getDecorView().findViewsWithText(found, "sandbox123", View.FIND_VIEWS_WITH_TEXT);
        // The match works on the field's text while it displays masked through
        // PasswordTransformationMethod.
        assertTrue(((TextView) found.get(0)).getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void aRightAccountReturnsResultZeroWithTheGameId() {
        Activity login = start("username=tester password=sandbox123");
        String out = login("closed");
        // The result code is 0, and the intent carries game id "285" along with the typed
        // credentials.
        assertTrue(out, out.contains("activity PluginLoginActivity closed (result 0"));
        Intent data = shadowOf(login).getResultIntent();
        assertEquals(0, shadowOf(login).getResultCode());
        assertEquals("285", data.getStringExtra("gameId"));
        assertEquals("tester", data.getStringExtra("username"));
        assertEquals("sandbox123", data.getStringExtra("password"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        Activity login = start("username=tester password=nope");
        // The server's message is shown as a toast, and the activity neither finishes nor leaves
        // the front.
        String out = login("toast:");
        assertTrue(out, out.contains("toast: wrong password"));
        assertSame(login, console.front());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyFieldShowsAToastAndSendsNothing() {
        Activity login = start("username=tester");
        // The wait leaves time for a reply, had a request gone out.
        String out = run("click Login", "wait 100");
        assertTrue(out, out.contains("toast: name or password is empty"));
        // the server would have answered "wrong password"
        assertFalse(out, out.contains("wrong password"));
        assertSame(login, console.front());
    }

    @Test
    public void backReturnsEleven() {
        start("username=tester password=sandbox123");
        // Back closes the activity with result 11 and shows the "login cancel" toast.
        String out = run("back");
        assertTrue(out, out.contains("activity PluginLoginActivity closed (result 11)"));
        assertTrue(out, out.contains("toast: login cancel"));
    }
}
