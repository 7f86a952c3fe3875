/*
 * A Serializable job posting: jobId, owning orgId, title, part-time flag, creation time, salary
 * bounds, welfare tags, logo, duty text and requirement text. jobId, title, salary bounds,
 * welfare, duty and requirement have setters. orgId, isParttime, createTime and logo can only be
 * read.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BJobInfoBean implements Serializable {
    private long jobId;
    private long orgId;
    private String jobTitle;
    /**
     * Spelled isParttime here, while JobInfoBean uses isPartTime.
     */
    private boolean isParttime;
    private long createTime;
    private int salaryFrom;
    private int salaryTo;
    /**
     * Starts empty. setWelfare replaces the reference, so passing null there makes getWelfare
     * return null.
     */
    private List<String> welfare = new ArrayList<String>();
    private String logo;
    private String jobDuty;
    private String jobRequire;

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public boolean isParttime() {
        return isParttime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getSalaryFrom() {
        return salaryFrom;
    }

    public void setSalaryFrom(int salaryFrom) {
        this.salaryFrom = salaryFrom;
    }

    public int getSalaryTo() {
        return salaryTo;
    }

    public void setSalaryTo(int salaryTo) {
        this.salaryTo = salaryTo;
    }

    public List<String> getWelfare() {
        return welfare;
    }

    public void setWelfare(List<String> welfare) {
        this.welfare = welfare;
    }

    public String getLogo() {
        return logo;
    }

    public String getJobDuty() {
        return jobDuty;
    }

    public void setJobDuty(String jobDuty) {
        this.jobDuty = jobDuty;
    }

    public String getJobRequire() {
        return jobRequire;
    }

    public void setJobRequire(String jobRequire) {
        this.jobRequire = jobRequire;
    }
}
