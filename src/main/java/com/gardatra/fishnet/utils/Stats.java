/*
 * Formats durations and byte counts with at most two fraction digits through one shared
 * NumberFormat. It hands out ids from a global counter starting at 1, or from Next counters
 * starting at 0, both advanced by one compare-and-set loop that wraps before Long.MAX_VALUE. It
 * also makes dash-free UUIDs and hex-encoded secret keys.
 */
package com.gardatra.fishnet.utils;

import com.google.common.base.Throwables;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class Stats {

    static AtomicLong globalNextId;
    static NumberFormat numberFormat;

    static {
        globalNextId = new AtomicLong(1);
        // The default locale decides the decimal and grouping separators of every formatted
        // number.
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    public static String compareNowAndHumanMillis(long ms) {
        long timeDiff = System.currentTimeMillis() - ms;
        return humanMillis(timeDiff);
    }

    public static String humanMillis(long ms) {
        double timeMillis = ms;
        // Below one second the raw double is printed, so 500 gives "500.0ms"; 90000 falls in the
        // minute range as 1.5, giving "1.5min".
        if (timeMillis < 1000) {
            return timeMillis + "ms";
        }
        if (timeMillis < 1000 * 60) {
            return format(timeMillis / 1000) + "sec";
        }
        if (timeMillis < 1000 * 60 * 60) {
            return format(timeMillis / (1000 * 60)) + "min";
        }
        if (timeMillis < 1000 * 60 * 60 * 24) {
            return format(timeMillis / (1000 * 60 * 60)) + "hour";
        }
        return format(timeMillis / (1000 * 60 * 60 * 24)) + "day";
    }

    /**
     * Units are powers of 1024: 1536 gives "1.5kb", 3 * 1024 * 1024 gives "3mb".
     */
    public static String humanByte(double byteNumber) {
        if (byteNumber < 1024) {
            return format(byteNumber) + "b";
        }
        if (byteNumber < 1024 * 1024) {
            return format(byteNumber / 1024) + "kb";
        }
        if (byteNumber < 1024 * 1024 * 1024) {
            return format(byteNumber / (1024 * 1024)) + "mb";
        }
        // The long literal keeps this product from overflowing int, which the earlier smaller
        // products fit in.
        if (byteNumber < 1024L * 1024 * 1024 * 1024) {
            return format(byteNumber / (1024 * 1024 * 1024)) + "gb";
        }
        return byteNumber + "god";
    }

    public static String getUUID() {
        // Dropping the four dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static long globalNextId() {
        return nextIdAndNotBeyondMaxValue(globalNextId);
    }

    public static Next newNext(){
        return new Next(new AtomicLong(0));
    }


    /**
     * Returns the value read before the increment, so globalNextId yields 1, 2, 3 and a new Next
     * yields 0 first; a successor equal to Long.MAX_VALUE restarts at 1, and a lost race with
     * another thread retries with a fresh read.
     */
    static long nextIdAndNotBeyondMaxValue(AtomicLong next) {
        long current, nextId;
        do {
            current = next.get();
            nextId = current + 1;
            if (nextId == Long.MAX_VALUE){
                nextId = 1;
            }
        } while (!next.compareAndSet(current, nextId));
        return current;
    }

    public static String randomKey(String algorithm, String seed) {
        SecureRandom random;
        if (seed == null) {
            random = new SecureRandom();
        } else {
            // The seed's bytes in the platform charset are passed to SecureRandom; the generator
            // then uses the algorithm's default key size, and an unknown algorithm becomes an
            // unchecked exception.
            random = new SecureRandom(seed.getBytes());
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance(algorithm);
            generator.init(random);
            SecretKey key = generator.generateKey();
            return Codecs.hexEncode(key.getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw Throwables.propagate(e);
        }
    }


    /**
     * Each Next owns its own counter, independent of the global one and of other Next instances.
     */
    public static class Next{
        AtomicLong nextId;

        Next(AtomicLong nextId){
            this.nextId = nextId;
        }
        public long nextId() {
            return Stats.nextIdAndNotBeyondMaxValue(nextId);
        }
    }


    static String format(double number) {
        return numberFormat.format(number);
    }




}
