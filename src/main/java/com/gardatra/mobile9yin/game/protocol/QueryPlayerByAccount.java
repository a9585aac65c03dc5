/*
 * Request with ID 40 carrying an account string and a server ID; decodeMsg reads them in the order
 * encodeMsg writes them, account first.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class QueryPlayerByAccount extends LogicMessage
{

    public final static long ID = 40L;

    public String account;

    public Long serverId;

    protected long getId()
    {
        return ID;
    }

    protected void encodeMsg(MessageBuilder mb)
    {
        mb.write(account, serverId);
    }

    protected void decodeMsg(Message resp)
    {
        account = (String)resp.nextArg();
        serverId = (Long)resp.nextArg();
    }
}
