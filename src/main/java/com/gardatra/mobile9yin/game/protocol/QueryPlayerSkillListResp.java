/*
 * Reply with ID 14: a result code followed by skill ID strings, one for each remaining argument.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

// 帮派武功列表查询应答
public class QueryPlayerSkillListResp extends LogicMessage {
	public static final long ID = 14L;

	public static final int SUCCESS = 7;

	public Long result;

	public String[] skills = {};

	protected long getId() {
		return ID;
	}

	protected void encodeMsg(MessageBuilder mb) {
		mb.write(result, skills);
	}

	protected void decodeMsg(Message resp) {
		result = (Long) resp.nextArg();
		if (result == SUCCESS && resp.getArgSize() > 1) {
			// Sized from the argument count minus the result, so 4 arguments give 3 skills; in any
			// other case skills stays the empty default.
			skills = new String[resp.getArgSize() - 1];
			for (int i = 0; i < skills.length; i++) {
				skills[i] = (String) resp.nextArg();
			}
		}
	}
}
