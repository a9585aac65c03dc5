/*
 * Returns an identifier that is generated as a random UUID on the first call and stored in the
 * private "device" preferences. Being synchronized stops two concurrent first calls from storing
 * different values.
 */
package com.snail.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.SnailApp;

import java.util.UUID;

public class PhoneUtil {

	/**
	 * 本机标识: 首次调用时生成并保存, 之后不变
	 */
	public static synchronized String getDeviceUUID() {
		SharedPreferences prefs = SnailApp.getContext().getSharedPreferences("device", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
