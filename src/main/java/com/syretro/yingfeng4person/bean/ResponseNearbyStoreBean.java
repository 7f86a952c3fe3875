/*
 * Carries a list of NearbyStoreBean with two int counts and a cacheId string, each exposed by a
 * getter and setter. The counts are 0 and the other fields null until set. The list field alone
 * has package access, so code in the same package can reach it directly.
 */
package com.syretro.yingfeng4person.bean;

import java.util.List;

public class ResponseNearbyStoreBean {
    private int count;
    private int jobCount;
    private String cacheId;
    List<NearbyStoreBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getJobCount() {
        return jobCount;
    }

    public void setJobCount(int jobCount) {
        this.jobCount = jobCount;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public List<NearbyStoreBean> getList() {
        return list;
    }

    public void setList(List<NearbyStoreBean> list) {
        this.list = list;
    }
}
