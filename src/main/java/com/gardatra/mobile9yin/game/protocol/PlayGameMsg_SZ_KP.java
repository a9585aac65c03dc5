/*
 * Message with ID 0x41 carrying the card values i, j and k, then chooseType and point. All five
 * are Longs, written and read in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_SZ_KP extends LogicMessage {

	public final static long ID = 0x41;
	public Long  i;//第一张牌
	public Long  j;//第二张牌
	public Long  k;//第三张牌
	public   Long chooseType;//牌型
	public   Long point;//投注点
	/**
	 * This empty public constructor leaves every field null until the caller sets the fields or
	 * decodeMsg fills them.
	 */
	public PlayGameMsg_SZ_KP(){
		
	}
	
	
	@Override
	protected void encodeMsg(MessageBuilder builder) {
		builder.write(i, j,k,chooseType,point);
		
	}
	@Override
	protected void decodeMsg(Message resp) {
		
		i = (Long) resp.nextArg();
		
		j = (Long) resp.nextArg();
		
		k = (Long) resp.nextArg();
		
		 chooseType = (Long) resp.nextArg();
		
		 point = (Long) resp.nextArg();
		
		
	}


	@Override
	protected long getId() {
		return ID;
	}
}
