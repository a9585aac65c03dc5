/*
 * Message with id 96 holding six values: two strings, a Long time and three wide strings.
 * encodeMsg writes them in declaration order and decodeMsg reads them back in exactly that order,
 * so adding or moving a field means changing both methods together.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 *游戏拉取王城战或国战信息
 */
public class ReciveGameInfo extends LogicMessage {
    public static final long ID = 96;

    public String msgRes;

    public String msgUid;

    public Long time;

    public WString name;

    public WString broadinfo;

    public WString nationinfo;

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(msgRes, msgUid, time, name, broadinfo, nationinfo);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // Each cast must match the argument type at that position; a mismatch throws
        // ClassCastException.
        this.msgRes = (String) message.nextArg();
        this.msgUid = (String) message.nextArg();
        this.time = (Long) message.nextArg();
        this.name = (WString) message.nextArg();
        this.broadinfo = (WString) message.nextArg();
        this.nationinfo = (WString) message.nextArg();
    }
}
