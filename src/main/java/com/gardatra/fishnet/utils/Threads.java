/*
 * Sleep helpers that swallow InterruptedException, two ExecutorService shutdown routines, and
 * Ascending, a backoff whose sleep grows by a fixed step up to a cap. Ascending is built through
 * createAscending, whose step and cap are in milliseconds.
 */
package com.gardatra.fishnet.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class Threads {

    private Threads(){}


    public static Ascending createAscending(int increaseTime,int maxSleepTime){
        return new Ascending(TimeUnit.MILLISECONDS)
                .increase(increaseTime)
                .max(maxSleepTime)
                ;
    }

    public static void sleep(long millis){
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
    
    public static void sleep(long duration,TimeUnit unit){
        try {
            unit.sleep(duration);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Both timeouts are milliseconds, so the caller may block for up to their sum before the pool
     * stops or the message is printed.
     */
    public static void gracefulShutdown(ExecutorService pool,int shutdownTimeout, int shutdownNowTimeout) {
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(shutdownTimeout, TimeUnit.MILLISECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being canceled
                if (!pool.awaitTermination(shutdownNowTimeout, TimeUnit.MILLISECONDS))
                    System.err.println("Executor pool not terminated");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }


    /**
     * Running tasks are interrupted at once rather than allowed to finish, with a single wait
     * afterwards.
     */
    public static void normalShutdown(ExecutorService pool, int shutdownTimeout) {
        try {
            pool.shutdownNow();
            if (!pool.awaitTermination(shutdownTimeout,TimeUnit.MILLISECONDS))
                System.err.println("Executor pool not terminated");
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt(); // Preserve interrupt status
        }
    }




    /**
     * sleepTime starts at 0; with step 100 and cap 300, nextAndSleep sleeps 100, 200, 300, 300 and
     * so on, and resetAndSleep restarts at 0 and sleeps 100.
     */
    public static class Ascending{

        private int increaseTime;
        private int maxSleepTime;
        private int sleepTime;
        private TimeUnit unit = TimeUnit.MILLISECONDS;
        Ascending(TimeUnit unit){
            this.unit = unit;
        }

        public void nextAndSleep() {
            next();
            sleep(sleepTime, unit);
        }
        public void resetAndSleep() {
            sleepTime = 0;
            nextAndSleep();
        }
        Ascending max(int max) {
            maxSleepTime = max;
            return this;
        }
        
        Ascending increase(int incr){
            increaseTime = incr;
            return this;
        }

		int next() {
			if (sleepTime == maxSleepTime) {
				return sleepTime;
			}
			sleepTime += increaseTime;
			// Clamps overshoot: step 200 with cap 300 gives 200, then 400 clamped to 300.
			if (sleepTime > maxSleepTime) {
				sleepTime = maxSleepTime;
			}
			return sleepTime;
        }
    }



}
