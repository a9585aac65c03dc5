/*
 * Message with id 88 that carries an account, a wide-string name and a result code, written and
 * read in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * @Description: 回复好友请求
 *
 */
public class AddFriendAnswer extends LogicMessage {

    public static final long ID = 88;

    public String account;
    public WString heName;
    /**
     * Numeric answer code that encodeMsg writes last, so decodeMsg must read it after heName.
     */
    public Long result;

    protected void encodeMsg(MessageBuilder builder) {
        builder.write(account, heName, result);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // Each cast must match the type the peer wrote, or a ClassCastException is thrown.
        account = (String)message.nextArg();
        heName = (WString)message.nextArg();
        result = (Long)message.nextArg();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("account: ").append(account).append(" , ");
        sb.append("heName: ").append(heName);
        return sb.toString();
    }
}
