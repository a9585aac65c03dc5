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
        Object obj1 = resp.nextArg();
        Object obj2 = resp.nextArg();

        // roleId and roleName may arrive in either order. The String one becomes roleId, the other
        // is cast to WString, and result is always third.
        if (obj1 instanceof String) {
            roleId = obj1.toString();
            roleName = (WString)obj2;
        }
        else {
            // Here obj2 must be non-null, or toString throws.
            roleId = obj2.toString();
            roleName = (WString)obj1;
        }
        
        result = (Long)resp.nextArg();
    }
}
