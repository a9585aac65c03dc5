/*
 * Declares three static string transforms whose bodies are native code.
 */
package com.gardatra.mobile9yin.utils;

public class SecrityUtil {
    public native static String encodeData(String data);
    public native static String encodeScoketData(String data);
    public native static String deodeSocketData(String data);
}
