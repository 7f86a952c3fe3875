/*
 * A Serializable job application record with salary bounds, address, status and a picture URL. Its
 * natural ordering sorts by createTime with the newest first, so Collections.sort puts the latest
 * application at index 0.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class ApplyJobBean implements Serializable, Comparable<ApplyJobBean> {
    private long jobLogId;
    private long orgId;
    private String jobTitle;
    private int salaryFrom;
    private int salaryTo;
    private String address;
    private int status;
    private String picUrl;
    private long createTime;

    public long getJobLogId() {
        return jobLogId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public int getSalaryFrom() {
        return salaryFrom;
    }

    public int getSalaryTo() {
        return salaryTo;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * 按报名时间排序，最新的在前
     */
    @Override
    public int compareTo(ApplyJobBean another) {
        // Equal times return 0. Otherwise a createTime of 200 compared with 100 gives -1, which
        // places the later entry first.
        if (createTime == another.createTime) {
            return 0;
        }
        return createTime > another.createTime ? -1 : 1;
    }
}
