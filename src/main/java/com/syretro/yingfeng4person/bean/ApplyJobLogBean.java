/*
 * Pairs an int target status with a long time value; both are zero until set.
 */
package com.syretro.yingfeng4person.bean;

public class ApplyJobLogBean {
    private int toStatus;
    private long time;

    public int getToStatus() {
        return toStatus;
    }

    public void setToStatus(int toStatus) {
        this.toStatus = toStatus;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
