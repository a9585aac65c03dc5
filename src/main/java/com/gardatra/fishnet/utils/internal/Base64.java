/*
 * Wraps the JDK's basic Base64 encoder and decoder. Decoding turns the unchecked
 * IllegalArgumentException for malformed input into a checked IOException, keeping the original as
 * its cause.
 */
package com.gardatra.fishnet.utils.internal;

import java.io.IOException;

/**
 * Base64 编解码
 */
public class Base64 {

    public static byte[] encodeBytesToBytes(byte[] source) {
        return java.util.Base64.getEncoder().encode(source);
    }

    public static byte[] decode(byte[] source) throws IOException {
        try {
            return java.util.Base64.getDecoder().decode(source);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
