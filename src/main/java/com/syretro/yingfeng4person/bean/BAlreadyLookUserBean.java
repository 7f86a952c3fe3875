/*
 * Holds a user's id, mobile number, birth as a long, education, gender, header URL and real name.
 * Each field is filled through its own setter. The class offers no getters and is not
 * Serializable.
 */
package com.syretro.yingfeng4person.bean;

public class BAlreadyLookUserBean {
    private long id;
    private String mobile;
    private long birth;
    private String education;
    private int gender;
    private String headerUrl;
    private String realName;

    public void setId(long id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
