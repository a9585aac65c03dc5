/*
 * Reply with id 0x005C that carries no arguments; encodeMsg writes nothing and decodeMsg reads
 * nothing, so receiving the id is the whole result.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 *返回投降结果
 */
public class ReturnGivePrizeResp extends LogicMessage {
    public static final long ID = 0x005C;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder mb) {
    }

    @Override
    protected void decodeMsg(Message resp) {
    }
}
