/*
 * Holds a resume as two current ids, for industry and occupation, plus a list of job history
 * entries. The ids are 0 and the list null until set, and the setter keeps the caller's list
 * rather than a copy. Serializing an instance also needs the list and its JobHistoryBean elements
 * to be serializable.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;
import java.util.List;

public class ResumeBean implements Serializable {
    private int currentIndustryId;
    private int currentOccupationId;
    private List<JobHistoryBean> jobHistory;

    public int getCurrentIndustryId() {
        return currentIndustryId;
    }

    public void setCurrentIndustryId(int currentIndustryId) {
        this.currentIndustryId = currentIndustryId;
    }

    public int getCurrentOccupationId() {
        return currentOccupationId;
    }

    public void setCurrentOccupationId(int currentOccupationId) {
        this.currentOccupationId = currentOccupationId;
    }

    public List<JobHistoryBean> getJobHistory() {
        return jobHistory;
    }

    public void setJobHistory(List<JobHistoryBean> jobHistory) {
        this.jobHistory = jobHistory;
    }
}
