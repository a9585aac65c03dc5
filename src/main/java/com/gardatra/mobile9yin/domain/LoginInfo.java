package com.gardatra.mobile9yin.domain;

/**
 * Holds a login result. errorCode is 0 and sessionID is null until set.
 */
public class LoginInfo {
    private int errorCode;
    private String sessionID;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
