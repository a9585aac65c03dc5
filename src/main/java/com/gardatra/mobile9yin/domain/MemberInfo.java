package com.gardatra.mobile9yin.domain;

import org.litepal.crud.DataSupport;

/**
 * A contact, stored in the memberinfo table. type: 0 guild (group chat), 1 friend, 2 buddy,
 * 3 guild member, -1 recent conversation lookup. online and mobile are stored but never queried.
 */
public class MemberInfo extends DataSupport {

    /** LitePal's table name for this class, for raw queries. */
    public static final String TABLE_NAME = "memberinfo";

    private int id;
    private String displayName;
    private int type;
    private String passport;
    private String serverId;
    private boolean online;
    private boolean mobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }
}
