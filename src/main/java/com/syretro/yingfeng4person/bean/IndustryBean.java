/*
 * An industry id and name with its occupations. The list starts empty, and each OccupationBean
 * carries its own industryId.
 */
package com.syretro.yingfeng4person.bean;

import java.util.ArrayList;
import java.util.List;

public class IndustryBean {
    private int id;
    private String name;
    private List<OccupationBean> occupations = new ArrayList<OccupationBean>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<OccupationBean> getOccupations() {
        return occupations;
    }
}
