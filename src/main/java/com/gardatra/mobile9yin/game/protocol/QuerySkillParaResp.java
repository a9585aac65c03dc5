/*
 * Reply with ID 32 holding a result code and fifteen Long values. encodeMsg always writes all
 * sixteen; decodeMsg reads the fifteen only after a SUCCESS code, in the order the fields are
 * declared.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class QuerySkillParaResp extends LogicMessage {
	public static final long ID = 32L;

	public static final int SUCCESS = 25;

	public Long result;

	public Long maxWuQi;

	public Long minWuQi;

	public Long maxAnQi;

	public Long minAnQi;

	public Long jinShenWeiLi;

	public Long yuanChengWeiLi;

	public Long neiGongWeiLi;

	public Long jinShenWeiLiFix;

	public Long yuanChengWeiLiFix;

	public Long neiGongWeiLiFix;

	public Long biLi;

	public Long shenFa;

	public Long neiXi;

	public Long gangQi;

	public Long tiPo;

	protected long getId() {
		return ID;
	}

	protected void encodeMsg(MessageBuilder mb) {
		mb.write(result, maxWuQi, minWuQi, maxAnQi, minAnQi,
				jinShenWeiLi, yuanChengWeiLi, neiGongWeiLi, jinShenWeiLiFix,
				yuanChengWeiLiFix, neiGongWeiLiFix, biLi, shenFa, neiXi, gangQi,
				tiPo);
	}

	protected void decodeMsg(Message resp) {
		result = (Long) resp.nextArg();
		// Any other code leaves every value field in its previous state, which is null on a fresh
		// instance. result is unboxed here, so a null first argument throws NullPointerException.
		if (result == SUCCESS) {
			// The reading order must mirror encodeMsg: a success reply has 16 arguments, with
			// result first and tiPo last.
			maxWuQi = (Long) resp.nextArg();
			minWuQi = (Long) resp.nextArg();
			maxAnQi = (Long) resp.nextArg();

			minAnQi = (Long) resp.nextArg();
			jinShenWeiLi = (Long) resp.nextArg();
			yuanChengWeiLi = (Long) resp.nextArg();

			neiGongWeiLi = (Long) resp.nextArg();
			jinShenWeiLiFix = (Long) resp.nextArg();
			yuanChengWeiLiFix = (Long) resp.nextArg();

			neiGongWeiLiFix = (Long) resp.nextArg();
			biLi = (Long) resp.nextArg();
			shenFa = (Long) resp.nextArg();

			neiXi = (Long) resp.nextArg();
			gangQi = (Long) resp.nextArg();
			tiPo = (Long) resp.nextArg();
		}
	}

}
