/*
 * Wraps a string so encoders and decodeField can tell it apart from a plain String and mark it
 * with the '#' type key. Equality and hash follow the wrapped value, and null is allowed.
 */
package com.gardatra.mobile9yin.game;

/**
 * 描述: 中文字符串或utf8字符串编码包装类, 跟普通String区分开, 以编码
 */
public class WString {
    /**
     * 原始字符串
     */
    final String value;

    public WString(String value) {
        this.value = value;
    }

    public char[] toCharArray() {
        return value.toCharArray();
    }

    @Override
    public String toString() {
        return value;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WString wString = (WString) o;

        // Two wrappers of null are equal.
        if (value != null ? !value.equals(wString.value) : wString.value != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
