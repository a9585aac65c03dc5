/*
 * Checks the conversion in Times between date text and epoch milliseconds, the rejection of text
 * that does not fit the pattern, and now and nextMonth.
 */
package com.gardatra.fishnet.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimesTest {

    static final String F = Times.DEFAULT_DATE_FORMAT;

    @Test
    public void formatBothWays() {
        // The explicit "UTC" zone pins the result, while the round trip below uses the default
        // zone both ways so the zone cancels out.
        assertEquals(1577934245000L, Times.format("2020-01-02 03:04:05", F, "UTC"));
        long ms = 1577934245000L;
        assertEquals(ms, Times.format(Times.format(ms, F), F));
        try {
            Times.format("2020/01/02", F);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void nowAndNextMonth() {
        // Truncated to whole seconds because the formatted text drops milliseconds.
        long before = System.currentTimeMillis() / 1000 * 1000;
        long now = Times.format(Times.now(F), F);
        assertTrue(now >= before && now <= System.currentTimeMillis());
        long days = (Times.nextMonth() - System.currentTimeMillis()) / Times.ONE_DAY_MILLIS;
        // Integer division floors the day count, so a month ahead gives 27 to 31 whatever the
        // current day.
        assertTrue(days >= 27 && days <= 31);
    }
}
