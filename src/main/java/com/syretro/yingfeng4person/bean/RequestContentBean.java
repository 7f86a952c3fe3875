/*
 * Holds request fields in a map that starts with device, deviceNo and userId taken from
 * UMAppConfig. Chainable methods add, remove or clear entries, and RequestBean serializes the
 * finished map into its param value.
 */
package com.syretro.yingfeng4person.bean;

import android.text.TextUtils;

import com.syretro.yingfeng4person.app.UMAppConfig;

import java.util.HashMap;
import java.util.Map;

public class RequestContentBean  extends HashMap<String, Object> {
    public RequestContentBean() {
        super();

        // All three defaults depend on both device values being non-empty: with deviceNo empty, a
        // set userBean still adds no userId.
        if(!TextUtils.isEmpty(UMAppConfig.device)
                && !TextUtils.isEmpty(UMAppConfig.deviceNo)) {
            put("device", UMAppConfig.device);
            put("deviceNo", UMAppConfig.deviceNo);

            if (UMAppConfig.userBean != null) {
                put("userId", UMAppConfig.userBean.getUserId());
            }
        }
    }

    /**
     * 添加参数
     * @param key
     * @param value
     * @return
     */
    public RequestContentBean addParam(String key, String value) {
        this.put(key, value);
        return this;
    }

    /**
     * 添加参数
     * @param parmas
     * @return
     */
    public RequestContentBean addParams(Map<String, Object> parmas) {
        // A null map is ignored, and keys already present are overwritten by the new values.
        if(parmas != null) {
            this.putAll(parmas);
        }
        return this;
    }

    /**
     * 删除参数
     * @param key
     * @return
     */
    public RequestContentBean removeParam(String key) {
        remove(key);
        return this;
    }

    /**
     * 清空参数
     */
    public RequestContentBean cleanParam() {
        // Also removes the device, deviceNo and userId defaults added by the constructor.
        clear();
        return this;
    }
}
