/*
 * Wraps a list of ActivityBean, created empty so a new instance never returns null.
 */
package com.syretro.yingfeng4person.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseActivityListBean {
    private List<ActivityBean> list = new ArrayList<ActivityBean>();

    public List<ActivityBean> getList() {
        return list;
    }
}
