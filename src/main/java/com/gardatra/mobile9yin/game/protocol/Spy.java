/*
 * Scouting message with id 0x005D carrying four Long values, childMsg, taskID, type and result,
 * written and read in that fixed order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

/**
 * 侦察
 */
public class Spy extends LogicMessage {
    public static final long ID = 0x005D;

    public Long childMsg;
    public Long taskID;
    public Long type;
    public Long result;

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(childMsg,taskID,type,result);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        // The order here must match encodeMsg; swapping two reads would silently mix up values
        // because all four are Long.
        this.childMsg = (Long) message.nextArg();
        this.taskID = (Long) message.nextArg();
        this.type = (Long) message.nextArg();
        this.result = (Long) message.nextArg();
    }
}
