/*
 * Wraps a province list so it can be stored as one Serializable object; serializing it also needs
 * the list and its AProvinceBean elements to be serializable. The list is null with the
 * no-argument constructor.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;
import java.util.List;

public class LocalCacheAreaBean implements Serializable {
    private List<AProvinceBean> provinces;

    public LocalCacheAreaBean(){}

    public LocalCacheAreaBean(List<AProvinceBean> provinces){
        this.provinces = provinces;
    }


    public List<AProvinceBean> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<AProvinceBean> provinces) {
        this.provinces = provinces;
    }
}
