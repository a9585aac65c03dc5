/*
 * Siege-chat message with id 0x0061 of nine values mixing Long, String and WString types.
 * encodeMsg writes them in declaration order and decodeMsg reads them back the same way; each read
 * casts to the field's type, so the sender must put the matching type at each position or decoding
 * throws ClassCastException.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 *城战聊天包
 */
public class TZChitChat extends LogicMessage {
    public static final long ID = 0x0061;

    public Long serverIndex;
    public String msgKey;
    public String msgUid;
    public Long mobileTime;
    public WString name;
    public Long type;
    public WString chatName;
    /**
     * Held as a Long rather than a boolean, so this flag travels as a number like the other
     * numeric fields.
     */
    public Long isVoice;
    public String content;

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(serverIndex, msgKey, msgUid, mobileTime, name, type, chatName, isVoice, content);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        this.serverIndex = (Long) message.nextArg();
        this.msgKey = (String) message.nextArg();
        this.msgUid = (String) message.nextArg();
        this.mobileTime = (Long) message.nextArg();
        this.name = (WString) message.nextArg();
        this.type = (Long) message.nextArg();
        this.chatName = (WString) message.nextArg();
        this.isVoice = (Long) message.nextArg();
        this.content = (String) message.nextArg();
    }
}
