/*
 * Declares a callback interface with one timeOut notification method.
 */
package com.gardatra.mobile9yin.app;

public class TimeOutListener {

	public interface OnTimeOutListener {
		void timeOut();
	}

}
