/*
 * Lazily created singleton that stores one Lua handler id for update queries; queryUpdate and
 * queryUpdateResult have empty bodies, so the id is only set, read back and reset to 0.
 */
package org.cocos2dx.lua;

public class LBSDKManager {
	
	private static LBSDKManager g_LBSDKManager = null;
	static int g_queryUpdateLuaHandler = 0;
	
	public static LBSDKManager getLBSDKManager(){
		if(g_LBSDKManager == null){
			g_LBSDKManager = new LBSDKManager();
		}
		return g_LBSDKManager;
	}
	
	public static LBSDKManager getInstance(){
		return getLBSDKManager();
	}
	
	public static void setQueryUpdateLuaCallBack(int nLuaHandler){
		g_queryUpdateLuaHandler = nLuaHandler;
	}
	
	/**
	 * The argument is ignored; the stored id is returned.
	 */
	public static int getQueryUpdateLuaCallBack(int nLuaHandler){
		return g_queryUpdateLuaHandler;
	}
	public static void resetQueryUpdateLuaCallBack(){
		g_queryUpdateLuaHandler = 0;
	}
	
	public static void queryUpdate(){
		
	}
	public static void queryUpdateResult(int nLuaHandler)
	{
		
	}
	
}
