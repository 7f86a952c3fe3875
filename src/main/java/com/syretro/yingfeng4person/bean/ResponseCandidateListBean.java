/*
 * Wraps a list of BCandidateBean that starts empty rather than null on a new instance.
 */
package com.syretro.yingfeng4person.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseCandidateListBean {
    private List<BCandidateBean> list = new ArrayList<BCandidateBean>();

    public List<BCandidateBean> getList() {
        return list;
    }
}
