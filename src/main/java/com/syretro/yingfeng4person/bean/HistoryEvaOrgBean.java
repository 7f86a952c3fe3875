/*
 * Holds one orgId; the class declares no accessors.
 */
package com.syretro.yingfeng4person.bean;

public class HistoryEvaOrgBean {
    private long orgId;
}
