/*
 * Message with id 87 whose only payload is a wide-string name, written by encodeMsg and read by
 * decodeMsg.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 加好友系列
 *
 */
public class AddFriendToResp extends LogicMessage {
    public static final long ID = 87;

    /**
     * 回复用户
     */
    public WString heName;

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(heName);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // No result code travels with this message, so the name is the whole body.
        heName = (WString)message.nextArg();
    }
}
