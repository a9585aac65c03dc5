/*
 * Collects fields in order through write() and renders them into one line on build(). Each String
 * gets a '$' key and each WString a '#' key, with every char passed through Codecs.write. Each
 * Long is written as plain digits, and fields are separated by a single space. The chars go
 * through a big-endian ByteBuffer, which is read back as a char view to form the result.
 */
package com.gardatra.mobile9yin.game;

import com.gardatra.fishnet.utils.Codecs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述: 消息构建类
 */
public class MessageBuilder {
    public static final int DEFAULT_CAPACITY = 1024;
    List<Object> cached = new ArrayList<>();


    public String build() {
        // Room for every field at its longest: its type key, its delimiter and up to 6 chars (the
        // longest escape of Codecs.write) for each of its chars, 2 bytes a char.
        int capacity = DEFAULT_CAPACITY;
        for (Object param : cached) {
            capacity += 2 * (2 + 6 * String.valueOf(param).length());
        }
        // Capacity example: one String "ab" adds 2*(2+6*2) = 28 bytes to the base 1024.
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        buffer.order(MessageCodecs.DEFAULT_BYTE_ORDER);

        // 写字符
        _writeFields(buffer);
        ((Buffer) buffer).flip();
        // After the flip, the limit equals the written length, so the char view, which uses the
        // same big-endian order, covers only written chars and not the zero-filled tail.
        return buffer.asCharBuffer().toString();
    }


    /**
     * 添加字段, 追加到结尾
     */
    public void write(Object... content) {
        Collections.addAll(cached, content);
    }


    /**
     * 按顺序写入所有字段, 字段之间以分隔符隔开
     */
    void _writeFields(ByteBuffer buffer) {
        int lastIndex = cached.size() - 1;
        for (int i = 0; i < cached.size(); i++) {
            Object param = cached.get(i);
            if (param instanceof String) {
                _write(buffer, (String) param);
            } else if (param instanceof WString) {
                _write(buffer, (WString) param);
            } else if (param instanceof Long) {
                _write(buffer, (Long) param);
            } else {
                // Fields must be non-null String, WString or Long values; anything else, including
                // a Double, throws here.
                throw new UnsupportedOperationException("not support data type: " + param.getClass().getSimpleName());
            }

            // No delimiter follows the last field, so the line has no trailing space.
            if (i != lastIndex) {
                buffer.putChar(MessageCodecs.FIELD_DELIMITER);// 成员分隔符
            }
        }
    }

    /**
     * 写入常规字符串
     *
     * @param raw    原始字符串
     */
    void _write(ByteBuffer buffer, String raw) {
        buffer.putChar(MessageCodecs.STRING_TYPE_KEY); // 类型头部字符
        for (char c : raw.toCharArray()) {// 写入消息内容
            for (char w : Codecs.write(c)) {
                buffer.putChar(w);
            }
        }
    }

    /**
     * 写入中文字符串
     */
    void _write(ByteBuffer buffer, WString raw) {
        buffer.putChar(MessageCodecs.WSTRING_TYPE_KEY); // 类型头部字符
        for (char c : raw.toCharArray()) {// 写入消息内容
            for (char w : Codecs.write(c)) {
                buffer.putChar(w);
            }
        }
    }

    void _write(ByteBuffer buffer, long number) {
        // 写数字, 直接转字符, 不需要编码
        for (char c : String.valueOf(number).toCharArray()) {// 写入消息内容
            // No type key is written, so decodeField reads the field as a number; for example, -15
            // writes '-', '1', '5'.
            buffer.putChar(c);
        }
    }


    /**
     * 换行
     */
    void _writeEnd(ByteBuffer buffer) {
        buffer.putChar(MessageCodecs.LINE_DELIMITER);
    }
}
