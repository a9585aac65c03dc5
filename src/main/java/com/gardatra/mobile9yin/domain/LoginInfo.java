package com.gardatra.mobile9yin.domain;

/**
 * Holds a login result. errorCode is 0 and sessonID is null until set.
 */
public class LoginInfo {
    private int errorCode;
    private String sessonID;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getSessonID() {
        return sessonID;
    }

    public void setSessonID(String sessonID) {
        this.sessonID = sessonID;
    }
}
