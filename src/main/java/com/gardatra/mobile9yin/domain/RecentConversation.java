package com.gardatra.mobile9yin.domain;

import org.litepal.crud.DataSupport;

/**
 * Row of the recent conversation list, read back with raw SQL by DataHolder. isGroup is stored
 * as 1/0; memberInfoId is a plain column holding MemberInfo's id.
 */
public class RecentConversation extends DataSupport {

    private int id;
    private String displayName;
    private String lastMessage;
    private boolean isGroup;
    private String passport;
    private String serverId;
    private int memberInfoId;
    private long time;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setMemberInfoId(int memberInfoId) {
        this.memberInfoId = memberInfoId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
