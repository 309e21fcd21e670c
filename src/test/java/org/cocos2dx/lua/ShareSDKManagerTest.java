/*
 * Calls showShare with every argument and expects 0 back and a share chooser sent to another app,
 * then checks that getRecPath returns the activity's files directory.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShareSDKManagerTest extends ConsoleTestBase {

    @Test
    public void opensTheShareSheetAndAnswersZero() {
        String out = run("ShareSDKManager.showShare img title url text comment site siteUrl", "ShareSDKManager.getRecPath");
        assertTrue(out, out.contains("=> 0"));
        assertTrue(out, out.contains("to another app: Intent { act=android.intent.action.CHOOSER"));
        assertTrue(out, out.contains("=> " + console.front().getFilesDir().getAbsolutePath()));
    }
}
