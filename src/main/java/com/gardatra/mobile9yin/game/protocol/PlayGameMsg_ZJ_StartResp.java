/*
 * Response with ID 0x4b carrying gameType, textNo, round and time as Longs, which encodeMsg writes
 * and decodeMsg reads back in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_ZJ_StartResp extends LogicMessage {

	public final static long  ID = 0x4b;
	public Long gameType;//游戏类型
	public Long  textNo;//文本编号
	public Long  round;//关中的第几轮
	public Long  time;//剩余时间
	@Override
	protected long getId() {
		return ID;
	}
	@Override
	protected void encodeMsg(MessageBuilder builder) {
		builder.write(gameType,textNo, round,time);
		
	}
	@Override
	protected void decodeMsg(Message message) {
		
		// Each cast takes the next argument, so the fields are filled strictly in wire order.
		gameType = (Long) message.nextArg();
		
		textNo = (Long) message.nextArg();
		
		round = (Long) message.nextArg();
		
		time = (Long) message.nextArg();
		
		
	}
}
