/*
 * Calls FtToolsManager through console lines after setting Lua callback 5, and checks the "lua 5
 * <-" lines it prints. The calls cover the battery level, tilt events that flow only between start
 * and stop, the crash-log path, crash files passed to Lua, a requested crash and clipboard copy.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;

public class FtToolsManagerTest extends ConsoleTestBase {

    @Test
    public void sendsTheBatteryLevelToLua() {
        String out = run("FtToolsManager.lua_setCallBack 5", "FtToolsManager.getBatteryLevel");
        assertTrue(out, out.contains("lua 5 <- {\"event\":\"getBatteryLevel\",\"param\":\"76\"}"));
    }

    @Test
    public void sendsTiltToLuaOnlyBetweenStartAndStop() {
        String out = run("FtToolsManager.lua_setCallBack 5", "FtToolsManager.startGravityAnimate", "sensor 1.5 -2 9.8");
        // Sensor readings 1.5, −2, 9.8 arrive as x −1.5 and y 2: x and y are negated and z is not
        // sent.
        assertTrue(out, out.contains("lua 5 <- {\"event\":\"GravityRotationEvent\",\"x\":-1.5,\"y\":2}"));
        out = run("FtToolsManager.stopGravityAnimate", "sensor 3 3 9.8");
        // After stopGravityAnimate a new reading sends no event.
        assertFalse(out, out.contains("GravityRotationEvent"));
    }

    @Test
    public void keepsTheCrashPathSavesCrashesThroughLuaAndCrashesOnRequest() {
        String out = run("FtToolsManager.lua_setCallBack 5", "FtToolsManager.setCrashLogPath /sdcard/crash.log",
                "FtToolsManager.getCrashFilePath", "FtToolsManager.saveCrashFile \"stack at line 3\"");
        assertTrue(out, out.contains("=> /sdcard/crash.log"));
        assertTrue(out, out.contains("lua 5 <- {\"event\":\"saveCrashFile\",\"param\":\"stack at line 3\"}"));
        out = run("FtToolsManager.crashFunc");
        // crashFunc ends in a NullPointerException, which the console prints as an error line.
        assertTrue(out, out.contains("error: java.lang.NullPointerException"));
    }

    @Test
    public void copiesTextToTheClipboard() {
        run("FtToolsManager.copyToClipboard \"invite code 42\"");
        // The copied text is read back from the system clipboard of the front activity.
        ClipboardManager clipboard = (ClipboardManager) console.front().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
