/*
 * Registration request with id 3 sending the inherited passport followed by appInfo and token;
 * decodeMsg reads the same three strings in the same order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class Register extends LogicMessage {

    public static final long ID = 3L;

    public String appInfo;

    public String token;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(this.passport, this.appInfo, this.token);
    }

    @Override
    protected void decodeMsg(Message resp) {
        this.passport = (String) resp.nextArg();
        this.appInfo = (String) resp.nextArg();
        this.token = (String) resp.nextArg();
    }

    @Override
    public String toString() {
        // Prints the inherited roleName, not the passport that is actually encoded, next to
        // appInfo and token.
        return "Register{" +
            "roleName=" + roleName +
            ", appInfo='" + appInfo + '\'' +
            ", token='" + token + '\'' +
            '}';
    }

}
