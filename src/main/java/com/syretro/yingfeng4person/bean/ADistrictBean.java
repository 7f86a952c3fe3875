/*
 * A Serializable district record exposing an id and a name through getters only.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class ADistrictBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
