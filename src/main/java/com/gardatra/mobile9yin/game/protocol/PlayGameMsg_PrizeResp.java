/*
 * Message with ID 0x50 carrying gameType, itemID and count. itemID travels as a String, so
 * decodeMsg casts the second argument to String and the other two to Long.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class PlayGameMsg_PrizeResp extends LogicMessage{
    public final static long ID = 0x50;

    public Long gameType; //0--6 九因对决//表情猜猜猜10//开心雷达11//灵犀一点12//千里姻缘一线牵13
    public String itemID; //道具ID
    public Long count; //道具数量

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(gameType, itemID, count);

    }

    @Override
    protected void decodeMsg(Message message) {
        gameType = (Long) message.nextArg();


        // If the second argument is not a String, this cast throws ClassCastException.
        itemID = (String) message.nextArg();


        count = (Long) message.nextArg();

    }

    @Override
    protected long getId() {

        return ID;
    }

}
