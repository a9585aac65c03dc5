/*
 * Static shortcuts that start or cancel the TaskFeedback obtained by getInstance(1, context),
 * showing a loading message or hiding it.
 */
package com.gardatra.mobile9yin.task;

import android.content.Context;

public class SimpleFeedBack {
	
	public static void showLoading(Context context, String loadingInfo) {
		TaskFeedback feedback = TaskFeedback.getInstance(1, context);
		
		feedback.start(loadingInfo);
	}
	
	public static void hideLoading(Context context) {
		TaskFeedback feedback = TaskFeedback.getInstance(1, context);
		
		feedback.cancel();
	}

}
