/*
 * A Serializable personal profile: mobile number, name, gender, header URL, a percent value, work
 * start year, birth, brief, education, and origin province, city and district as id and name
 * pairs, plus a nested ResumeBean. Each origin id and name is set separately, so changing an
 * origin means setting both id and name at every level to keep them paired.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class CUserInfoBean implements Serializable {
    private long userId;
    private String mobile;
    private String realName;
    private int gender;
    private String headerUrl;
    /**
     * Has a getter but no setter; nothing in this class derives it from the other fields.
     */
    private int percent;
    private int beginWorkYear;
    private long birth;
    private String brief;
    private String education;
    /**
     * Of the origin fields, only originCityName can be read back. The province and district ids
     * and names, and originCityId, have setters only.
     */
    private int originProvinceId;
    private String originProvinceName;
    private int originCityId;
    private String originCityName;
    private int originDistrictId;
    private String originDistrictName;
    /**
     * Held by reference; setResume stores the object it receives as is.
     */
    private ResumeBean resume;

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public int getPercent() {
        return percent;
    }

    public int getBeginWorkYear() {
        return beginWorkYear;
    }

    public void setBeginWorkYear(int beginWorkYear) {
        this.beginWorkYear = beginWorkYear;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getEducation() {
        return education;
    }

    public void setOriginProvinceId(int originProvinceId) {
        this.originProvinceId = originProvinceId;
    }

    public void setOriginProvinceName(String originProvinceName) {
        this.originProvinceName = originProvinceName;
    }

    public void setOriginCityId(int originCityId) {
        this.originCityId = originCityId;
    }

    public String getOriginCityName() {
        return originCityName;
    }

    public void setOriginCityName(String originCityName) {
        this.originCityName = originCityName;
    }

    public void setOriginDistrictId(int originDistrictId) {
        this.originDistrictId = originDistrictId;
    }

    public void setOriginDistrictName(String originDistrictName) {
        this.originDistrictName = originDistrictName;
    }

    public ResumeBean getResume() {
        return resume;
    }

    public void setResume(ResumeBean resume) {
        this.resume = resume;
    }
}
