/*
 * Holds one store's detail as a Serializable value: name, picture address, contact fields, an int
 * industry id, a brief text, three int from/to pairs for work time, area and staff count, and a
 * list of grade entries. Only some fields have setters. The picture address, the area and staff
 * pairs and the grade list have getters only, so outside this class they change only through
 * field-level access such as deserialization.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Being Serializable, like StoreGradeBean, lets the whole object, grade list included, go through
 * Java serialization, for example through ACache.put.
 */
public class ResponseStoreDetailBean implements Serializable {
    private String storeName;
    private String picUrl;
    private String address;
    private String telephone;
    private int industryId;
    private String brief;
    private int workTimeFrom;
    private int workTimeTo;
    private int areaFrom;
    private int areaTo;
    private int employNumFrom;
    private int employNumTo;
    /**
     * Starts as an empty list rather than null, so getGrade returns null only if a deserializer
     * writes null into the field. The getter hands out this same list, so changes made through it
     * change this bean.
     */
    private List<StoreGradeBean> grade = new ArrayList<StoreGradeBean>();

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getWorkTimeFrom() {
        return workTimeFrom;
    }

    public void setWorkTimeFrom(int workTimeFrom) {
        this.workTimeFrom = workTimeFrom;
    }

    public int getWorkTimeTo() {
        return workTimeTo;
    }

    public void setWorkTimeTo(int workTimeTo) {
        this.workTimeTo = workTimeTo;
    }

    public int getAreaFrom() {
        return areaFrom;
    }

    public int getAreaTo() {
        return areaTo;
    }

    public int getEmployNumFrom() {
        return employNumFrom;
    }

    public int getEmployNumTo() {
        return employNumTo;
    }

    public List<StoreGradeBean> getGrade() {
        return grade;
    }
}
