/*
 * Builds the login JSON used for login verification: cp_uid and cp_token, with null replaced by an
 * empty string, plus a fixed sdk_version; a JSONException is printed and the object is returned as
 * filled so far.
 */
package com.mellerel.foryougu;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {
	/**
	 * 获取登录所需参数
	 * 
	 * @param userid
	 *            用户ID
	 * @param token
	 *            登录token
	 * 
	 * @return 登录参数JSONObject
	 */
	public static final JSONObject loginParam(String userid, String token) {
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("cp_uid", null == userid ? "" : userid);
			jsonobject.put("cp_token", null == token ? "" : token);
			jsonobject.put("sdk_version", "20190313");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject;
	}
}
