/*
 * Holds shared app settings as static fields. Fixed values cover the origin code, server address,
 * broadcast action strings and cache paths. The device, deviceNo and version fields start empty
 * and userBean starts null, and they are filled at run time. UMApplication.initApp writes the
 * device and version fields at startup, and RequestBean and RequestContentBean read them for each
 * request.
 */
package com.syretro.yingfeng4person.app;

import com.syretro.yingfeng4person.bean.UserBean;

public class UMAppConfig {
    /**  基础环境配置参数 ***/
    public static final int      origin            = 0;                                               // 来源标识
    public static final String   server_url        = "http://api.jobapp.example:3000";              // 请求地址
    /**
     * Stays empty until UMApplication.initApp runs; RequestContentBean adds no device fields while
     * either this or deviceNo is empty.
     */
    public static       String   device            = "";                                              // 设备类型
    public static       String   deviceNo          = "";                                              // 设备号
    public static       String   version           = "";                                              // 版本号


    /*** 其他参数 ***/
    public static final String   bUser_apply_job_status_update_broadcast = "kuaiyongwo.shanghai.com.kuaiyongwo.buser.apply_job_status_update";// 申请状态更新广播
    public static final String   cUser_apply_job_broadcast = "kuaiyongwo.shanghai.com.kuaiyongwo.cuser.applyjob";// 申请职位广播
    public static final String   bUser_change_store_broadcast = "kuaiyongwo.shanghai.com.kuaiyongwo.buser.changestore";// 切换门店广播
    public static final String   location_success_broadcast = "kuaiyongwo.shanghai.com.kuaiyongwo.location";// 定位广播


    /*** 静态全局参数  ***/
    public static       UserBean userBean          = null;                                            // 登录成功用户信息


    /**
     * Uses the same host and port as server_url, with the page path appended.
     */
    public static final String    about_me_url       =  "http://api.jobapp.example:3000/static/private.html";// 关于页面

    /**  缓存参数配置 ***/
    public static final String CACHE_ROOT   = "/kuaiyongwo";                            // 缓存根目录
    /**
     * Relative to the SD card root; UMApplication prepends that root before creating the folder.
     */
    public static final String CACHE_PIC    = "/kuaiyongwo/pics";                      // 缓存图片根目录
    public static final String CACHE_USER   = "/kuaiyongwo/users";                      // 缓存用户根目录


}
