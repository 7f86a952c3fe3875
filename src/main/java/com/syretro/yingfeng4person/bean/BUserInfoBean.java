/*
 * A Serializable account record linking a userId to a store: store id and name, parent name,
 * picture URL, child stores and the current store. storeName, picUrl and curStore can be changed.
 * curStore is a separate reference from childStoreList, so setting it leaves the list untouched.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BUserInfoBean implements Serializable {
    private long userId;
    private long storeId;
    private String storeName;
    private String parentName;
    private String picUrl;
    /**
     * Initialised empty rather than null.
     */
    private List<StoreBean> childStoreList = new ArrayList<StoreBean>();
    private StoreBean curStore;

    public long getUserId() {
        return userId;
    }

    public long getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public List<StoreBean> getChildStoreList() {
        return childStoreList;
    }

    public StoreBean getCurStore() {
        return curStore;
    }

    public void setCurStore(StoreBean curStore) {
        this.curStore = curStore;
    }
}
