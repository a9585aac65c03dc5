package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_HC_StartResp extends LogicMessage {

	public final static long  ID = 0x47;
	public Long gameType;//游戏类型
	public Long  whichPic;//哪张图
	public Long  guan;//关卡
	public Long  round;//关中的第几轮
	public Long  time;//剩余时间
	@Override
	protected long getId() {
		return ID;
	}
	@Override
	protected void encodeMsg(MessageBuilder builder) {
		// The wire order is gameType, whichPic, guan, round, time, and decodeMsg casts each to
		// Long in that same order.
		builder.write(gameType,whichPic, guan,round,time);
		
	}
	@Override
	protected void decodeMsg(Message resp) {
		
		gameType = (Long) resp.nextArg();
		whichPic = (Long) resp.nextArg();
		
		guan = (Long) resp.nextArg();
		
		round = (Long) resp.nextArg();
		
		time = (Long) resp.nextArg();
		
	}
}
