/*
 * Checks the conversion between dotted IPv4 text and its unsigned 32-bit value held in a long, and
 * the rejection of malformed text and out-of-range numbers.
 */
package com.gardatra.fishnet.utils.net;

import static org.junit.Assert.*;

import org.junit.Test;

public class IpAddressTest {

    @Test
    public void bothWays() {
        // 192·2^24 + 168·2^16 + 1·2^8 + 10 = 3232235786, and the surrounding spaces are ignored.
        assertEquals(3232235786L, IpAddress.ipToNumber(" 192.168.1.10 "));
        assertEquals("192.168.1.10", IpAddress.ipToString(3232235786L));
        assertEquals(4294967295L, IpAddress.ipToNumber("255.255.255.255"));
        assertEquals("255.255.255.255", IpAddress.ipToString(4294967295L));
    }

    @Test
    public void rejectsBadInput() {
        for (String bad : new String[]{"1.2.3", "1.2.3.256", "1.2.-3.4"}) {
            try {
                IpAddress.ipToNumber(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // 4294967296 is 2^32, one above the largest address.
            IpAddress.ipToString(4294967296L);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
