/*
 * Message with id 0x0022 and no payload: both encodeMsg and decodeMsg are empty, so only the id
 * itself carries meaning.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class ResumePlayerReady extends LogicMessage {

    public static final long ID = 0x0022;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder mb) {
    }

    @Override
    protected void decodeMsg(Message resp) {
    }
}
