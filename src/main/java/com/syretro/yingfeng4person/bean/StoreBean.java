/*
 * Holds a store's long id and name as a Serializable value; the id has no setter, so it stays 0
 * unless written by field-level deserialization.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class StoreBean implements Serializable {
    private long storeId;
    private String storeName;

    public long getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
