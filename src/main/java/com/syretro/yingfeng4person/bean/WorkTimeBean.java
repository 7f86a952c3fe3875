/*
 * Pairs an int id with a name, fixed at construction and read through getters, in the same shape
 * as SortBean.
 */
package com.syretro.yingfeng4person.bean;

public class WorkTimeBean {
    private int id;
    private String name;

    public WorkTimeBean(int id, String name){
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
