/*
 * Message with ID 0x23 and no payload. encodeMsg and decodeMsg do nothing, so getId alone
 * distinguishes it from other messages.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 * 退出商店通知服务器
 *
 */

public class PlayerStoreExit extends LogicMessage {
    public final static long ID = 0x23;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {

    }

    @Override
    protected void decodeMsg(Message message) {

    }


}
