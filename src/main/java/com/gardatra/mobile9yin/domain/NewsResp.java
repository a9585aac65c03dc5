package com.gardatra.mobile9yin.domain;

import java.util.List;

/**
 * Result of a news request, built by NYApi. return_code 0 is success; data or newsModel stay
 * null otherwise.
 */
public class NewsResp {

    private int return_code;
    private String return_message;
    private List<News> data;
    private News newsModel;

    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setReturn_message(String return_message) {
        this.return_message = return_message;
    }

    public List<News> getData() {
        return data;
    }

    public void setData(List<News> data) {
        this.data = data;
    }

    public News getNewsModel() {
        return newsModel;
    }

    public void setNewsModel(News newsModel) {
        this.newsModel = newsModel;
    }
}
