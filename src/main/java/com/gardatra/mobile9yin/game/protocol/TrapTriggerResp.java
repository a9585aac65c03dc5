/*
 * Trap-trigger message with id 100 carrying a WString name and an int cjId.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

/**
 * 陷阱触发
 */
public class TrapTriggerResp extends LogicMessage {

    public static final long ID = 100;

    public WString name;

    public int cjId;

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(this.name, this.cjId);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        this.name = (WString) message.nextArg();
        // Going through toString and parseInt accepts any argument whose text is a decimal int,
        // e.g. a Long 42 gives 42; a value outside int range throws NumberFormatException.
        this.cjId = Integer.parseInt(message.nextArg().toString());
    }

}
