/*
 * Candidate profile holding gender, header URL, name, first working year, birth, current industry
 * and occupation ids, three further industry and occupation ids, a brief, photo URLs and origin
 * city id. Unlike BCandidateBean it is not Serializable, and isPayed is its only writable field.
 */
package com.syretro.yingfeng4person.bean;

import java.util.ArrayList;
import java.util.List;

public class BCandidateInfoBean {
    private int gender;
    private String headerUrl;
    private String realName;
    private int beginWorkYear;
    private long birth;
    private int currentIndustryId;
    private int currentOccupationId;
    private int industry1;
    private int industry2;
    private int industry3;
    private int occupation1;
    private int occupation2;
    private int occupation3;
    private String brief;
    /**
     * Created empty, so a new instance returns an empty list rather than null.
     */
    private List<String> pics = new ArrayList<String>();
    private int originCityId;
    /**
     * The field and its getter both carry the is prefix, and the setter is named setIsPayed.
     */
    private boolean isPayed;

    public int getGender() {
        return gender;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getRealName() {
        return realName;
    }

    public int getBeginWorkYear() {
        return beginWorkYear;
    }

    public long getBirth() {
        return birth;
    }

    public int getCurrentIndustryId() {
        return currentIndustryId;
    }

    public int getCurrentOccupationId() {
        return currentOccupationId;
    }

    public int getIndustry1() {
        return industry1;
    }

    public int getIndustry2() {
        return industry2;
    }

    public int getIndustry3() {
        return industry3;
    }

    public int getOccupation1() {
        return occupation1;
    }

    public int getOccupation2() {
        return occupation2;
    }

    public int getOccupation3() {
        return occupation3;
    }

    public String getBrief() {
        return brief;
    }

    public List<String> getPics() {
        return pics;
    }

    public int getOriginCityId() {
        return originCityId;
    }

    public boolean isPayed() {
        return isPayed;
    }

    public void setIsPayed(boolean isPayed) {
        this.isPayed = isPayed;
    }
}
