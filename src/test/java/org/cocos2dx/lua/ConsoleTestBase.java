package org.cocos2dx.lua;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.cocos2dx.lib.LuaConsole;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Starts the game as the README's start does and runs console lines, returning what they printed
 * (Lua callbacks included).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConsoleTestBase {
    protected LuaConsole console;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    private PrintStream original;

    @Before
    public void startGame() {
        original = System.out;
        final PrintStream through = original;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                through.write(b);
                captured.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                through.write(b, off, len);
                captured.write(b, off, len);
            }
        }, true));
        console = new LuaConsole();
        console.launchGame();
    }

    @After
    public void restoreOutput() {
        System.setOut(original);
    }

    /** Runs the lines and returns everything printed meanwhile. */
    protected String run(String... lines) {
        int from = captured.size();
        for (String line : lines) {
            console.exec(line);
        }
        byte[] all = captured.toByteArray();
        return new String(all, from, all.length - from, StandardCharsets.UTF_8);
    }

    /** Runs the lines, then lets the app work until the output holds expected (at most 10 s). */
    protected String runUntil(String expected, String... lines) {
        String out = run(lines);
        long end = System.currentTimeMillis() + 10000;
        while (!out.contains(expected) && System.currentTimeMillis() < end) {
            out += run("wait 0");
        }
        return out;
    }

    /** The param of the last Lua event of that name in the output. */
    protected static String luaParam(String out, String event) {
        String param = null;
        for (String line : out.split("\n")) {
            if (line.startsWith("lua ") && line.contains("\"event\":\"" + event + "\"")) {
                param = JSON.parseObject(line.substring(line.indexOf("<- ") + 3)).getString("param");
            }
        }
        assertNotNull(out, param);
        return param;
    }

    /** The string the page got in its last call to that JS function in the output. */
    protected static String pageParam(String out, String function) {
        String call = "page <- javascript:" + function + "('";
        assertTrue(out, out.contains(call));
        String param = out.substring(out.lastIndexOf(call) + call.length());
        return (String) JSON.parse("\"" + param.substring(0, param.indexOf("')\n")) + "\"");
    }
}
