package com.gardatra.mobile9yin.task;

import android.os.AsyncTask;

/**
 * 后台任务: 子类实现 _doInBackground, 在 onPostExecute 中处理结果。
 * execute() 使用 AsyncTask 的串行执行器, 任务依次运行。
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

	protected abstract TaskResult _doInBackground(TaskParams... params);

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}
}
