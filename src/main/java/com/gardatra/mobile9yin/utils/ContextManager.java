package com.gardatra.mobile9yin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * Global context will be setup in this class.
 * 
 */
public final class ContextManager {
	
	private static Context context;

	/**
	 * Keeps the first valid context, but an Activity always replaces it.
	 */
	public static void setContext(Context context) {
		// A context whose getApplicationContext() returns null is ignored entirely.
		if (context!=null&&context.getApplicationContext()!=null&&(ContextManager.context == null || context instanceof Activity) ) {
			ContextManager.context = context;
		}
	}
	

	public static Context getContext() {
		return context;
	}
	
	public static String getString(int resId, Object... formatArgs) {
		// Returns an empty string while no context has been set.
		return context != null ? context.getString(resId, formatArgs) : "";
	}

	public static Resources getResources() {
		// Requires setContext to have run first; with no context set this throws.
		return context.getResources();
	}

}
