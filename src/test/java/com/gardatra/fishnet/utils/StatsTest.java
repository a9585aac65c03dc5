/*
 * Checks Stats: its readable renderings of durations and byte counts, its id counters including
 * the restart near Long.MAX_VALUE, its UUID strings and its generated key strings.
 */
package com.gardatra.fishnet.utils;

import static org.junit.Assert.*;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.BeforeClass;
import org.junit.Test;

public class StatsTest {

    @BeforeClass
    public static void locale() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.US); // Stats reads the locale when it loads
        // Any call loads the class, and doing it while the default is US fixes the dot as the
        // decimal separator that the expected strings below use; restoring the old locale keeps
        // other tests unaffected.
        Stats.humanByte(0);
        Locale.setDefault(old);
    }

    @Test
    public void humanUnits() {
        assertEquals("500.0ms", Stats.humanMillis(500));
        assertEquals("1.5sec", Stats.humanMillis(1500));
        assertEquals("1.5min", Stats.humanMillis(90000));
        // In hours and larger units a whole value prints without ".0": 7200000 ms is exactly 2
        // hours, giving "2hour", while 500 ms keeps "500.0ms".
        assertEquals("2hour", Stats.humanMillis(7200000));
        assertEquals("3day", Stats.humanMillis(3 * Times.ONE_DAY_MILLIS));
        assertEquals("100b", Stats.humanByte(100));
        assertEquals("1.5kb", Stats.humanByte(1536));
        assertEquals("5mb", Stats.humanByte(5 << 20));
        assertEquals("3gb", Stats.humanByte(3L << 30));
        // 2L << 40 is 2199023255552 bytes, beyond the gigabyte range, and is expected as that raw
        // count in double notation followed by the "god" suffix.
        assertEquals("2.199023255552E12god", Stats.humanByte(2L << 40));
    }

    @Test
    public void ids() {
        long a = Stats.globalNextId();
        assertEquals(a + 1, Stats.globalNextId());
        Stats.Next next = Stats.newNext();
        assertEquals(0, next.nextId());
        assertEquals(1, next.nextId());
        AtomicLong nearMax = new AtomicLong(Long.MAX_VALUE - 1);
        assertEquals(Long.MAX_VALUE - 1, Stats.nextIdAndNotBeyondMaxValue(nearMax));
        // Starting from Long.MAX_VALUE - 1 the call returns that value, which leaves the counter
        // at MAX_VALUE; the next call restarts from 1 instead of overflowing.
        assertEquals(1, Stats.nextIdAndNotBeyondMaxValue(nearMax));
        String uuid = Stats.getUUID();
        assertTrue(uuid.matches("[0-9a-f]{32}"));
        assertNotEquals(uuid, Stats.getUUID());
    }

    @Test
    public void randomKey() {
        String key = Stats.randomKey("AES", "seed");
        // Uppercase hex of 32 or 64 digits; the key itself is the failure message.
        assertTrue(key, key.matches("([0-9A-F]{32}){1,2}"));
        try {
            Stats.randomKey("NoSuchAlg", null);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
