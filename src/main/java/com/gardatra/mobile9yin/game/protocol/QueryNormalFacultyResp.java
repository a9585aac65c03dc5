/*
 * Reply with ID 18 that carries a result code and, only when that code equals SUCCESS, the faculty
 * block encoded and decoded by BaseFacultyMessage.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

// 普通阵法信息查询应答
public class QueryNormalFacultyResp extends BaseFacultyMessage {
	public static final long ID = 18L;

	public static final int SUCCESS = 11;

	protected long getId() {
		return ID;
	}

	protected void encodeMsg(MessageBuilder mb) {
		mb.write(result);
		encodeFacultyMsg(mb);
	}

	protected void decodeMsg(Message resp) {
		result = (Long) resp.nextArg();
		if (result == SUCCESS) {
			decodeFacultyMsg(resp);
		}
	}
}
