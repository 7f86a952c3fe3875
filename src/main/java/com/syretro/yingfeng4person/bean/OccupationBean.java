/*
 * Occupation id and name with the id of its industry. Only industryId has a setter.
 */
package com.syretro.yingfeng4person.bean;

public class OccupationBean {
    private int id;
    private String name;
    private int industryId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }
}
