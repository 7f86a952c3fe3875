/*
 * Pairs an int id with a display name; both are fixed in the constructor and only read afterwards.
 */
package com.syretro.yingfeng4person.bean;

public class SortBean {
    private int id;
    private String name;

    public SortBean(int id, String name){
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
