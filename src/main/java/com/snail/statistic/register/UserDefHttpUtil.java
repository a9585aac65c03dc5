/*
 * Reports resume, pause and custom events by joining channel, device and game fields with "|" and
 * posting the result as the form body "data=<record>" to one of three fixed URLs. Resume and pause
 * each have an overload that puts a caller value in field 6 instead of a single space. Only the
 * account is URL-encoded. A "|" inside any other field would shift the field positions the record
 * relies on.
 */
package com.snail.statistic.register;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.gardatra.mobile9yin.utils.HttpUtil;
import com.snail.util.PhoneUtil;
import com.snail.util.SnailUtil;

import java.net.URLEncoder;

public class UserDefHttpUtil {
	private static final String TAG = "UserDefHttpUtil";

	/**
	 * The record travels in the POST body, so these URLs never carry any data themselves.
	 */
	private static final String resume = "http://stats.example/_resume.gif";
	private static final String pause = "http://stats.example/_pause.gif";
	private static final String event = "http://stats.example/_event.gif";

	/**
	 * Resume records have nine fields: channel, MAC, UUID, version, model, OS, a single space,
	 * account, game ID. For example, channel "c1", account "a b" and game "g9" give
	 * "c1|<mac>|<uuid>|<ver>|<model>|Android <release>| |a+b|g9".
	 */
	public static void resume(Context context, String channelID, String account, String gameID) {
		StringBuilder sb = new StringBuilder();
		try {
			Log.d(TAG, "Start resume ");
			String gameVersion = SnailUtil.getAppVersion();
			Log.d(TAG, "gameVersion is  "+gameVersion);

			/**0。 渠道标识 Cha **/
			sb.append(channelID + "|");
			/**1,设备mac*/
			sb.append(SnailUtil.getMacAddress() + "|");
			/**2,设备uuid*/
			sb.append(PhoneUtil.getDeviceUUID() + "|");
			/**3,游戏版本*/
			sb.append(gameVersion + "|");
			/***4.机型*/
			sb.append(Build.MODEL + "|");
			
			/***5*/
			sb.append("Android " + Build.VERSION.RELEASE + "|");
			
			/***6*/
			sb.append(" " + "|");
			
			// Encoding turns a space into "+" and escapes "|" and "&", so the account cannot break
			// the field count or the form body. A null account makes encode throw; the catch logs
			// it and nothing is posted.
			sb.append(URLEncoder.encode(account) + "|");
			
			// The last field has no trailing separator.
			sb.append(gameID);
			
			Log.d(TAG, "resume before sb is " + sb.toString());
			// The result only reaches the listener, which logs it, so callers get no success or
			// failure signal.
			HttpUtil.post(resume, "data=" + sb.toString(),
					new HttpUtil.HttpCallbackListener() {
						@Override
						public void onSuccess(String result) {
							Log.d(TAG, "resume http post Success");
						}

						@Override
						public void onFailure(String errorMsg ,Throwable tr) {
							Log.d(TAG, "resume http post error == " + errorMsg + "**** "+tr);

						}
					});
			
			Log.d(TAG, "sb is -------------- data=" + sb.toString());
		} catch (Exception e) {
			Log.d(TAG, "resume exception is " + e);
		}
	}

	/**
	 * Same record as the four-argument resume, except field 6 carries fenBianlu. A null fenBianlu
	 * is written as the text "null".
	 */
	public static void resume(Context context, String channelID, String account, String gameID,String fenBianlu) {
		StringBuilder sb = new StringBuilder();
		try {
			Log.d(TAG, "Start resume ");
			String gameVersion = SnailUtil.getAppVersion();
			Log.d(TAG, "gameVersion is  "+gameVersion);

			/**0。 渠道标识 Cha **/
			sb.append(channelID + "|");
			/**1,设备mac*/
			sb.append(SnailUtil.getMacAddress() + "|");
			/**2,设备uuid*/
			sb.append(PhoneUtil.getDeviceUUID() + "|");
			/**3,游戏版本*/
			sb.append(gameVersion + "|");
			/***4.机型*/
			sb.append(Build.MODEL + "|");
			
			/***5*/
			sb.append("Android " + Build.VERSION.RELEASE + "|");
			
			/***6*/
			sb.append(fenBianlu + "|");
			
			sb.append(URLEncoder.encode(account) + "|");
			
			sb.append(gameID);
			
			Log.d(TAG, "resume before sb is " + sb.toString());
			HttpUtil.post(resume, "data=" + sb.toString(),
					new HttpUtil.HttpCallbackListener() {
						@Override
						public void onSuccess(String result) {
							Log.d(TAG, "resume http post Success");
						}

						@Override
						public void onFailure(String errorMsg ,Throwable tr) {
							Log.d(TAG, "resume http post error == " + errorMsg + "**** "+tr);

						}
					});

			Log.d(TAG, "sb is -------------- data=" + sb.toString());
		} catch (Exception e) {
			Log.d(TAG, "resume exception is " + e);
		}
	}

