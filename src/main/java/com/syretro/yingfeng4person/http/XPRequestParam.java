/*
 * Holds everything needed to build a request: the HTTP method, the base URL, the parameter map and
 * optional upload files. XPJsonRequest asks it for the final URL and body. The method decides
 * where params go: into a JSON body for POST and PUT, or into the query string for GET and DELETE.
 */
package com.syretro.yingfeng4person.http;

import com.android.volley.Request;
import com.syretro.yingfeng4person.util.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数实体类
 */

public class XPRequestParam {
    int method;
    String url;//请求的ur路径
    Map<String, Object> params; //请求参数
    Map<String, File> files;//上传文件

    /**
     * 默认为post方式请求
     */
    public XPRequestParam(String url) {
        method = Request.Method.POST;
        this.url = url;
        params = new HashMap<String, Object>();
    }

    public XPRequestParam(String url, Map<String, Object> params) {
        method = Request.Method.POST;
        this.url = url;
        // Each constructor replaces a null map with an empty one, so getUrl and getRequestBody
        // have a map to read.
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public XPRequestParam(int method, String url, Map<String, Object> params) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public XPRequestParam(String url, Map<String, Object> params, Map<String, File> files) {
        method = Request.Method.POST;
        this.url = url;
        this.params = params == null ? new HashMap<String, Object>() : params;
        this.files = files;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    /**
     * Unlike the constructors, this accepts null; with null params both getUrl and getRequestBody
     * return null.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setFiles(Map<String, File> files) {
        this.files = files;
    }

    public String getJsonStr() {
        return JsonUtil.map2Json(params);
    }

    public String getRequestBody() {
        String requestBody = null;
        if (params != null) {
            switch (method) {
                // POST and PUT serialize the whole map with JsonUtil; other methods send no body.
                case Method.POST:
                case Method.PUT:
                    requestBody = JsonUtil.map2Json(params);
                    break;
                default:
            }
        }
        return requestBody;
    }

    public String getUrl() {
        String url = null;
        if (params != null) {
            switch (method) {
                case Method.POST:
                case Method.PUT:
                    url = this.url;
                    break;
                case Method.GET:
                case Method.DELETE:
                    // Builds key=value pairs in HashMap iteration order, each followed by '&',
                    // with values written as-is via toString(). For example, base "a" with {id=5}
                    // gives "a?id=5&".
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, Object> en : params.entrySet()) {
                        sb.append(en.getKey()).append('=').append(en.getValue().toString()).append('&');
                    }
                    url = this.url + "?" + sb.toString();
                    break;
                // Methods other than the four above use the base URL unchanged.
                default:
                    url = this.url;
                    break;
            }
        }
        return url;
    }

    /**
     * Re-exposes Volley's method constants so the switches here can write Method.POST and the
     * like.
     */
    public interface Method extends Request.Method {

    }
}
