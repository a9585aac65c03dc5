/*
 * Message with id 27 sending the inherited passport, facultyId and inputFaculty.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class TeamFacultyCompleted extends LogicMessage {

    public static final long ID = 27L;

    public Long inputFaculty;

    public String facultyId;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        // The wire order puts facultyId before inputFaculty, the reverse of the field
        // declarations; decodeMsg follows this order, not the declarations.
        mb.write(this.passport, this.facultyId, this.inputFaculty);
    }

    @Override
    protected void decodeMsg(Message resp) {
        this.passport = (String) resp.nextArg();
        this.facultyId = (String) resp.nextArg();
        this.inputFaculty = (Long) resp.nextArg();
    }
}
