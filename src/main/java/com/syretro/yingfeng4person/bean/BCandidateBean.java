/*
 * A Serializable entry linking a user to a job: userId and ojuId, status, mobile number, gender,
 * header URL, real name, job title, education, and birth and createTime as longs. status is the
 * only field with a setter, so it is the one value callers can change once the object is filled.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class BCandidateBean implements Serializable {
    private long userId;
    private long ojuId;
    private int status;
    private String mobile;
    private int gender;
    private String headerUrl;
    private String realName;
    private String jobTitle;
    private long birth;
    private long createTime;
    private String education;

    public long getUserId() {
        return userId;
    }

    public long getOjuId() {
        return ojuId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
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

    public String getJobTitle() {
        return jobTitle;
    }

    public long getBirth() {
        return birth;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEducation() {
        return education;
    }
}
