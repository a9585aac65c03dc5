/*
 * Reply with ID 16: a result code followed, only when it equals SUCCESS, by the faculty block that
 * BaseFacultyMessage encodes and decodes.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

// 帮派武功查询应答
public class QueryPlayerSkillInfoResp extends BaseFacultyMessage {
	public static final long ID = 16L;

	public static final int SUCCESS = 9;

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
