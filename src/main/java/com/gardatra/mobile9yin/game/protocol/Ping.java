/*
 * Message with id 1 that has an empty body. newPing gives callers a ready instance with an empty
 * role name and an app-server sequence.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.DeviceType;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.MessageCodecs;
import com.gardatra.mobile9yin.game.WString;

public class Ping extends LogicMessage {

    public static final long ID = 1;

    @Override
    protected long getId() {
        return ID;
    }

    protected void encodeMsg(MessageBuilder builder) {
    }

    protected void decodeMsg(Message resp) {
    }

    /**
     * Fills in the same role name and sequence values that AppServerNotify.build uses and leaves
     * the empty body as is.
     */
    public static Ping newPing() {
        Ping ping = new Ping();
        ping.roleName = new WString("");
        ping.sequence = MessageCodecs.toSequence(DeviceType.APPServer, "0", "");
        return ping;
    }
}
