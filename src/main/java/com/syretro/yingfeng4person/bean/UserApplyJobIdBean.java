/*
 * Carries a single long job id that can be set but has no getter here.
 */
package com.syretro.yingfeng4person.bean;

public class UserApplyJobIdBean {
    private long jobId;

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }
}
