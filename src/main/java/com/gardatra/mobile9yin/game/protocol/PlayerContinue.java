/*
 * Message with ID 0x25 and no payload: encodeMsg writes nothing and decodeMsg reads nothing, so
 * getId alone distinguishes it.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayerContinue extends LogicMessage {
    public final static long ID = 0x25;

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
