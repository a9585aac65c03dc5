/*
 * Message with ID 0x27 and no payload, because both encodeMsg and decodeMsg are empty. The class
 * also exposes a public string constant, HEADER.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayerDisconnect extends LogicMessage {
    public static final String HEADER = "PlayerDisconnect";
    public final static long ID = 0x27;

    @Override
    protected long getId() {
        return ID;
    }


    @Override
    protected void encodeMsg(MessageBuilder builder) {

    }

    @Override
    protected void decodeMsg(Message message) {

    }


}
