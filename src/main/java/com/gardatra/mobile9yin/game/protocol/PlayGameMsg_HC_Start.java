/*
 * Message with ID 0x46 carrying the card values i, j and k as Longs, which are written and read in
 * that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_HC_Start extends LogicMessage {

	public final static long  ID = 0x46;
	public Long  i;//第一张牌
	public Long  j;//第二张牌
	public Long  k;//第三张牌
	@Override
	protected long getId() {
		return ID;
	}
	@Override
	protected void encodeMsg(MessageBuilder builder) {
		builder.write(i, j,k);
		
	}
	@Override
	protected void decodeMsg(Message resp) {
		
		// If the argument is not a Long, this cast throws ClassCastException before j and k are
		// read.
		i = (Long) resp.nextArg();
		
		j = (Long) resp.nextArg();
		
		k = (Long) resp.nextArg();
		
	}
}
