/*
 * Stores notification preferences as five primitive fields with getters and setters: a general
 * notice flag, a from/to int pair, and flags for part-time and full-time notices. Because every
 * field is a primitive, Java serialization writes the whole object. Unset flags read false and
 * unset times read 0. The getters use the getIsX form rather than isX.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class CUserConfigBean implements Serializable {
    private boolean isNotice;
    private int noticeTimeFrom;
    private int noticeTimeTo;
    private boolean isNoticePartTime; // 通知兼职
    private boolean isNoticeAllTime; // 通知全职

    public boolean getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

    public int getNoticeTimeFrom() {
        return noticeTimeFrom;
    }

    public void setNoticeTimeFrom(int noticeTimeFrom) {
        this.noticeTimeFrom = noticeTimeFrom;
    }

    public int getNoticeTimeTo() {
        return noticeTimeTo;
    }

    public void setNoticeTimeTo(int noticeTimeTo) {
        this.noticeTimeTo = noticeTimeTo;
    }

    public boolean getIsNoticePartTime() {
        return isNoticePartTime;
    }

    public void setIsNoticePartTime(boolean isNoticePartTime) {
        this.isNoticePartTime = isNoticePartTime;
    }

    public boolean getIsNoticeAllTime() {
        return isNoticeAllTime;
    }

    public void setIsNoticeAllTime(boolean isNoticeAllTime) {
        this.isNoticeAllTime = isNoticeAllTime;
    }
}
