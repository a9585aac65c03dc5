/*
 * Request message with id 19 that carries the inherited passport and a faculty id, written and
 * read in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class ChangeNormalFaculty extends LogicMessage {
    public static final long ID = 19L;

    public String facultyId;

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(passport, facultyId);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message resp) {
        // passport is read first because encodeMsg writes it before facultyId.
        passport = (String)resp.nextArg();
        facultyId = (String)resp.nextArg();
    }

}
