/*
 * A Serializable province holding an id, a name and a citys list of ACityBean. The list is created
 * empty, so a new instance can be iterated without a null check.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AProvinceBean implements Serializable {
    private int id;
    private String name;
    private List<ACityBean> citys = new ArrayList<ACityBean>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ACityBean> getCitys() {
        return citys;
    }
}
