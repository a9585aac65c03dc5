/*
 * Message with id 86 that carries an account string and a wide-string name. It writes no passport,
 * so the payload is just these two values in order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 预请求加好友协议
 *
 */
public class AddFriend extends LogicMessage {
    public static final long ID = 86;

    public String account;
    public WString heName;

    protected void encodeMsg(MessageBuilder builder) {
        builder.write(account, heName);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // Read order mirrors encodeMsg, with account first and then heName.
        account = (String)message.nextArg();
        heName = (WString)message.nextArg();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("account: ").append(account).append(" , ");
        sb.append("heName: ").append(heName);
        return sb.toString();
    }
}
