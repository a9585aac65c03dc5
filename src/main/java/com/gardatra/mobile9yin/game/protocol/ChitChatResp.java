/*
 * Message with id 43 whose only payload is a result code.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 * @Description: 私聊回复协议
 */
public class ChitChatResp extends LogicMessage {

    public static final long ID = 43;

    public Long result;

    /**
     * Callers can compare result against this value, but decodeMsg does not check it, so every
     * code is kept as received.
     */
    public static final int SUCCESS = 32;

    protected void encodeMsg(MessageBuilder builder) {
        builder.write(result);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        result = (Long)message.nextArg();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output is "result:" followed by the code, or null if it was never set.
        sb.append("result: ").append(result);
        return sb.toString();
    }
}
