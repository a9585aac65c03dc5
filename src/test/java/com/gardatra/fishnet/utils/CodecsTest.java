/*
 * Checks the Codecs helpers in both directions: hex, backslash escaping, MD5, hex-wrapped Base64,
 * AES and Blowfish, plus the key-length validation shared by encrypt.
 */
package com.gardatra.fishnet.utils;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class CodecsTest {

    @Test
    public void hexBothWays() {
        // Encoding writes uppercase digits, while decoding accepts either case.
        assertEquals("00FF7F", Codecs.hexEncode(new byte[]{0, -1, 127}));
        assertArrayEquals(new byte[]{0, -1, 127}, Codecs.hexDecode("00ff7F"));
        // "ABC" has an odd length and "0G" holds a non-hex digit; both are rejected.
        for (String bad : new String[]{"ABC", "0G"}) {
            try {
                Codecs.hexDecode(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void escapeBothWays() {
        String plain = "a b\\c\u00e9\u4e2d\n";
        String wire = "a\\x20b\\\\c\\xE9\\u4E2D\\x0A";
        assertEquals(wire, Codecs.unicodeEncode(plain));
        assertEquals(plain, Codecs.unicodeDecode(wire));
        // An escape such as \q that is not recognised decodes to the bare character.
        assertEquals("\u4e2d\u00e9q", Codecs.unicodeDecode("\\u4e2d\\xe9\\q"));
        assertArrayEquals("\\u4E2D".toCharArray(), Codecs.write('\u4e2d'));
        try {
            Codecs.unicodeDecode("\\xZZ");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void md5() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Codecs.md5("abc"));
        // Hashing a string and a ByteBuffer of its bytes gives the same uppercase hex.
        assertEquals(Codecs.md5("abc"), Codecs.md5(ByteBuffer.wrap("abc".getBytes())));
    }

    @Test
    public void base64IsHexOfBase64() {
        // base64Encode returns the hex of the Base64 text, not the Base64 text itself.
        assertEquals(Codecs.hexEncode("aGk=".getBytes()), Codecs.base64Encode("hi"));
        assertEquals("hi", Codecs.base64Decode(Codecs.base64Encode("hi")));
        // Input that is not valid Base64 decodes to an empty string rather than throwing.
        assertEquals("", Codecs.base64Decode(Codecs.hexEncode("*".getBytes())));
    }

    @Test
    public void aesRoundTrips() {
        String key = "0123456789abcdef";
        String line = "4 $AS5, 0 #x $alice 1 $10001";
        String hex = "13B91C397F75DE2D015775E85BD7E17909F60985B2167D9B7DC28D0058BC4CAE";
        // A 16-byte key gives uppercase hex ciphertext, and decryption accepts lowercase hex.
        assertEquals(hex, Codecs.aesEncryptHex(line, key));
        assertEquals(line, Codecs.aesDecryptHex(hex.toLowerCase(), key));
        byte[] k32 = "0123456789abcdef0123456789abcdef".getBytes();
        byte[] data = {1, 2, 3};
        // The byte-array form takes a raw 32-byte key.
        byte[] enc = Codecs.aesEncrypt(data, k32);
        assertFalse(Arrays.equals(data, enc));
        assertArrayEquals(data, Codecs.aesDecrypt(enc, k32));
    }

    @Test
    public void blowfishRoundTrip() {
        String enc = Codecs.blowfishEncrypt("secret text", "8charKey");
        // 11 bytes of input come out as 32 hex digits, which is 16 bytes, or two 8-byte Blowfish
        // blocks.
        assertTrue(enc.matches("[0-9A-F]{32}"));
        assertEquals("secret text", Codecs.blowfishDecrypt(enc, "8charKey"));
    }

    /** 8 bits per key byte: AES takes 16, 24 or 32 bytes, blowfish 4 to 56. */
    @Test
    public void keyLengthRule() {
        assertEquals("x", Codecs.blowfishDecrypt(Codecs.blowfishEncrypt("x", "4key"), "4key"));
        // 10 and 8 bytes are 80 and 64 bits, neither valid for AES; 3 bytes is 24 bits, under
        // Blowfish's 4-byte minimum.
        String[][] cases = {{"AES", "0123456789"}, {"AES", "01234567"}, {"blowfish", "123"}};
        for (String[] c : cases) {
            try {
                Codecs.encrypt("x", c[1], c[0]);
                fail(c[0] + " " + c[1]);
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().startsWith("secret key should"));
            }
        }
    }
}
