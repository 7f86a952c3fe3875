/*
 * Wraps a list of ApplyJobBean; its entries sort newest first through their compareTo.
 */
package com.syretro.yingfeng4person.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseApplyJobListBean {
    private List<ApplyJobBean> list = new ArrayList<ApplyJobBean>();

    public List<ApplyJobBean> getList() {
        return list;
    }
}
