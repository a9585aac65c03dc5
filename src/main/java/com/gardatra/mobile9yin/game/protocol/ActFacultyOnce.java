/*
 * Request message with id 23 that carries the inherited passport plus a faculty id, a silver type
 * and a medicine id. encodeMsg writes these four values in a fixed order and decodeMsg reads them
 * back in that same order, so the two methods must change together.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class ActFacultyOnce extends LogicMessage {
    public static final long ID = 23L;

    public String facultyId;
    public Long silverType;
    public Long medicineId;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(passport, facultyId, silverType, medicineId);
    }

    @Override
    protected void decodeMsg(Message resp) {
        // Reading starts with passport because encodeMsg writes it first, and each cast must match
        // the type that was written.
        passport = (String)resp.nextArg();
        facultyId = (String)resp.nextArg();
        silverType = (Long)resp.nextArg();
        medicineId = (Long)resp.nextArg();
    }

    @Override
    public String toString() {
        return "ActFacultyOnce{" +
                "passport='" + passport + '\'' +
                ", facultyId='" + facultyId + '\'' +
                ", silverType=" + silverType +
                ", medicineId=" + medicineId +
                '}';
    }
}
