/*
 * Response with ID 0x52 carrying five Longs: result, happyCounts, lingxiaoCounts, money and
 * goodCount.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_Query_Player_InfoResp extends LogicMessage {
    public final static long ID = 0x52;

    public Long result; //结果
    public Long happyCounts; //开心雷达次数
    public Long lingxiaoCounts; //灵犀一点次数
    public Long money; //钱币
    public Long goodCount; //吉祥物数量

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        // The write order matches both the field declarations and the reads in decodeMsg, so a new
        // field must go at the same position in all three places.
        builder.write(result, happyCounts, lingxiaoCounts, money, goodCount);

    }

    @Override
    protected void decodeMsg(Message message) {
        result = (Long) message.nextArg();


        happyCounts = (Long) message.nextArg();


        lingxiaoCounts = (Long) message.nextArg();


        money = (Long) message.nextArg();


        goodCount = (Long) message.nextArg();


    }

	@Override
	protected long getId() {
		return ID;
	}
}
