/*
 * A named option with an id, a name and a type. type can only be set, while id and name can only
 * be read.
 */
package com.syretro.yingfeng4person.bean;

public class CompensationBean {
    private int id;
    private String name;
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
