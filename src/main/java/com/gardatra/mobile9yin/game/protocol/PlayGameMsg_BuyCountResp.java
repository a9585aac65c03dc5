/*
 * Message with ID 0x45 holding three Longs, result, playCount and playCounts, which encodeMsg
 * writes and decodeMsg reads in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_BuyCountResp extends LogicMessage {
    public final static long ID = 0x45;
    public Long result;
    public Long playCount;
    public Long playCounts;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(result, playCount, playCounts);

    }

    @Override
    protected void decodeMsg(Message message) {
        // Each read takes the next argument, so swapping two of these lines swaps the values
        // between the fields.
        result = (Long) message.nextArg();
        playCount = (Long) message.nextArg();
        playCounts = (Long) message.nextArg();


    }
}
