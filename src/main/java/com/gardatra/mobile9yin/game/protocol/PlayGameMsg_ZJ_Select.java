/*
 * Message with ID 0x4c carrying the card values i, j and k, then round and answerNo, all Longs.
 * encodeMsg writes them and decodeMsg reads them in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_ZJ_Select extends LogicMessage {

	public final static long  ID = 0x4c;
	public Long  i;//第一张牌
	public Long  j;//第二张牌
	public Long  k;//第三张牌
	public Long  round;//关中的第几轮
	public Long  answerNo;
	@Override
	protected long getId() {
		return ID;
	}
	@Override
	protected void encodeMsg(MessageBuilder builder) {
		builder.write(i, j,k,round,answerNo);
		
	}
	@Override
	protected void decodeMsg(Message resp) {
		i = (Long) resp.nextArg();

		j = (Long) resp.nextArg();


		k = (Long) resp.nextArg();


		round = (Long) resp.nextArg();


		// answerNo is the fifth and last argument read.
		answerNo = (Long) resp.nextArg();


	}
}
