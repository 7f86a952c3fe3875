/*
 * Holds an int salary range as a from/to pair, set through the two-argument constructor; the
 * no-argument constructor leaves both values at 0.
 */
package com.syretro.yingfeng4person.bean;

public class SalaryRangeBean {
    private int salaryFrom;
    private int salaryTo;

    public SalaryRangeBean(){}

    public SalaryRangeBean(int salaryFrom, int salaryTo){
        this.salaryFrom = salaryFrom;
        this.salaryTo = salaryTo;
    }

    public int getSalaryFrom() {
        return salaryFrom;
    }

    public int getSalaryTo() {
        return salaryTo;
    }
}
