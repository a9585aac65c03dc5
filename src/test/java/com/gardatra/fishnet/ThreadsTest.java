package com.gardatra.fishnet;

import static org.junit.Assert.*;

import com.gardatra.fishnet.utils.Threads;

import org.junit.Test;

/** Outside the utils package, as a caller of the library uses it. */
public class ThreadsTest {

    @Test
    public void ascendingSleepsLongerUpToItsMaximum() {
        Threads.Ascending backoff = Threads.createAscending(40, 60);
        long start = System.nanoTime();
        backoff.nextAndSleep(); // 40
        backoff.nextAndSleep(); // 60, the maximum
        backoff.resetAndSleep(); // 40 again
        long millis = (System.nanoTime() - start) / 1000000;
        assertTrue(String.valueOf(millis), millis >= 140);
    }
}
