/*
 * Request with ID 54 with no arguments; encodeMsg and decodeMsg are both empty, so the message is
 * its ID alone.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class QueryGuildInfo extends LogicMessage {

    public static final long ID = 54L;

    protected void encodeMsg(MessageBuilder mb) {
    }

    protected long getId() {
        return ID;
    }

    protected void decodeMsg(Message resp) {
    }

}
