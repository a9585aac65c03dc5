/*
 * Request message with id 25 whose whole payload is the inherited passport string; encodeMsg
 * writes it and decodeMsg reads it back as the first argument, so both sides hold exactly one
 * argument.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 * 查询门柱信息
 */
public class QueryTeamFaculty extends LogicMessage {

    public static final long ID = 25L;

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
        passport = (String) message.nextArg();
    }
}
