/*
 * Unchecked, so parsing code can throw it without declaring it.
 */
package com.gardatra.mobile9yin.game;

/**
 * 协议解析错误
 */
public class ProtocolException extends RuntimeException {

    public ProtocolException(String message) {
        super(message);
    }
}
