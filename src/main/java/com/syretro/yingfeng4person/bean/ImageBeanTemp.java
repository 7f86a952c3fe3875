/*
 * Copies its picId and url into a new ImageBean on every transToImageBean call.
 */
package com.syretro.yingfeng4person.bean;

public class ImageBeanTemp {
    private String picId;
    private String url;

    public ImageBean transToImageBean() {
        ImageBean image = new ImageBean();
        image.setPicId(picId);
        image.setUrl(url);
        return image;
    }
}
