/*
 * A Serializable read-only record of a title, a brief, a picture URL, a link URL and a long
 * createTime, each returned by a getter.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class ActivityBean implements Serializable {
    private String title;
    private String brief;
    private String picUrl;
    private String url;
    private long createTime;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }

    public long getCreateTime() {
        return createTime;
    }
}
