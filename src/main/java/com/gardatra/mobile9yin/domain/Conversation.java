package com.gardatra.mobile9yin.domain;

import org.litepal.crud.DataSupport;

/**
 * One chat message. type 0 is sent by me, 1 received. The memberInfo field gives the
 * memberinfo_id column; it is not read back.
 */
public class Conversation extends DataSupport {

    private int id;
    private String message;
    private String sender;
    private int type;
    private long sendTime;
    private MemberInfo memberInfo;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }
}
