/*
 * Response with id 12 whose only payload is a result code, written by encodeMsg and read back by
 * decodeMsg.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class CheckPlayerResp extends LogicMessage {
    public static final long ID = 12L;

    public Long result;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(result);
    }

    @Override
    protected void decodeMsg(Message resp) {
        result = (Long)resp.nextArg();
    }

    @Override
    public String toString() {
        // Includes the inherited roleName, which encodeMsg does not write itself, next to the
        // result code in quotes.
        return "CheckPlayerResp{" + "roleName=" + roleName + ", result='" + result + '\'' + '}';
    }
}
