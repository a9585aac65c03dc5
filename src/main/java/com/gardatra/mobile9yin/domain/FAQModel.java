/*
 * Plain data holder for one question and its answer, both set and read through accessors.
 */
package com.gardatra.mobile9yin.domain;

/**
 * One question and its answer.
 */
public class FAQModel {

    private String asked;
    private String answer;

    public String getAsked() {
        return asked;
    }

    public void setAsked(String asked) {
        this.asked = asked;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
