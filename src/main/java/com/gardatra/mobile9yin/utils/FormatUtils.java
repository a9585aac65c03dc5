/*
 * Provides a static initFaculty method that takes no arguments and returns nothing.
 */
package com.gardatra.mobile9yin.utils;

public class FormatUtils {
	
	public static void initFaculty() {
		
	}
}
