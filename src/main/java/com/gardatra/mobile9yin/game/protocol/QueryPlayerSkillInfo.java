/*
 * Request with ID 15 carrying the inherited passport and then a skill ID string, written and read
 * in that order by encodeMsg and decodeMsg.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

// 帮派武功查询
public class QueryPlayerSkillInfo extends LogicMessage {
	public static final long ID = 15L;

	protected long getId() {
		return ID;
	}

	protected void encodeMsg(MessageBuilder mb) {
		mb.write(passport, skillId);
	}

	protected void decodeMsg(Message resp) {
		passport = (String) resp.nextArg();
		skillId = (String) resp.nextArg();
	}

	public String skillId;
}
