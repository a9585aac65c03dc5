/*
 * Reply with id 0x0062 for the siege chat, ten values whose layout differs from the request: it
 * adds result, splits the chat name into senderName and targetName, and drops serverIndex.
 * encodeMsg and decodeMsg share one order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 城战聊天返回包
 */
public class TZChitChatResp extends LogicMessage {
    public static final long ID = 0x0062;

    public String msgRes;
    public String msgUid;
    public Long time;
    public WString name;
    public Long result;
    public Long type;
    public WString senderName;
    public WString targetName;
    public Long isVoice;
    public String content;

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(msgRes, msgUid, time, name, result, type, senderName, targetName, isVoice, content);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        this.msgRes = (String) message.nextArg();
        this.msgUid = (String) message.nextArg();
        this.time = (Long) message.nextArg();
        this.name = (WString) message.nextArg();
        // result sits fifth, between name and type, and is read unconditionally, unlike the
        // faculty replies that stop after a non-success code.
        this.result = (Long) message.nextArg();
        this.type = (Long) message.nextArg();
        this.senderName = (WString) message.nextArg();
        this.targetName = (WString) message.nextArg();
        this.isVoice = (Long) message.nextArg();
        this.content = (String) message.nextArg();
    }
}
