/*
 * Response with ID 0x3e holding result and msgCode as Longs. encodeMsg writes result and then
 * msgCode, and decodeMsg reads them in that order, casting each argument to Long.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_JoinResp extends LogicMessage {
    public final static long ID = 0x3e;
    public Long result; //0;拉取游戏币数目 1:游戏类型
    public Long msgCode; //0正常 1金币不足 2服务器忙
    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(result, msgCode);

    }

    @Override
    protected void decodeMsg(Message message) {
        result = (Long) message.nextArg();
        msgCode = (Long) message.nextArg();


    }
}
