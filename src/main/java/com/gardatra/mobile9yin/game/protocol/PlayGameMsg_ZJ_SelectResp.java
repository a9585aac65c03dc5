/*
 * Response with ID 0x4d carrying result and val as Longs. encodeMsg writes result first, and
 * decodeMsg reads them back in that order, casting each to Long.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_ZJ_SelectResp extends LogicMessage {

	public final static long  ID = 0x4d;
	public Long  result;
	public Long  val;//点数
	@Override
	protected long getId() {
		return ID;
	}
	@Override
	protected void encodeMsg(MessageBuilder builder) {
		builder.write(result, val);
		
	}
	@Override
	protected void decodeMsg(Message message) {
		
		result = (Long) message.nextArg();
		
		
		val = (Long) message.nextArg();
		
		
	}
}
