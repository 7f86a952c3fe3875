/*
 * Holds one grade entry as a text key with a float value, read-only through getters and
 * Serializable.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class StoreGradeBean implements Serializable {
    private String key;
    private float value;

    public String getKey() {
        return key;
    }

    public float getValue() {
        return value;
    }
}
