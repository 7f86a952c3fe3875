/*
 * Callback contract for requests: onSuccess for a successful reply, onError for any failure, and
 * onGetDataFromDB for data served from local storage.
 */
package com.syretro.yingfeng4person.http;

import com.syretro.yingfeng4person.bean.ErrorBean;

public interface XPRequestListener<T> {
    /**
     * 请求成功回调
     */
    void onSuccess(T response);

    /**
     * 请求错误回调
     */
    void onError(ErrorBean e);

    /**
     * 从数据库中获取数据回调
     */
    void onGetDataFromDB(T response);
}
