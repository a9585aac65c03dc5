/*
 * Message with ID 0x3f carrying gameMsg and gameType as Longs, the same layout as the message with
 * ID 0x3b, so getId is what tells the two apart.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_Info extends LogicMessage{
	//get a gametype info
	public final static long ID = 0x3f;
	public Long gameMsg; //0;拉取游戏币数目 1;游戏类型
	public Long gameType; //0九因对决；1 表情猜猜猜;  2开心雷达 3:灵犀一点  4 千里姻缘一线牵	
	
	
	@Override
	protected long getId() {
		return ID;
	}

	@Override
	protected void encodeMsg(MessageBuilder builder) {
		builder.write(gameMsg,gameType);

	}

	@Override
	protected void decodeMsg(Message resp) {
		gameMsg = (Long) resp.nextArg();
		gameType = (Long) resp.nextArg();

		
	}
}
