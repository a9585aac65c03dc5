/*
 * Message with id 90 that carries a wide-string name and a result code, which encodeMsg and
 * decodeMsg handle in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 加好友系列
 */
public class AddFriendAnswerToResp extends LogicMessage {
    public static final long ID = 90;

    /**
     * 回复用户
     */
    public WString heName;

    /**
     * 结果
     */
    public Long result;

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(heName, result);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // heName comes first on the wire to match encodeMsg, and swapping the two reads would fail
        // the casts.
        heName = (WString)message.nextArg();
        result = (Long)message.nextArg();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output looks like "heName: <name> , result: <code>".
        sb.append("heName: ").append(heName).append(" , ");
        sb.append("result: ").append(result.toString());
        return sb.toString();
    }
}
