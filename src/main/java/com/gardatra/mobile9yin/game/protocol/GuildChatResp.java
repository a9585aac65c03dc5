/*
 * Message with id 46 whose only payload is a result code.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 * 军团（帮派）消息，发起者回包
 */
public class GuildChatResp extends LogicMessage {
    public static final long ID = 46;

    public Long result;

    protected void encodeMsg(MessageBuilder builder) {
        builder.write(result);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // No success constant is declared here, so the code is stored as received for callers to
        // interpret.
        result = (Long)message.nextArg();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints "result:" and the code, or null if it is unset.
        sb.append("result: ").append(result);
        return sb.toString();
    }
}
