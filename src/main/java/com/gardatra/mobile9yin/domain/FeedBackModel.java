/*
 * Data holder for one feedback entry: user and role names, entry number, content, server name and
 * time added, plus the manager replies. There is no setter for the reply list. getReplies returns
 * the list object itself, so replies are added by changing that returned list.
 */
package com.gardatra.mobile9yin.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One feedback entry with its manager replies. The reply list starts empty and is never null.
 */
public class FeedBackModel {

    private String userName;
    private String roleName;
    private String feedNo;
    private String content;
    private String serverName;
    private String addTime;
    /**
     * Starts as an empty list that belongs to this object; callers add to it through getReplies.
     */
    private List<ManagerReply> replies = new ArrayList<ManagerReply>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getFeedNo() {
        return feedNo;
    }

    public void setFeedNo(String feedNo) {
        this.feedNo = feedNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public List<ManagerReply> getReplies() {
        return replies;
    }
}
