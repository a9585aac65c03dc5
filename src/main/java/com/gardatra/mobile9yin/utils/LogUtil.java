/*
 * Wraps android.util.Log so that each message is written under the given tag prefixed with
 * "mobile9yin-", and only when the static threshold allows it. Levels rise from VERBOSE 1 to
 * NOTHING 6, and each method prints only when LEVEL is at or below its own level.
 */
package com.gardatra.mobile9yin.utils;

import android.util.Log;

public class LogUtil {
    public static final int VERBOSE = 1;

    /**
     * INFO ranks below DEBUG here, so a DEBUG threshold suppresses i calls.
     */
    public static final int INFO = 2;

    public static final int DEBUG = 3;

    public static final int WARN = 4;

    public static final int ERROR = 5;

    public static final int NOTHING = 6;

    /**
     * With LEVEL at WARN (4), only w and e print: d checks 4 <= 3 and stays silent. Setting
     * NOTHING (6) silences e too, since 6 <= 5 fails.
     */
    private static int LEVEL = WARN;

    public final static String APPLICATION_NAME = "mobile9yin-";

    public static void v(String tag, String msg) {
        if (LEVEL <= VERBOSE)
            Log.v(APPLICATION_NAME + tag, msg);
    }

    public static void v(String tag, String msg, Throwable e) {
        if (LEVEL <= VERBOSE)
            Log.v(APPLICATION_NAME + tag, msg, e);

    }

    public static void i(String tag, String msg) {
        if (LEVEL <= INFO)
            Log.i(APPLICATION_NAME + tag, msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        if (LEVEL <= INFO)
            Log.i(APPLICATION_NAME + tag, msg, e);
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= DEBUG) {
            Log.d(APPLICATION_NAME + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable e) {
        if (LEVEL <= DEBUG) {
            Log.d(APPLICATION_NAME + tag, msg, e);
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= WARN)
            Log.w(APPLICATION_NAME + tag, msg);
    }

    public static void w(String tag, Throwable e) {
        if (LEVEL <= WARN)
            Log.w(APPLICATION_NAME + tag, e);
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= ERROR)
            Log.e(APPLICATION_NAME + tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (LEVEL <= ERROR)
            Log.e(APPLICATION_NAME + tag, msg, e);
    }

}
