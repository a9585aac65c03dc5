/*
 * Response message with ID 0x3c carrying gameMsg, result and msgCode as Longs. encodeMsg writes
 * them in that order, and decodeMsg casts each argument back to Long in the same order, so an
 * argument of another type throws ClassCastException.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsgResp extends LogicMessage {
    public final static long ID = 0x3c;
    public Long gameMsg; //0;拉取游戏币数目失败 1:拉取游戏币数目成功
    public Long result; //游戏币数目
    public Long msgCode; //0正常 1库存不足 2服务器忙

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(gameMsg, result, msgCode);

    }

    @Override
    protected void decodeMsg(Message message) {
        gameMsg = (Long) message.nextArg();
        result = (Long) message.nextArg();
        msgCode = (Long) message.nextArg();


    }
}
