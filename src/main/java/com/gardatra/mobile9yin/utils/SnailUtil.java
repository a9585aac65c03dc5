/*
 * Offers static helpers over system services fetched from the NYApp context: notifications, the
 * device ID, network state and dialogs. Each service manager is looked up on first use and cached
 * in a static field.
 */
package com.gardatra.mobile9yin.utils;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.gardatra.mobile9yin.app.NYApp;

/**
 * 公共方法
 */
public class SnailUtil {
	/** 系统信息通知管理 */
	private static NotificationManager noticeManager;
	/** IMEI码管理 */
	private static TelephonyManager telephonyManager;
	/** 网络连接管理 */
	private static ConnectivityManager connManager;

	/**
	 * 获取消息通知管理
	 */
	public static NotificationManager getNoticeManager() {
		if (noticeManager == null) {
			noticeManager = (NotificationManager) NYApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return noticeManager;
	}

	/**
	 * 获取IMEI码
	 */
	public static String getIMEICode() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) NYApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		}
		// getDeviceId needs the phone-state permission and may return null where no ID exists.
		return telephonyManager.getDeviceId();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		if (connManager == null) {
			connManager = (ConnectivityManager) NYApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// No active network gives null, so this returns false; otherwise the network must be both
		// available and connected.
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * 创建对话框
	 */
	public static AlertDialog.Builder createDialog(Context context, String title, String message) {
		// Only title and message are set; the caller adds buttons and shows it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}

}
