/*
 * Message with ID 0x48 carrying six Longs: the card values i, j and k, then guan, round and
 * selectPic, in the same order for encodeMsg and decodeMsg.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_HC_Select extends LogicMessage {

	public final static long  ID = 0x48;
	public Long  i;//第一张牌
	public Long  j;//第二张牌
	public Long  k;//第三张牌
	public Long  guan;//关卡
	public Long  round;//关中的第几轮
	public Long  selectPic;
	@Override
	protected long getId() {
		return ID;
	}
	@Override
	protected void encodeMsg(MessageBuilder builder) {
		// This write order mirrors the reads in decodeMsg, so a new field must go at the same
		// position in both methods.
		builder.write(i, j,k,guan,round,selectPic);
		
	}
	@Override
	protected void decodeMsg(Message resp) {
		i = (Long) resp.nextArg();
		j = (Long) resp.nextArg();

		k = (Long) resp.nextArg();
		guan = (Long) resp.nextArg();
		round = (Long) resp.nextArg();
		selectPic = (Long) resp.nextArg();
		
	}
}
