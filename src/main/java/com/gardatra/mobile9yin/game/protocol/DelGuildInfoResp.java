/*
 * Message with id 58 that carries a guild name and member info as wide strings, in the same layout
 * as the message with id 57.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 删除军团（帮派）信息
 */
public class DelGuildInfoResp extends LogicMessage {
    public static final long ID = 58;
    public WString guildName;//帮派名
    public WString memberInfo;//成员信息，可以是一个，也可以是多个
    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(guildName,memberInfo);
    }
    @Override
    protected long getId() {
        return ID;
    }
    @Override
    protected void decodeMsg(Message message) {
        // Both fields are WString, so swapping the reads would not fail but would exchange the
        // values.
        guildName=(WString)message.nextArg();
        memberInfo=(WString)message.nextArg();
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // guildName goes through toString(), so it must be non-null here, while a null memberInfo
        // prints as null.
        sb.append("guildName: ").append(guildName.toString()).append(" , ");
        sb.append("memberInfo: ").append(memberInfo);
        return sb.toString();
    }
}
