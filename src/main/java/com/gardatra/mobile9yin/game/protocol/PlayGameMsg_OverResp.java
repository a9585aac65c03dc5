/*
 * Message with ID 0x43 carrying gameType and result as Longs, which encodeMsg writes and decodeMsg
 * reads back in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_OverResp extends LogicMessage {
    public final static long ID = 0x43;
    public Long gameType;
    public Long result;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(gameType, result);

    }

    @Override
    protected void decodeMsg(Message message) {
        gameType = (Long) message.nextArg();


        result = (Long) message.nextArg();


    }
}
