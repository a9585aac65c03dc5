/*
 * Message with id 0x0038 carrying two WStrings, guildName then memberInfo, in the same order for
 * encodeMsg and decodeMsg.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 0x0038, 刷新帮派信息
 *服务器推送
 */
public class UpdateGuildInfoResp extends LogicMessage {

    public static final long ID = 0x0038;

    public WString guildName;

    public WString memberInfo;

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(this.guildName, this.memberInfo);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message resp) {
        // guildName must be read before memberInfo; both are WString, so a swapped read would not
        // fail a cast but would mix the two values.
        this.guildName = (WString) resp.nextArg();
        this.memberInfo = (WString) resp.nextArg();
    }

    @Override
    public String toString() {
        // Both fields are dereferenced here, so each must be non-null before toString is called or
        // a NullPointerException results.
        StringBuilder builder = new StringBuilder();
        builder.append("guildName : ")
            .append(this.guildName.toString())
            .append(" , ")
            .append("memberInfo : ")
            .append(this.memberInfo.toString());
        return builder.toString();
    }
}
