/*
 * Message with id 0x005F that has no body: encodeMsg and decodeMsg do nothing, so the id alone is
 * what the receiver acts on.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 * 关闭侦察界面
 */
public class SpyFailResp extends LogicMessage {
    public static final long ID = 0x005F;

    @Override
    protected void encodeMsg(MessageBuilder mb) {
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
    }
}
