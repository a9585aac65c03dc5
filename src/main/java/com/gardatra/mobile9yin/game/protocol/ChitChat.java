/*
 * Message with id 42 that carries the inherited passport, a target role name and message content,
 * with both names as wide strings. encodeMsg and decodeMsg use the same three-value order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * @Description: 私聊协议
 */
public class ChitChat extends LogicMessage {

    public static final long ID = 42;

    public WString targetRoleName;
    public WString messageContent;

    protected void encodeMsg(MessageBuilder builder) {
        builder.write(passport, targetRoleName, messageContent);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // passport comes first on the wire, so it is read before the two wide strings.
        passport = (String)message.nextArg();
        targetRoleName = (WString)message.nextArg();
        messageContent = (WString)message.nextArg();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints all three fields separated by " , ", with null fields shown as null.
        sb.append("passport: ").append(passport).append(" , ");
        sb.append("targetRoleName: ").append(targetRoleName).append(" , ");
        sb.append("messageContent: ").append(messageContent);
        return sb.toString();
    }
}
