/*
 * Outcome codes a task reports through TaskListener.onPostExecute.
 */
package com.gardatra.mobile9yin.task;

public enum TaskResult {
	
	// normal ok
	OK,
	
	FAILED,
	
	CANCELLED,
		
	NOT_FOLLOWED_ERROR,

	IO_ERROR,
	
	AUTH_ERROR;

}
