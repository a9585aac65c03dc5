/*
 * Message with ID 0x44 carrying gameMsg and count. encodeMsg writes them in that order, and
 * decodeMsg reads them back into the fields in the same order, casting each to Long.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_BuyCount extends LogicMessage {

    public final static long ID = 0x44;
    public Long gameMsg;
    public Long count;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(gameMsg, count);

    }

    @Override
    protected void decodeMsg(Message resp) {
        gameMsg = (Long) resp.nextArg();
        count = (Long) resp.nextArg();

    }
}
