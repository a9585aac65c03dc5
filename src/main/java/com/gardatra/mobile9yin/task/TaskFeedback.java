/*
 * Keeps one feedback object per integer type in a static map. getInstance rebinds the context on
 * every call, so the dialog appears over whichever context asked last. start dismisses any earlier
 * dialog before showing a new indeterminate one, so at most one dialog per type is open.
 */
package com.gardatra.mobile9yin.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.SparseArray;

/**
 * 任务进度提示, 每种类型一个实例; 类型 1 为进度对话框
 */
public class TaskFeedback {
	private static final SparseArray<TaskFeedback> instances = new SparseArray<TaskFeedback>();

	private Context context;
	private ProgressDialog dialog;

	public static synchronized TaskFeedback getInstance(int type, Context context) {
		TaskFeedback feedback = instances.get(type);
		if (feedback == null) {
			feedback = new TaskFeedback();
			instances.put(type, feedback);
		}
		feedback.context = context;
		return feedback;
	}

	public void start(String prompt) {
		cancel();
		dialog = ProgressDialog.show(context, "", prompt, true);
	}

	public void cancel() {
		// Guarded so that calling cancel twice, or before start, does nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
