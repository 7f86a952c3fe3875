/*
 * Carries an error message and detail text. Both start as empty strings with the no-argument
 * constructor or newInstance, but the two-argument constructor stores whatever it is given,
 * including null. Setters return this so calls chain, for example
 * newInstance().setErrorMsg(m).setErrorDetail(d).
 */
package com.syretro.yingfeng4person.bean;

public class ErrorBean {
    /** 错误信息 **/
    String errorMsg = "";
    /** 错误内容 **/
    String errorDetail = "";

    public ErrorBean(){}

    public ErrorBean(String errorMsg, String errorDetail) {
        this.errorMsg = errorMsg;
        this.errorDetail = errorDetail;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ErrorBean setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public ErrorBean setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
        return this;
    }

    public static ErrorBean newInstance(){
        return new ErrorBean();
    }
}
