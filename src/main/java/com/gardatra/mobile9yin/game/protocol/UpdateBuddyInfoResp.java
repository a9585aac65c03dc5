/*
 * Message with id 0x35 whose single argument is a WString of buddy info, written by encodeMsg and
 * read by decodeMsg.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 0x0035, 刷新结拜信息
 *
 */
public class UpdateBuddyInfoResp extends LogicMessage {

    public static final long ID = 0x35;

    public WString buddyInfo;

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(this.buddyInfo);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message resp) {
        this.buddyInfo = (WString) resp.nextArg();
    }

    @Override
    public String toString() {
        // Calls buddyInfo.toString() directly, so buddyInfo must be set by decoding or assignment
        // first, otherwise a NullPointerException is thrown.
        StringBuilder builder = new StringBuilder();
        builder.append("buddyInfo : ")
            .append(this.buddyInfo.toString());
        return builder.toString();
    }
}
