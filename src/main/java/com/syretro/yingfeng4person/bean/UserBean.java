/*
 * Holds a user's long id, an int type and one untyped payload object, all with getters and
 * setters. Whoever reads the payload has to cast it to the type that was stored.
 */
package com.syretro.yingfeng4person.bean;

public class UserBean {
    private long userId;
    private int userType;
    private Object object;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
