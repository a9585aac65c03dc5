/*
 * Reconnect message with id 0x0021 (33) whose payload is only the inherited passport, written by
 * encodeMsg and read back as the first argument by decodeMsg.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 * 0x0021, (离线)恢复连接
 */
public class ResumePlayer extends LogicMessage {

    public static final long ID = 0x0021;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(this.passport);
    }

    @Override
    protected void decodeMsg(Message resp) {
        this.passport = (String) resp.nextArg();
    }
}
