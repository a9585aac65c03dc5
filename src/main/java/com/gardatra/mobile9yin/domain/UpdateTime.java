package com.gardatra.mobile9yin.domain;

/**
 * Remaining time as day, hour and minute, fixed at construction.
 */
public class UpdateTime {

    private int day;
    private int hour;
    private int minute;

    public UpdateTime(int day, int hour, int minute) {
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }
}
