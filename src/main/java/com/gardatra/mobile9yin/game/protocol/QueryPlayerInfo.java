/*
 * Request with ID 84 naming a player by account string and WString name; encodeMsg and decodeMsg
 * keep the account-then-name order, and toString prints both with labels.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

public class QueryPlayerInfo extends LogicMessage {
    public String account;// 账号

    public WString heName; // 昵称

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(account, heName);
    }

    public static final long ID = 84;

    @Override
    protected long getId() {

        return ID;
    }

    @Override
    protected void decodeMsg(Message resp) {
        account = (String) resp.nextArg();
        // This is cast to WString, so a plain String in this slot throws ClassCastException.
        heName = (WString) resp.nextArg();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("account: ").append(account).append(" , ");
        sb.append("heName: ").append(heName);
        return sb.toString();
    }

}
