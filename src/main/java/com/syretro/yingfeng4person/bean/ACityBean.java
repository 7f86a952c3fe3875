/*
 * A Serializable city holding an id, a name and its districts. The district list starts empty
 * rather than null, and the class has only getters.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ACityBean implements Serializable {
    private int id;
    private String name;
    private List<ADistrictBean> districts = new ArrayList<ADistrictBean>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ADistrictBean> getDistricts() {
        return districts;
    }
}
