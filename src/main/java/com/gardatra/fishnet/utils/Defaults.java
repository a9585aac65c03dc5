/*
 * Shared constants: placeholder values for missing data, numeric status and error codes,
 * deployment stage names, and result strings; getResult maps a boolean to one of the result
 * strings.
 */
package com.gardatra.fishnet.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public class Defaults {
	
	public static final List EMPTY_LIST = ImmutableList.of();
	
	public static final Map EMPTY_MAP = ImmutableMap.of();
	
	/**
	 * This is the text "N/A" rather than an empty string, so a check against "" will not match it.
	 */
	public static final String EMPTY_STRING = "N/A";
	
	public static final int EMPTY_NUMBER = -1;
			
	public static final int SUCCESS_NUMBER = 1;
	
	public static final int FAIL_NUMBER = 0;
	
	public static final int REPEAT_BUY = 10001;
	
	public static final int NO_TICKET = 10002;
	
	public static final int TICKET_ERROR = 10003;
	
	public static final String NIGHTLY_STAGE = "nightly";
	
	public static final String DEV_STAGE = "dev";
	
	public static final String PRODUCTION_STAGE = "production";
	
	public static final String SUCCESS = "success";
	
	public static final String FAIL = "fail";

	
	/**
	 * true gives "success" and false gives "fail".
	 */
	public static String getResult(boolean success) {
		return success ? SUCCESS : FAIL;
	}

}
