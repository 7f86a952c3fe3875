/*
 * Holds a chosen location as three id/name pairs for province, city and district, and is
 * Serializable so it can be passed or stored whole.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class SelectAreaBean implements Serializable {
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    /**
     * District id and name have getters only, so they stay 0 and null unless something writes the
     * private fields directly.
     */
    private int districtId;
    private String districtName;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }
}
