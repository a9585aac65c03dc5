/*
 * Static registry that callers feed from activity lifecycle callbacks, with add on creation and
 * remove on destruction. The most recently added entry counts as the top activity, and finishAll
 * empties the list after finishing every entry.
 */
package com.gardatra.mobile9yin.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存活的 Activity 列表, 按创建顺序, 最后一个是最上层
 */
public class ActivityManagers {

	private static List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有 Activity. 遍历副本, 因为 finish 之后 onDestroy 会调用 remove
	 */
	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Activities already finishing are skipped so finish is not requested twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public static Activity getTopActivity() {
		if (activities.isEmpty()) {
			return null;
		}
		return activities.get(activities.size() - 1);
	}

	public static List<Activity> getActivities() {
		// Returns the live list, so changes made through it alter the registry.
		return activities;
	}
}
