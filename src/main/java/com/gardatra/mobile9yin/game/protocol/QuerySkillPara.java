/*
 * Request with ID 31 carrying only the inherited passport, which encodeMsg writes and decodeMsg
 * reads from the same single slot.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class QuerySkillPara extends LogicMessage {
	public static final long ID = 31L;

	protected long getId() {
		return ID;
	}

	protected void encodeMsg(MessageBuilder mb) {
		mb.write(passport);
	}

	protected void decodeMsg(Message resp) {
		passport = (String) resp.nextArg();
	}
}
