/*
 * Bean for an admin reply to a feedback post: the post id, the reply text and the reply time as a
 * string.
 */
package com.gardatra.mobile9yin.domain;

/**
 * 管理员回复实体bean
 */
public class ManagerReply {

    private int feedId;//反馈表贴id
    private String reContent;//回复内容
    /**
     * Kept as the raw string given; no date parsing or format is applied here.
     */
    private String createDate;//回复时间

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getReContent() {
        return reContent;
    }

    public void setReContent(String reContent) {
        this.reContent = reContent;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
