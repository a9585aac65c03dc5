/*
 * Static helpers that work through a context: installing a bundled APK, reading the app's version
 * name, and reading the current Wi-Fi connection's MAC string.
 */
package com.snail.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.common.io.ByteStreams;
import com.gardatra.mobile9yin.utils.LogUtil;
import com.snail.SnailApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SnailUtil {

	/**
	 * 把 assets 中的安装包复制出来并打开系统安装界面; 复制失败时什么也不做
	 */
	public static void installApp(Context ctx, String apkAssetName) {
		// Written to the app-specific external files directory, where the installer can read it by
		// file URI.
		File apk = new File(ctx.getExternalFilesDir(null), apkAssetName);
		try {
			InputStream in = ctx.getAssets().open(apkAssetName);
			OutputStream out = new FileOutputStream(apk);
			ByteStreams.copy(in, out);
			in.close();
			out.close();
		} catch (Exception e) {
			LogUtil.e("SnailUtil", "copy " + apkAssetName + " failed", e);
			// Returning here means the installer is never opened on a copy that failed.
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because ctx may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static String getAppVersion() {
		Context context = SnailApp.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Callers get an empty string rather than an exception.
			return "";
		}
	}

	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) SnailApp.getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Empty string when the Wi-Fi service reports no connection info.
		return info != null ? info.getMacAddress() : "";
	}
}
