/*
 * Message with id 44 that carries a sender name and message content as wide strings, encoded and
 * decoded in that order. It has no passport or result code.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * @Description: 私聊发送给对方的信息
 */
public class ChitChatMobileResp extends LogicMessage {

    public static final long ID = 44;

    public WString sender;
    public WString messageContent;

    protected void encodeMsg(MessageBuilder builder) {
        builder.write(sender, messageContent);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // Sender is read before content to mirror encodeMsg. Reversing the reads would swap the
        // values silently, because both are WString.
        sender = (WString)message.nextArg();
        messageContent = (WString)message.nextArg();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("sender: ").append(sender).append(" , ");
        sb.append("messageContent: ").append(messageContent);
        return sb.toString();
    }
}
