/*
 * Checks that the console starts AppActivity in front and that a Lua callback id set through
 * LBSDKManager is read back as 3.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppActivityTest extends ConsoleTestBase {

    @Test
    public void startsTheGameAndAnswersLuaCalls() {
        assertTrue(console.front() instanceof AppActivity);
        String out = run("LBSDKManager.setQueryUpdateLuaCallBack 3", "LBSDKManager.getQueryUpdateLuaCallBack 0");
        assertTrue(out, out.contains("=> 3"));
    }
}
