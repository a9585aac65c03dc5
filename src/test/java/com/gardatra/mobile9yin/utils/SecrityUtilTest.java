package com.gardatra.mobile9yin.utils;

import static org.junit.Assert.*;

import com.gardatra.fishnet.utils.Codecs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs in Robolectric's sandbox, where the app loads the library too: a JNI library binds to one
 * class loader per JVM, so no plain JUnit test may load it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecrityUtilTest {

    @Test
    public void socketLineDecodesWithItsKey() {
        System.loadLibrary("Secrity");
        String plain = "3 $AN5, 1 #x $alice $app $tok";
        String line = SecrityUtil.encodeScoketData(plain);
        assertTrue(line, line.matches("([0-9A-F]{2})+"));
        assertEquals(plain, Codecs.aesDecryptHex(line, SecrityUtil.deodeSocketData(line)));
        String pwd = SecrityUtil.encodeData("pw");
        assertEquals("pw", Codecs.aesDecryptHex(pwd, SecrityUtil.deodeSocketData(pwd)));
    }
}
