/*
 * Response message with ID 0x49 carrying result and val, both Longs. encodeMsg writes result
 * first, and decodeMsg reads them back in that order, casting each to Long.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_HC_SelectResp extends LogicMessage {

    public final static long ID = 0x49;
    public Long result; //0;牌点数  1:答对了  2:答错了3:游戏已经结束 4：无相关的游戏数据
    public Long val; //点数

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(result, val);

    }

    @Override
    protected void decodeMsg(Message message) {
        result = (Long) message.nextArg();
        val = (Long) message.nextArg();


    }
}
