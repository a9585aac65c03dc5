/*
 * Request that carries only the inherited passport as its single argument; encodeMsg writes it and
 * decodeMsg reads it back from the same position.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class QueryActFaculty extends LogicMessage {
	public static final long ID = 21L;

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
