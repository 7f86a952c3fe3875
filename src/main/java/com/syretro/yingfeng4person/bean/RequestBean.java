/*
 * Builds the outer parameter map for a request. It takes version and origin from UMAppConfig and
 * adds a param entry holding the content map serialized to JSON and passed through
 * DES3Utils.encrypt_des_cbc. The two-argument constructor does all of this at once, while the
 * empty constructor adds only version and origin and leaves param to setParam. Version is read at
 * construction, so a bean built before UMApplication.initApp runs carries an empty version.
 */
package com.syretro.yingfeng4person.bean;

import com.android.volley.Request;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.util.DES3Utils;
import com.syretro.yingfeng4person.util.JsonUtil;

import java.net.URLEncoder;
import java.util.HashMap;

public class RequestBean extends HashMap<String, Object>{
    public RequestBean(RequestContentBean requestContent, int method) throws Exception{
        // 版本号
        put("version", UMAppConfig.version);
        // 来源标识
        put("origin", UMAppConfig.origin);

        // 内容
        String params = JsonUtil.Object2Json(requestContent);

        params = DES3Utils.encrypt_des_cbc("123", params);
        // Only GET and DELETE values are percent-encoded in UTF-8; POST, PUT and other methods
        // keep the raw string.
        if(method == Request.Method.GET
                || method == Request.Method.DELETE) {
            // 转码
            params = URLEncoder.encode(params, "UTF-8");
        }

        put("param", params);
    }

    public RequestBean(){
        // 版本号
        put("version", UMAppConfig.version);
        // 来源标识
        put("origin", UMAppConfig.origin);
    }

    public void setParam(RequestContentBean requestContent, int method) throws Exception{
        // 内容
        String params = JsonUtil.Object2Json(requestContent);

        params = DES3Utils.encrypt_des_cbc("123", params);
        if(method == Request.Method.GET
                || method == Request.Method.DELETE) {
            // 转码
            params = URLEncoder.encode(params, "UTF-8");
        }

        // Calling setParam again replaces the earlier param value.
        put("param", params);
    }

}
