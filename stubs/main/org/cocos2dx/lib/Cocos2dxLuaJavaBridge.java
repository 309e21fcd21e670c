package org.cocos2dx.lib;

/**
 * Stand-in for the engine's Lua-Java bridge. There is no Lua VM here: a call to a Lua function is
 * printed as "lua <handler> <- <message>" on the console.
 */
public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("lua " + luaFunctionId + " <- " + value);
        return 0;
    }
}