	/**
	 * Builds the same nine-field record as the four-argument resume; only the target URL differs.
	 */
	public static void pause(Context context, String channelID, String account, String gameID) {
		Log.d(TAG, "Start pause ");
		StringBuilder sb = new StringBuilder();
		try {
			String gameVersion = SnailUtil.getAppVersion();
			Log.d(TAG, "gameVersion is  "+gameVersion);

			/**0。 渠道标识 Cha **/
			sb.append(channelID + "|");
			/**1,设备mac*/
			sb.append(SnailUtil.getMacAddress() + "|");
			/**2,设备uuid*/
			sb.append(PhoneUtil.getDeviceUUID() + "|");
			/**3,游戏版本*/
			sb.append(gameVersion + "|");
			/***4.机型*/
			sb.append(Build.MODEL + "|");
			/***5*/
			sb.append("Android " + Build.VERSION.RELEASE + "|");
			/***6*/
			sb.append(" " + "|");
			sb.append(URLEncoder.encode(account) + "|");
			sb.append(gameID);

			Log.d(TAG, "pause before sb is " + sb.toString());
			HttpUtil.post(pause, "data=" + sb.toString(),
					new HttpUtil.HttpCallbackListener() {
						@Override
						public void onSuccess(String result) {
							Log.d(TAG, "pause http post Success");
						}

						@Override
						public void onFailure(String errorMsg ,Throwable tr) {
							Log.d(TAG, "pause http post error == " + errorMsg + "**** "+tr);

						}
					});

			Log.d(TAG, "sb is  " + sb.toString());
		} catch (Exception e) {
			Log.d(TAG, "pause exception is " + e);
		}
	}
	/**
	 * Pause counterpart of the five-argument resume, with fenBianlu in field 6.
	 */
	public static void pause(Context context, String channelID, String account, String gameID,String fenBianlu) {
		Log.d(TAG, "Start pause ");
		StringBuilder sb = new StringBuilder();
		try {
			String gameVersion = SnailUtil.getAppVersion();
			Log.d(TAG, "gameVersion is  "+gameVersion);

			/**0。 渠道标识 Cha **/
			sb.append(channelID + "|");
			/**1,设备mac*/
			sb.append(SnailUtil.getMacAddress() + "|");
			/**2,设备uuid*/
			sb.append(PhoneUtil.getDeviceUUID() + "|");
			/**3,游戏版本*/
			sb.append(gameVersion + "|");
			/***4.机型*/
			sb.append(Build.MODEL + "|");
			/***5*/
			sb.append("Android " + Build.VERSION.RELEASE + "|");
			/***6*/
			sb.append(fenBianlu + "|");
			sb.append(URLEncoder.encode(account) + "|");
			sb.append(gameID);

			Log.d(TAG, "pause before sb is " + sb.toString());
			HttpUtil.post(pause, "data=" + sb.toString(),
					new HttpUtil.HttpCallbackListener() {
						@Override
						public void onSuccess(String result) {
							Log.d(TAG, "pause http post Success");
						}

						@Override
						public void onFailure(String errorMsg ,Throwable tr) {
							Log.d(TAG, "pause http post error == " + errorMsg + "**** "+tr);

						}
					});

			Log.d(TAG, "sb is  " + sb.toString());
		} catch (Exception e) {
			Log.d(TAG, "pause exception is " + e);
		}
	}

	/**
	 * Event records have seven fields in a different order: event ID, channel, MAC, UUID, version,
	 * account, game ID. They carry no model, OS or field-6 value. For example, event "e1" and
	 * channel "c1" give "e1|c1|<mac>|<uuid>|<ver>|<account>|<game>".
	 */
	public static void event(Context context, String eventID, String channelID,String account, String gameID) {
		StringBuilder sb = new StringBuilder();
		try {
			String gameVersion = SnailUtil.getAppVersion();

			/**0。 事件编号**/
			sb.append(eventID + "|");
			/**1。 渠道标识 **/
			sb.append(channelID + "|");
			/**2,设备mac*/
			sb.append(SnailUtil.getMacAddress() + "|");
			/**3,设备uuid*/
			sb.append(PhoneUtil.getDeviceUUID() + "|");
			/**4,游戏版本*/
			sb.append(gameVersion + "|");
			/**5,账号*/
			sb.append(URLEncoder.encode(account) + "|");
			/**6,游戏ID*/
			sb.append(gameID);

			Log.d(TAG, "event before sb is " + sb.toString());
			HttpUtil.post(event, "data=" + sb.toString(),
					new HttpUtil.HttpCallbackListener() {
						@Override
						public void onSuccess(String result) {
							Log.d(TAG, "event http post Success");
							// Unlike the other listeners, this one also logs the server's response
							// body, under the tag "TAG".
							Log.d("TAG",result);
						}

						@Override
						public void onFailure(String errorMsg ,Throwable tr) {
							Log.d(TAG, "event http post error == " + errorMsg + "**** "+tr);

						}
					});

			Log.d(TAG, "event sb is  " + sb.toString());
		} catch (Exception e) {
			Log.d(TAG, "event exception is " + e);
		}
	}
}
