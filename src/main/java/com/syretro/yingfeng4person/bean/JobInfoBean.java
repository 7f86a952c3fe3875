/*
 * Job entry listed in ResponseJobListBean: int jobId, title, salary range, welfare tags, duty and
 * requirement text, an imported flag, telephone, a part-time flag and creation time, all
 * read-only. Unlike BJobInfoBean it is not Serializable and uses an int jobId.
 */
package com.syretro.yingfeng4person.bean;

import java.util.ArrayList;
import java.util.List;

public class JobInfoBean {
    private int jobId;
    private String jobTitle;
    private int salaryFrom;
    private int salaryTo;
    /**
     * Starts empty, so getWelfare returns an empty list on a new instance.
     */
    private List<String> welfare = new ArrayList<String>();
    private String jobDuty;
    private String jobRequire;
    private boolean isImported;
    private String telephone;
    private boolean isPartTime;
    private long createTime;

    public int getJobId() {
        return jobId;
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

    public List<String> getWelfare() {
        return welfare;
    }

    public String getJobDuty() {
        return jobDuty;
    }

    public String getJobRequire() {
        return jobRequire;
    }

    public boolean isImported() {
        return isImported;
    }

    public String getTelephone() {
        return telephone;
    }

    public boolean isPartTime() {
        return isPartTime;
    }

    public long getCreateTime() {
        return createTime;
    }
}
