/*
 * Job listing payload holding a logo URL, an address, a float average level, and two JobInfoBean
 * lists, jobRecommendList and jobList, each created empty.
 */
package com.syretro.yingfeng4person.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseJobListBean {
    private String logoUrl;
    private String address;
    private float aveLevel;
    private List<JobInfoBean> jobRecommendList = new ArrayList<JobInfoBean>();
    private List<JobInfoBean> jobList = new ArrayList<JobInfoBean>();

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAddress() {
        return address;
    }

    /**
     * This accessor has no get prefix: call aveLevel(), not getAveLevel().
     */
    public float aveLevel() {
        return aveLevel;
    }

    public List<JobInfoBean> getJobRecommendList() {
        return jobRecommendList;
    }

    public List<JobInfoBean> getJobList() {
        return jobList;
    }
}
