/*
 * Message with id 0x0032 carrying one WString of friend info as its only argument in both
 * encodeMsg and decodeMsg.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 0x0032, 刷新好友信息
 *
 */
public class UpdateFriendInfoResp extends LogicMessage {

    public static final long ID = 0x0032;

    public WString friendInfo;

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(this.friendInfo);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message resp) {
        this.friendInfo = (WString) resp.nextArg();
    }

    @Override
    public String toString() {
        // friendInfo is dereferenced here, so it must be decoded or assigned before toString is
        // called or a NullPointerException results.
        StringBuilder builder = new StringBuilder();
        builder.append("friendInfo : ")
            .append(this.friendInfo.toString());
        return builder.toString();
    }
}
