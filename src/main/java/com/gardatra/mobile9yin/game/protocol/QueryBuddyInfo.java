/*
 * Request with ID 51 that carries no arguments: encodeMsg and decodeMsg both leave the message
 * body empty, so only the ID is sent.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class QueryBuddyInfo extends LogicMessage {

    public static final long ID = 51L;

    protected void encodeMsg(MessageBuilder mb) {

    }

    protected long getId() {
        return ID;
    }

    protected void decodeMsg(Message resp) {

    }

}
