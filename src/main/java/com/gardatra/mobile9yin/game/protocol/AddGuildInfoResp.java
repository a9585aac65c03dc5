/*
 * Message with id 57 that carries a guild name and member info, both wide strings, written and
 * read in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 新增军团（帮派）信息
 * 
 */
public class AddGuildInfoResp extends LogicMessage {
	public static final long ID = 57;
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
	/**
	 * Read order must match encodeMsg.
	 */
	protected void decodeMsg(Message message) {
		guildName=(WString)message.nextArg();
		memberInfo=(WString)message.nextArg();
	}
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Both fields are converted with toString() directly, so they must be non-null before this
        // message is logged.
        sb.append("guildName : ").append(guildName.toString()).append(" , ");
        sb.append("memberInfo : ").append(memberInfo.toString());
        
        return sb.toString();
    };
}
