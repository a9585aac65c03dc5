/*
 * Message with ID 0x63 carrying eight values in a fixed order: serverIndex, msgKey, msgUid,
 * mobileTime, name, appPackage, clientType and token. decodeMsg casts each value back to its
 * declared type, Long, String or WString, in that same order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

public class PushPhoneInfo extends LogicMessage {
    public final static long ID = 0x63;
    public Long serverIndex;
    public String msgKey; //消息key
    public String msgUid; //消息用户UID;
    public Long mobileTime;//手机时间
    public WString name; //消息中心名称
    public String appPackage;//包名
    public String clientType;//Android--1;iphone --2
    public String token;//手机token


    @Override
    protected void encodeMsg(MessageBuilder builder) {
        // Because the types are mixed, a field out of position fails on decode with
        // ClassCastException, for example when a String is read into mobileTime.
        builder.write(serverIndex, msgKey, msgUid,mobileTime,name,appPackage,clientType,token);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        serverIndex = (Long) message.nextArg();
        msgKey = (String) message.nextArg();
        msgUid = (String) message.nextArg();
        mobileTime=(Long) message.nextArg();
        name= (WString) message.nextArg();
        appPackage=(String) message.nextArg();
        clientType=(String) message.nextArg();
        token=(String) message.nextArg();
    }
}
