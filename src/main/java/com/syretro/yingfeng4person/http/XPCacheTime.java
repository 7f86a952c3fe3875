/*
 * Describes how long a cached HTTP response stays valid by recording the creation moment in
 * milliseconds and a lifetime converted to milliseconds from the chosen unit. XPJsonRequest copies
 * serverTime and getTTL() into a Volley cache entry, so getTTL yields an absolute expiry time, not
 * a duration.
 */
package com.syretro.yingfeng4person.http;

/**
 * http缓存时间
 */

public class XPCacheTime {
    /**
     * 缓存的创建时间
     */
    long serverTime;
    /**
     * 缓存存活时间
     */
    long cacheTime;

    private static final long SECOND_TIME = 1000;
    private static final long MINUTE_TIME = 1000 * 60;
    private static final long HOUR_TIME = 1000 * 60 * 60;
    /**
     * All unit constants are in milliseconds, and the setters multiply by them in long arithmetic.
     */
    private static final long DAY_TIME = 1000 * 60 * 60 * 24;

    public enum TimeType {millis, seconds, minutes, hours, days}


    /**
     * Leaves cacheTime at 0, so getTTL equals the creation time.
     */
    public XPCacheTime() {
        serverTime = System.currentTimeMillis();
    }

    /**
     * Converts the amount to milliseconds according to the unit and stamps the current time. For
     * example, hours with 2 gives a cacheTime of 7,200,000.
     */
    public XPCacheTime(TimeType type, long time) {
        if (type == TimeType.millis) {
            setCacheMillis(time);
        } else if (type == TimeType.seconds) {
            setCacheSeconds(time);
        } else if (type == TimeType.minutes) {
            setCacheMinutes(time);
        } else if (type == TimeType.hours) {
            setCacheHours(time);
        } else if (type == TimeType.days) {
            setCacheDays(time);
        }
        serverTime = System.currentTimeMillis();
    }

    /**
     * 设置缓存存活时间，毫秒
     *
     * @param millis
     */
    public void setCacheMillis(long millis) {
        this.cacheTime = millis;
    }

    /**
     * 设置缓存存活时间，秒
     *
     * @param seconds
     */
    public void setCacheSeconds(long seconds) {
        this.cacheTime = SECOND_TIME * seconds;
    }

    /**
     * 设置缓存存活时间，分
     *
     * @param minutes
     */
    public void setCacheMinutes(long minutes) {
        this.cacheTime = MINUTE_TIME * minutes;
    }

    /**
     * 设置缓存存活时间，小时
     *
     * @param hours
     */
    public void setCacheHours(long hours) {
        this.cacheTime = HOUR_TIME * hours;
    }

    /**
     * 设置缓存存活时间，天
     *
     * @param days
     */
    public void setCacheDays(long days) {
        this.cacheTime = DAY_TIME * days;
    }

    /**
     * Absolute expiry in epoch milliseconds, computed as creation time plus lifetime. For example,
     * created at 1,000,000 with a 60 s lifetime gives 1,060,000.
     */
    public long getTTL() {
        return serverTime + cacheTime;
    }
}
