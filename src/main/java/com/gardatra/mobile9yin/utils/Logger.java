/*
 * Writes debug and error messages under one fixed tag, with no level check in either method.
 */
package com.gardatra.mobile9yin.utils;

import android.util.Log;

public class Logger {
	static final String LOG_PREFIX = "MobileGardatra";
	static final int LOG_LEVEL = 0;
	static final int LOG_DEBUG = 1;
	static final int LOG_Error = 5;

	static public void d(String msg) {
		Log.d(LOG_PREFIX, msg);
	}

	static public void e(String msg) {
		Log.e(LOG_PREFIX, msg);
	}
}
