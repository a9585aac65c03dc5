/*
 * Message with ID 0x3d carrying gameMsg, gameType and flag, all Longs. encodeMsg writes them in
 * that order, and decodeMsg reads them back in the same order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_Join extends LogicMessage {

	public final static long ID = 0x3d;
    public Long gameMsg;
    public Long gameType; //积分类型
    public Long flag;//0:从游戏第一页进入 1:从游戏第二页进入
	@Override
	protected long getId() {
		return ID;
	}

	@Override
	protected void encodeMsg(MessageBuilder builder) {
		builder.write(gameMsg,gameType,flag);

	}

	@Override
	protected void decodeMsg(Message resp) {
		gameMsg = (Long) resp.nextArg();
		
		gameType = (Long) resp.nextArg();
		
		flag = (Long) resp.nextArg();
		
	}
}
