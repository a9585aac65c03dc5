/*
 * Registration reply with id 4 made of the passport, a Long result and a roleId string, encoded
 * and decoded in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class RegisterResp extends LogicMessage {

    public static final long ID = 4L;

    public Long result;

    public String roleId;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(this.passport, this.result, this.roleId);
    }

    @Override
    protected void decodeMsg(Message resp) {
        this.passport = (String) resp.nextArg();
        this.result = (Long) resp.nextArg();
        this.roleId = (String) resp.nextArg();
    }

    @Override
    public String toString() {
        // Only result 1 is shown as success; any other code, for example 0 or 2, prints fail, and
        // roleId and passport are left out.
        return "RegisterResp{" +
            "roleName=" + roleName +
            ", result=" + (result == 1L ? "success" : "fail") +
            '}';
    }
}
