/*
 * Reply with id 0x0053 and an empty body; neither encodeMsg nor decodeMsg touches any argument, so
 * the message id alone is the signal.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 * 返回投降签名结果
 */
public class SignGivePrizeResp extends LogicMessage {

    public static final long ID = 0x0053;

    @Override
    protected void encodeMsg(MessageBuilder mb) {
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message resp) {
    }
}
