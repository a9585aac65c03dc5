/*
 * Reply with ID 41 carrying a role name, a role ID and a result code. encodeMsg writes the name
 * first, but decodeMsg accepts the name and ID in either order and always reads result third.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryPlayerByAccountResp extends LogicMessage
{

    public final static long ID = 41L;
    
    public final static int SUCCESS = 31;
    
    static final Logger logger = LoggerFactory.getLogger(QueryPlayerByAccountResp.class);
    
    public WString roleName;

    public String  roleId;

    public Long    result;

    protected long getId()
    {
        return ID;
    }

    protected void encodeMsg(MessageBuilder mb)
    {
        mb.write(roleName, roleId, result);
    }

    protected void decodeMsg(Message resp)
    {
        Object firstArg = resp.nextArg();
        Object secondArg = resp.nextArg();

        // A String first argument is taken as the ID, which makes the second argument the WString
        // name. Any other first argument is taken as the name, and the second is turned into the
        // ID with toString.
        if (firstArg instanceof String) {
            roleId = firstArg.toString();
            roleName = (WString)secondArg;
        }
        else {
            // Here secondArg must be non-null, or toString throws.
            roleId = secondArg.toString();
            roleName = (WString)firstArg;
        }
        
        result = (Long)resp.nextArg();
    }
}
