/*
 * A Serializable job summary with an int jobId, a title and a salary range, listed in
 * NearbyStoreBean; getters only.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class JobBean implements Serializable {
    private int jobId;
    private String title;
    private int salaryFrom;
    private int salaryTo;

    public int getJobId() {
        return jobId;
    }

    public String getTitle() {
        return title;
    }

    public int getSalaryFrom() {
        return salaryFrom;
    }

    public int getSalaryTo() {
        return salaryTo;
    }
}
