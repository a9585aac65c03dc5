/*
 * Response with id 20 made of a result code followed by the shared faculty block. decodeMsg reads
 * the block only when the code equals SUCCESS.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class ChangeNormalFacultyResp extends BaseFacultyMessage {
    public static final long ID = 20L;

    /**
     * Result code that gates decoding of the faculty fields.
     */
    public static final int SUCCESS = 13;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(result);
        encodeFacultyMsg(builder);
    }

    @Override
    protected void decodeMsg(Message resp) {
        result = (Long)resp.nextArg();
        if(result == SUCCESS) {
            decodeFacultyMsg(resp);
        }
    }
}
