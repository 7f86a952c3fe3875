/*
 * A read-only nearby entry holding id, gender, header URL, real name, birth and last login time as
 * longs, and distance as a float.
 */
package com.syretro.yingfeng4person.bean;

public class BNearbyRecommendBean {
    private long id;
    private int gender;
    private String headerUrl;
    private String realName;
    private long birth;
    private long lastLoginTime;
    private float distance;

    public long getId() {
        return id;
    }

    public int getGender() {
        return gender;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getRealName() {
        return realName;
    }

    public long getBirth() {
        return birth;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public float getDistance() {
        return distance;
    }
}
