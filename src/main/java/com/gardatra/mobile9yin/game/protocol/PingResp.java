/*
 * Message with id 2 with an empty body. encodeMsg writes nothing and decodeMsg reads nothing, so
 * only the id it returns marks this message.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PingResp extends LogicMessage {
    public static final long ID = 2;

    @Override
    protected long getId() {
        return ID;
    }

    protected void encodeMsg(MessageBuilder builder) {
    }

    protected void decodeMsg(Message resp) {
    }
}
