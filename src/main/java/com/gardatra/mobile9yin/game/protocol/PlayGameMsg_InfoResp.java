/*
 * Response with ID 0x40 carrying gameType, startPoint and competePoint as Longs, which encodeMsg
 * writes and decodeMsg reads in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_InfoResp extends LogicMessage{
	
	public final static long ID = 0x40;
	public Long gameType;
	public Long startPoint;
	public Long competePoint;

	
	@Override
	protected long getId() {
		return ID;
	}

	@Override
	protected void encodeMsg(MessageBuilder builder) {
		// The wire order gameType, startPoint, competePoint must match decodeMsg.
		builder.write(gameType,startPoint,competePoint);

	}

	@Override
	protected void decodeMsg(Message message) {
		// If this argument is not a Long, the cast throws ClassCastException and startPoint and
		// competePoint are left unchanged.
		gameType = (Long) message.nextArg();
		
		startPoint = (Long) message.nextArg();
		
		competePoint = (Long) message.nextArg();
		
		
	}
}
