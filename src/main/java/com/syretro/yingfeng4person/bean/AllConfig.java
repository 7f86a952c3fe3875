/*
 * Groups three lists of area, industry and compensation beans in one object with plain getters and
 * setters; each list is null until set, and the setter stores the caller's own list rather than a
 * copy.
 */
package com.syretro.yingfeng4person.bean;

import java.util.List;

public class AllConfig {
    private List<AProvinceBean> pcd;
    private List<IndustryBean> inoc;
    private List<CompensationBean> welfare;

    public List<AProvinceBean> getPcd() {
        return pcd;
    }

    public void setPcd(List<AProvinceBean> pcd) {
        this.pcd = pcd;
    }

    public List<IndustryBean> getInoc() {
        return inoc;
    }

    public void setInoc(List<IndustryBean> inoc) {
        this.inoc = inoc;
    }

    public List<CompensationBean> getWelfare() {
        return welfare;
    }

    public void setWelfare(List<CompensationBean> welfare) {
        this.welfare = welfare;
    }
}
