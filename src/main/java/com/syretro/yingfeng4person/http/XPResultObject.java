/*
 * Envelope for every server reply, holding an error code, a message and a data payload.
 * XPJsonRequest fills it from the JSON body and, when errno equals code_success, replaces data
 * with the typed object. XPRequestUtil compares errno with code_success to choose onSuccess or
 * onError. The other constants name error codes a caller can compare errno against.
 */
package com.syretro.yingfeng4person.http;

public class XPResultObject {
    /**
     * 其他错误
     */
    public static final int code_unknown_err = -1;
    /**
     * 成功
     */
    public static final int code_success = 0;

    /********************************客户端错误**********************************/
    /**
     * 客户端内部逻辑错误
     */
    public static final int code_logical_err = 400;
    /**
     * 处理超时错误
     */
    public static final int code_overtime_err = 401;
    /**
     * 校验码错误
     */
    public static final int code_verify_code_err = 402;
    /**
     * 找不到响应的资源
     */
    public static final int code_no_find_id_err = 403;
    /**
     * 频繁操作错误
     */
    public static final int code_handle_frequent_err = 404;


    /********************************服务端错误**********************************/
    /**
     * 输入错误
     */
    public static final int code_input_err = 100;
    /**
     * 缺少参数
     */
    public static final int code_lack_param_err = 101;
    /**
     * 参数非法
     */
    public static final int code_param_illegal_err = 102;
    /**
     * 服务器错误
     */
    public static final int code_server_err = 200;
    /**
     * 权限不足异常
     */
    public static final int code_permission_err = 300;
    /**
     * 商家账号不存在
     */
    public static final int code_no_cp_user_err = 301;
    /**
     * 个人账号不存在
     */
    public static final int code_no_normal_user_err = 302;
    /**
     * 请求的资源不存在
     */
    public static final int code_res_err = 304;
    /**
     * 未登录
     */
    public static final int code_no_login_err = 305;
    /**
     * 账号未注册
     */
    public static final int code_no_register_err = 306;
    /**
     * 密码错误
     */
    public static final int code_pwd_err = 307;
    /**
     * 积分错误
     */
    public static final int code_integral_err = 500;
    /**
     * 积分不足
     */
    public static final int code_no_integral_err = 501;
    /**
     * 积分对接出现问题
     */
    public static final int code_integral_docked_err = 502;
    /**
     * 账户被冻结
     */
    public static final int code_user_accout_frozen_err = 503;

    /**
     * Package-private; XPRequestUtil reads errno and errmsg directly rather than through the
     * getters.
     */
    int errno;
    /**
     * May pack a message and a detail separated by a tab and a newline, which XPRequestUtil splits
     * into an ErrorBean.
     */
    String errmsg;
    /**
     * Holds the payload as parsed from JSON until XPJsonRequest swaps in the typed list or object,
     * so its runtime type depends on the XPResultType used.
     */
    Object data;

    public XPResultObject() {
    }

    public XPResultObject(int errno, String errmsg, Object data) {
        super();
        this.errno = errno;
        this.errmsg = errmsg;
        this.data = data;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }


}
