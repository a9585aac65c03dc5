/*
 * Request with id 11 whose only payload is the inherited passport string.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class CheckPlayer extends LogicMessage {
    public static final long ID = 11L;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(passport);
    }

    @Override
    protected void decodeMsg(Message message) {
        // Sets the inherited passport field, so a decoded instance carries the sender's value
        // there.
        passport = (String)message.nextArg();
    }
}
