/*
 * Message with id 45 that carries the inherited passport, a guild name and message content,
 * written and read in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 军团（帮派）消息
 */
public class GuildChat extends LogicMessage {
    public static final long ID = 45;

    public WString guildName;
    public WString messageContent;

    protected void encodeMsg(MessageBuilder builder) {
        builder.write(passport,guildName ,messageContent);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // passport is the only plain String and comes first, so the two WString reads after it
        // depend on order alone.
        passport=(String)message.nextArg();
        guildName = (WString)message.nextArg();
        messageContent = (WString)message.nextArg();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints each field separated by " , ", with null fields shown as null.
        sb.append("passport: ").append(passport).append(" , ");
        sb.append("guildName: ").append(guildName).append(" , ");
        sb.append("messageContent: ").append(messageContent);
        return sb.toString();
    }
}
