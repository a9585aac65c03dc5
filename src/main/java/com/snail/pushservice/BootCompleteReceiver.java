/*
 * On the boot-completed broadcast, reads the push connection settings kept in the
 * "client_preferences" shared preferences. If all three are present, it configures a new
 * ServiceManager with them and the "notification" drawable, then starts the push service. Any
 * other broadcast action is ignored.
 */
package com.snail.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardatra.mobile9yin.utils.LogUtil;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 只处理开机广播
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			ServiceManager serviceManager = new ServiceManager(context);

			// 获取原广播保存在本地的信息
			SharedPreferences sp = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
			String apiKey = sp.getString("API_KEY", "");
			String host = sp.getString("XMPP_HOST", "");
			int port = sp.getInt("XMPP_PORT", 0);
			LogUtil.d("TAG", "boot complete with " + host + ", " + port);

			// Absent keys fall back to an empty string or port 0, so with no saved connection the
			// receiver returns here and starts nothing.
			if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(host)
					|| port <= 0) {
				return;
			}

			// 设置推送服务的连接
			serviceManager.setConnection(apiKey, host, String.valueOf(port));
			// getIdentifier yields 0 when the package has no drawable named "notification", and
			// that 0 is passed on as it is.
			serviceManager.setNotificationIcon(context.getResources().getIdentifier("notification", "drawable", context.getPackageName()));

			// 开启推送服务
			serviceManager.startService();
		}
	}

	}
