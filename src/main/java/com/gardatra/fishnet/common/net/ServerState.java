/*
 * Server connection states, each with an int code: 1, 2 or 9.
 */
package com.gardatra.fishnet.common.net;

public enum ServerState {
	OPEN(1),
	CONNECTED(2),
	CLOSE(9);
	
	public int value;
	
	ServerState(int value) {
		this.value = value;
	}
}
