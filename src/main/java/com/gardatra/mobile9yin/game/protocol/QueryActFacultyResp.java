/*
 * Reply with ID 22, one above the ID 21 query. It holds a result code, then on success the faculty
 * block handled by BaseFacultyMessage, then eight Long values; encodeMsg and decodeMsg must keep
 * this same order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class QueryActFacultyResp extends BaseFacultyMessage {

	public static final long ID = 22L;

	public static final int SUCCESS = 15;

	public Long isDouble;

	public Long sliveDoubleRemain;

	public Long suiSliveRemain;

	public Long suiSlive;

	public Long zhengSlive;

	public Long medicine1;

	public Long medicine2;

	public Long medicine3;

	protected long getId() {
		return ID;
	}

	protected void encodeMsg(MessageBuilder mb) {
		mb.write(result);
		encodeFacultyMsg(mb);
		mb.write(isDouble, sliveDoubleRemain, suiSliveRemain, suiSlive,
				zhengSlive, medicine1, medicine2, medicine3);
	}

	protected void decodeMsg(Message resp) {
		result = (Long) resp.nextArg();
		// Only the SUCCESS code carries a payload; for any other code just result is read, and the
		// faculty and Long fields keep their previous values, which are null on a fresh instance.
		if (result == SUCCESS) {
			decodeFacultyMsg(resp);
			isDouble = (Long) resp.nextArg();
			sliveDoubleRemain = (Long) resp.nextArg();
			suiSliveRemain = (Long) resp.nextArg();
			suiSlive = (Long) resp.nextArg();
			zhengSlive = (Long) resp.nextArg();
			medicine1 = (Long) resp.nextArg();
			medicine2 = (Long) resp.nextArg();
			medicine3 = (Long) resp.nextArg();

		}
	}
}
