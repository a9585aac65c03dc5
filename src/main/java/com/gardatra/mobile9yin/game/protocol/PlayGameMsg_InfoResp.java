package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_InfoResp extends LogicMessage{
	
	public final static long ID = 0x40;
	public Long gameType;
	public Long startPoiont;
	public Long compitePoint;

	
	@Override
	protected long getId() {
		return ID;
	}

	@Override
	protected void encodeMsg(MessageBuilder builder) {
		// startPoiont and compitePoint keep their spelling. The wire order gameType, startPoiont,
		// compitePoint must match decodeMsg.
		builder.write(gameType,startPoiont,compitePoint);

	}

	@Override
	protected void decodeMsg(Message message) {
		gameType = (Long) message.nextArg();
		
		startPoiont = (Long) message.nextArg();
		
		compitePoint = (Long) message.nextArg();
		
		
	}
}
