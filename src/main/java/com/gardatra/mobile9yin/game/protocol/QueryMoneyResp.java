/*
 * Reply with ID 30: a result code and, on SUCCESS, five further values. encodeMsg always writes
 * all six, while decodeMsg reads past result only on success.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class QueryMoneyResp extends LogicMessage {

    public static final long ID = 30;

    public static final int SUCCESS = 23;

    public Long result;

    public Long zhengSlive;

    public Long suiSlive;

    public Long vip;

    public String vipDate;

    public Long coinCount;

    protected long getId() {
        return ID;
    }

    protected void encodeMsg(MessageBuilder mb) {
        mb.write(result, zhengSlive, suiSlive, vip, vipDate, coinCount);
    }

    protected void decodeMsg(Message resp) {
        result = (Long) resp.nextArg();
        if (result == SUCCESS) {
            zhengSlive = (Long) resp.nextArg();
            suiSlive = (Long) resp.nextArg();
            vip = (Long) resp.nextArg();
            // This is the one String in the payload; the casts must follow the wire order, so
            // reordering these lines would throw ClassCastException.
            vipDate = (String) resp.nextArg();
            coinCount = (Long) resp.nextArg();
        }

    }

}
