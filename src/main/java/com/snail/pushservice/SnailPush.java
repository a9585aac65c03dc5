/*
 * Static entry point for the push service. startPushService creates one shared ServiceManager on
 * first use from the application Context, sets the connection and the notification icon, then
 * starts it. stopPushService acts only after a start has created that instance.
 */
package com.snail.pushservice;

import android.content.Context;

import com.snail.SnailApp;

public class SnailPush {
	
	private static ServiceManager serviceManager;
	
	public static void startPushService(String apiKey, String host, String port) {
		Context context = SnailApp.getContext();
		serviceManager = getServiceManager();
		
		// 设置推送服务的连接
		serviceManager.setConnection(apiKey, host, port);
		serviceManager.setNotificationIcon(context.getResources().getIdentifier("notification", "drawable", context.getPackageName()));
		
		// 开启推送服务
		serviceManager.startService();
	}
	
	public static void stopPushService() {
		if (serviceManager != null) {
			serviceManager.stopService();
		}
	}
	
	private static synchronized ServiceManager getServiceManager() {
		if (serviceManager == null) {
			serviceManager = new ServiceManager(SnailApp.getContext());
		}
		return serviceManager;
	}
	
	
}
