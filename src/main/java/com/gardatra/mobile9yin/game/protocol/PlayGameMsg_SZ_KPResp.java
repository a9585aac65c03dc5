/*
 * Response with ID 0x42 carrying eight Longs. On the wire nowPoint follows sz3 and szType comes
 * last, which differs from the field declarations; encodeMsg and decodeMsg both use this wire
 * order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_SZ_KPResp extends LogicMessage {

	public final static long ID = 0x42;
	
	public Long gameType; //0--6 九因对决
	public Long result; //0:正确执行操作；1：游戏币不足投注；2、您的投注超过64注，请正确投注；3：该游戏币投注点数错误，请投正确点数；4: 没有相关的游戏数据；

	public Long gameResult; //0开1和
	public Long nowPoint; //点数和
	public Long sz1; //0小1大
	public Long sz2;
	public Long sz3;
	public Long szType;
	
	@Override
	protected void encodeMsg(MessageBuilder builder) {
		// Any change here must also be made in decodeMsg, which reads nowPoint seventh and szType
		// eighth.
		builder.write(gameType, result, gameResult, sz1,sz2,sz3,nowPoint,szType);
		
	}

	@Override
	protected void decodeMsg(Message message) {
		gameType = (Long) message.nextArg();
		
		
		result = (Long) message.nextArg();
		
		
		gameResult = (Long) message.nextArg();
		
		
		 sz1 = (Long) message.nextArg();


		 sz2 = (Long) message.nextArg();


		 sz3 = (Long) message.nextArg();


		nowPoint = (Long) message.nextArg();


		szType = (Long) message.nextArg();


	}

	@Override
	protected long getId() {
		
		return ID;
	}

}
