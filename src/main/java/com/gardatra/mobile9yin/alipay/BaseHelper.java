/*
 * Static Android helpers: log writes a debug-level log line, and showDialog shows an alert with
 * icon, title, message and an OK button that only closes it.
 */
package com.gardatra.mobile9yin.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class BaseHelper {

	public static void log(String tag, String info) {
		Log.d(tag, info);
	}

	public static void showDialog(Activity context, String title, String message, int iconResId) {
		new AlertDialog.Builder(context).setIcon(iconResId).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
