/*
 * A Serializable nearby store entry holding orgId, orgName, brand name, distance and the JobBean
 * list it carries, which starts empty.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearbyStoreBean implements Serializable {
    private int orgId;
    private String orgName;
    private String brandName;
    /**
     * An int here, while BNearbyRecommendBean keeps distance as a float.
     */
    private int distance;
    private List<JobBean> jobs = new ArrayList<JobBean>();

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getDistance() {
        return distance;
    }

    public List<JobBean> getJobs() {
        return jobs;
    }
}
