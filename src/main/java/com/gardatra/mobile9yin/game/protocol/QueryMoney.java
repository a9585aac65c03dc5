/*
 * Request with ID 29 whose only argument is the inherited passport, written by encodeMsg and read
 * back by decodeMsg from the same single slot.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class QueryMoney extends LogicMessage {

    public static final long ID = 29;

    protected long getId() {
        return ID;
    }

    protected void encodeMsg(MessageBuilder mb) {
        mb.write(passport);
    }

    protected void decodeMsg(Message resp) {
        passport = (String) resp.nextArg();
    }

}
