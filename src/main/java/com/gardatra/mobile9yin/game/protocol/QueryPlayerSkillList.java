/*
 * Request with ID 13 whose sole argument is the inherited passport, written by encodeMsg and read
 * back by decodeMsg.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

// 帮派武功列表查询
public class QueryPlayerSkillList extends LogicMessage {
	public static final long ID = 13L;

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
