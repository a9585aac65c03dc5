/*
 * Message with ID 0x4e carrying the card values i, j and k and then point. The point field is
 * declared after encodeMsg, but it is still written last, and decodeMsg reads it last.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 * 九因对决
 */
public class PlayGameMsg_PJ_KP extends LogicMessage{
    public final static long ID = 0x4e;
	public Long  i;//第一张牌
	public Long  j;//第二张牌
	public Long  k;//第三张牌
	
	@Override
	protected void encodeMsg(MessageBuilder builder) {
		builder.write(i,j,k,point);
		
	}
	public   Long point;//投注点


	@Override
	protected void decodeMsg(Message resp) {
		i = (Long) resp.nextArg();

		j = (Long) resp.nextArg();


		k = (Long) resp.nextArg();


		 point = (Long) resp.nextArg();
		
	}

	@Override
	protected long getId() {
		
		return ID;
	}

}
