/*
 * A Serializable wrapper around a single list of ImageBean. The list has no initial value, so a
 * new instance returns null from getImageBeanList.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;
import java.util.List;

public class ImageListBean implements Serializable {
    private List<ImageBean> imageBeanList;

    public List<ImageBean> getImageBeanList() {
        return imageBeanList;
    }

    public void setImageBeanList(List<ImageBean> imageBeanList) {
        this.imageBeanList = imageBeanList;
    }
}
