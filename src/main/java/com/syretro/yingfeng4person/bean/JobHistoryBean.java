/*
 * A Serializable pair of industry and occupation ids. The no-argument constructor leaves both at
 * 0. The two-argument constructor sets them together, and the setters change each one on its own.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class JobHistoryBean implements Serializable {
    private int industryId;
    private int occupationId;

    public JobHistoryBean(){}

    public JobHistoryBean(int industryId, int occupationId){
        this.industryId = industryId;
        this.occupationId = occupationId;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public int getOccupationId() {
        return occupationId;
    }

    public void setOccupationId(int occupationId) {
        this.occupationId = occupationId;
    }
}
