/*
 * Abstract base that holds a result code and six faculty fields shared by faculty replies.
 * Subclasses encode result themselves and call the two helpers where the six-value block belongs
 * in their layout.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public abstract class BaseFacultyMessage extends LogicMessage {
    public Long result;
    public String skillId;
    public Long level;
    public Long inputFaculty;
    public Long maxFaculty;
    public Long faculty;
    public Long expectTime;

    protected void encodeFacultyMsg(MessageBuilder builder) {
        builder.write(skillId, level, inputFaculty, maxFaculty, faculty, expectTime);
    }

    /**
     * Must read in exactly the order encodeFacultyMsg writes, since both sides share this layout.
     */
    protected void decodeFacultyMsg(Message resp) {
        skillId = (String)resp.nextArg();
        level = (Long)resp.nextArg();
        inputFaculty = (Long)resp.nextArg();
        maxFaculty = (Long)resp.nextArg();
        faculty = (Long)resp.nextArg();
        expectTime = (Long)resp.nextArg();
    }
}
