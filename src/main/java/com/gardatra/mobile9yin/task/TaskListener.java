/*
 * Callback contract for a GenericTask's lifecycle: before execution, progress updates, completion
 * with a TaskResult, and cancellation.
 */
package com.gardatra.mobile9yin.task;

public interface TaskListener {
	public abstract void onPreExecute(GenericTask task);
	
	public abstract void onProgressUpdate(GenericTask task, Object param);
	
	public abstract void onPostExecute(GenericTask task, TaskResult result);

	public abstract void onCancelled(GenericTask task);
}
