/*
 * Message with id 47 that carries a guild name, message content and sender, all wide strings, with
 * sender last on the wire.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 军团（帮派）消息
 */
public class GuildChatMobileResp extends LogicMessage {
    public static final long ID = 47;

    public WString guildName;
    public WString messageContent;
    public WString sender;

    protected void encodeMsg(MessageBuilder builder) {
        // Sender is written last, so decodeMsg must read it last too.
        builder.write(guildName,messageContent,sender);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // All three are WString, so a read in the wrong order would assign the wrong text without
        // any exception.
        guildName = (WString)message.nextArg();
        messageContent = (WString)message.nextArg();
        sender=(WString)message.nextArg();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("guildName: ").append(guildName).append(" , ");
        sb.append("messageContent: ").append(messageContent).append(" , ");
        sb.append("sender: ").append(sender);
        return sb.toString();
    }
}
