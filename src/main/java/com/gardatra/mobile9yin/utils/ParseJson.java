/*
 * Reads the login reply with fastjson: parseLogin stores the status and session token in a
 * LoginInfo and appends one Server per server-list entry to the caller's list.
 */
package com.gardatra.mobile9yin.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardatra.mobile9yin.domain.LoginInfo;
import com.gardatra.mobile9yin.domain.Server;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ParseJson {

	private static List<String> keys = Arrays.asList("skills","skill_type", "skill_level", "skill_prop",
			"neigong_type", "neigongs", "neigong_level", "neigong_prop",
			"skill_mengpai");
	private static String TAG = "ParseJson";

	interface Call {
		public void handle(String key, JSONArray jsa);
	}

	/**
	 * Hands each key and value of every object in the array to the handler; each value must be a
	 * JSON array.
	 */
	private static void setVar(JSONArray jsonArray, Call call) {
		for (int i = 0; i != jsonArray.size(); ++i) {
			JSONObject jso = (JSONObject) jsonArray.get(i);
			for (Map.Entry<String, Object> entry : jso.entrySet()) {
				call.handle(entry.getKey(), (JSONArray) entry.getValue());
			}
		}
	}

	public static void parseLogin(String result, LoginInfo loginInfo,
			List<Server> servers) {
		// The casts need status to be an integer, t a string and server_list an array of objects.
		Map map = JSON.parseObject(result, Map.class);
		loginInfo.setErrorCode((Integer) map.get("status"));
		loginInfo.setSessionID((String) map.get("t"));
		
		JSONArray jsa = (JSONArray) map.get("server_list");
		// A missing or empty server list leaves servers unchanged, but the status and token are
		// already set.
		if (jsa == null || jsa.size() == 0)
			return;

		for (int i = 0; i != jsa.size(); ++i) {
			JSONObject jso = (JSONObject) jsa.get(i);
			Logger.d(String.valueOf(jso.getString("role_id")));
			servers.add(new Server(jso.getInteger("id"), jso
					.getInteger("tickt_count"), jso.getString("host"), jso
					.getString("name"), jso.getInteger("port"), jso
					.getString("role_id"), jso.getString("role_name"), jso
					.getString("school")));
		}

	}

}
