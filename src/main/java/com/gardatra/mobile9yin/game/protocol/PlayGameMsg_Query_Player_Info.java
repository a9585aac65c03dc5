/*
 * Message with ID 0x51 with no fields. encodeMsg writes nothing and decodeMsg reads nothing, so
 * getId alone tells it apart from other messages.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_Query_Player_Info extends LogicMessage {
    public final static long ID = 0x51;

    @Override
    protected void encodeMsg(MessageBuilder builder) {
       
    }

    @Override
    protected void decodeMsg(Message message) {
        
    }

	@Override
	protected long getId() {
		return ID;
	}
}
