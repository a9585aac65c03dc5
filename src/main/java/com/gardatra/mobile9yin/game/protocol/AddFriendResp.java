/*
 * Message with id 91 whose only payload is a result code, encoded and decoded as a single value.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 * @Description: 直接回包
 * 
 */
public class AddFriendResp extends LogicMessage {

	public static final long ID = 91;

	public Long result;

	@Override
	protected void encodeMsg(MessageBuilder builder) {
		builder.write(result);
	}

	@Override
	protected long getId() {
		return ID;
	}

	@Override
	protected void decodeMsg(Message message) {
		// The cast assumes the peer sent a Long as the first argument.
		result = (Long) message.nextArg();
	}

}
