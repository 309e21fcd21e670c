/*
 * Schedules local push alarms through PushManager, advances time with wait, and lists what the
 * notification area shows. Alarms fire after their own delay in seconds, counted from when addPush
 * runs. Each notification takes the app name set when it fires.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PushManagerTest extends ConsoleTestBase {

    @Test
    public void showsEachAlarmsOwnMessageWhenItFires() {
        String out = run("PushManager.addPush t Second 60", "PushManager.addPush t \"Castle ready\" 5", "wait 3000",
                "notifications");
        assertTrue(out, out.contains("0 notification(s)"));
        // At 6 s only the 5 s alarm has fired, under nslm2. The app name set next is used by the
        // 60 s alarm, which was scheduled before it.
        out = run("wait 3000", "notifications", "PushManager.setAppName Lords", "wait 60000", "notifications");
        assertTrue(out, out.contains("notification 0: nslm2 | Castle ready"));
        assertTrue(out, out.contains("notification 1: Lords | Second"));
        // The app name is static, so it is put back here before other tests run.
        PushManager.setAppName("");
    }

    @Test
    public void aPushSetAfterTimeHasPassedWaitsItsOwnDelay() {
        // Ten seconds pass before either alarm is set; 2.5 s later only the 2 s one shows, and the
        // 8 s one appears by 8.5 s.
        String out = run("wait 10000", "PushManager.addPush t5 \"later one\" 8", "PushManager.addPush t6 \"sooner one\" 2",
                "wait 2500", "notifications");
        assertTrue(out, out.contains("notification 0: nslm2 | sooner one"));
        assertFalse(out, out.contains("later one"));
        out = run("wait 6000", "notifications");
        assertTrue(out, out.contains("notification 1: nslm2 | later one"));
    }

    @Test
    public void removesPendingAlarmsAndShownNotifications() {
        // removePushAll cancels the 5 s alarm but leaves the notification already shown;
        // removeNotifyPushAll clears that.
        String out = run("PushManager.addPush t shown 1", "wait 2000", "PushManager.addPush t pending 5",
                "PushManager.removePushAll", "wait 10000", "notifications");
        assertTrue(out, out.contains("notification 0: nslm2 | shown"));
        assertFalse(out, out.contains("pending"));
        out = run("PushManager.removeNotifyPushAll", "notifications");
        assertTrue(out, out.contains("0 notification(s)"));
    }

    @Test
    public void aTapOpensTheGameAfterTheFirst() {
        // With isFirst set, the first tap does not bring AppActivity forward and the second does.
        PushManager.isFirst = true;
        String out = run("PushManager.addPush t hello 1", "wait 2000", "tap 0");
        assertFalse(out, out.contains("AppActivity brought to front"));
        out = run("tap 0");
        assertTrue(out, out.contains("AppActivity brought to front"));
    }
}
