/*
 * Base for the HTTP service singletons: helpers that build request parameters, result types and
 * cache times, and overloads that forward a request to the shared XPRequestUtil instance.
 * Subclasses build a parameter map, wrap it with getXPRequestParam, pick an XPResultType and then
 * call executeJsonRequest or executeUploadFile.
 */
package com.syretro.yingfeng4person.httpService;

import com.android.volley.Request;
import com.syretro.yingfeng4person.bean.RequestBean;
import com.syretro.yingfeng4person.bean.RequestContentBean;
import com.syretro.yingfeng4person.http.XPCacheTime;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPRequestParam;
import com.syretro.yingfeng4person.http.XPRequestUtil;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.http.XPResultType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaseService {
    protected XPRequestParam getXPRequestParam(String uri) {
        return new XPRequestParam(uri);
    }

    /**
     * 请求参数
     *
     * @param uri
     * @param params
     * @return
     */
    protected XPRequestParam getXPRequestParam(String uri, Map<String, Object> params) {
        return new XPRequestParam(uri, params);
    }

    protected XPResultType getXPResultType(XPResultType.Type type, Class objClass) {
        return new XPResultType(type, objClass);
    }

    protected XPCacheTime getXPCacheTime(XPCacheTime.TimeType type, long time) {
        return new XPCacheTime(type, time);
    }

    /**
     * 直接用来请求的接口
     *
     * @param param XPRequestParam用于配置一次请求的参数
     * @param listener
     */
    protected void executeJsonRequest(XPRequestParam param, XPRequestListener<XPResultObject> listener) {
        // Delegates with a null result type and, through the next overload, a null cache time.
        executeJsonRequest(param, null, listener);
    }

    /**
     * 直接用来请求的接口
     *
     * @param param      XPRequestParam用于配置一次请求的参数
     * @param resultType 如果要返回自定义类，这里需要配置，返回类型为XPResultObject,其包含的ResultObject是经过自定义的对象
     * @param listener
     */
    protected void executeJsonRequest(XPRequestParam param, XPResultType resultType,
                                      XPRequestListener<XPResultObject> listener) {
        executeJsonRequest(param, resultType,null, listener);
    }

    /**
     * 直接用来请求的接口
     *
     * @param param      XPRequestParam用于配置一次请求的参数
     * @param resultType 如果要返回自定义类，这里需要配置，返回类型为XPResultObject,其包含的ResultObject是经过自定义的对象
     * @param cacheTime  缓存时间配置
     * @param listener
     */
    protected void executeJsonRequest(XPRequestParam param, XPResultType resultType, XPCacheTime cacheTime,
                                      XPRequestListener<XPResultObject> listener) {
        // All three executeJsonRequest overloads end here, so result type and cache time reach
        // XPRequestUtil only through this call.
        XPRequestUtil.getInstance().jsonRequest(param, resultType, cacheTime, listener);
    }

    protected void executeUploadFile(XPRequestParam param, XPResultType resultType,
                                     XPRequestListener<XPResultObject> listener) {
        // Uploads take no cache time and go through the multipart path, unlike the JSON requests
        // above.
        XPRequestUtil.getInstance().multiPartRequest(param, resultType, listener);
    }

    protected XPRequestParam getXPRequestParam(int method, String uri, Map<String, Object> params) {
        RequestBean bean = new RequestBean();
        try {
            // The parameter map is wrapped in a RequestContentBean and stored together with the
            // HTTP method. If this throws, the stack trace is printed and the request is still
            // built with the bean as it stands.
            bean.setParam(new RequestContentBean().addParams(params), method);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new XPRequestParam(method, uri, bean);
    }

    protected XPRequestParam getXPRequestParam(String uri, Map<String, Object> params, File file) {
        // 文件上传使用POST方法
        XPRequestParam param = getXPRequestParam(Request.Method.POST, uri, params);
        Map<String, File> files = new HashMap<String, File>();
        // The single file is sent under the part name "data", and the map is handed to the param
        // with setFiles.
        files.put("data", file);
        param.setFiles(files);
        return param;
    }
}
