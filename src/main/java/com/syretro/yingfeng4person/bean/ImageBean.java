/*
 * A Serializable picture reference made of a picId string and its URL, both readable and writable.
 * LookPhotosAdapter displays the URL.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String picId;
    private String url;

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
