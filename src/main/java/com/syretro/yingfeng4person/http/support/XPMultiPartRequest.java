/*
 * Volley request that uploads files and string fields taken from an XPRequestParam and turns the
 * JSON reply into an XPResultObject. The parent class gets the method and URL. The two upload
 * getters hand it the param's maps. parseNetworkResponse then converts the data field as the
 * XPResultType directs.
 */
package com.syretro.yingfeng4person.http.support;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.syretro.yingfeng4person.http.XPRequestParam;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.http.XPResultType;
import com.syretro.yingfeng4person.util.JsonUtil;

import java.io.File;
import java.util.Map;

/**
 * 支持文件上传的request
 *
 */
public class XPMultiPartRequest extends MultiPartRequestImp<XPResultObject> {
    private XPResultType resultType;
    private XPRequestParam param;

    public XPMultiPartRequest(XPRequestParam param, XPResultType resultType,
                              Response.Listener<XPResultObject> listener, Response.ErrorListener errorListener) {
        super(param.getMethod(), param.getUrl(), listener, errorListener);
        this.param = param;
        // A null result type becomes one of type NONE, so parsing never has to null-check it and
        // leaves data as parsed.
        this.resultType = resultType == null? new XPResultType() : resultType;
    }

    @Override
    public Map<String, Object> getStringUploads() {
        return param.getParams();
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    @Override
    public Map<String, File> getFileUploads() {
        return param.getFiles();
    }


    @Override
    protected Response<XPResultObject> parseNetworkResponse(NetworkResponse response) {
        Response<XPResultObject> result;
        try {
            // The body is decoded as UTF-8 before JSON parsing; a decoding or parsing exception
            // ends in the catch below as a ParseError.
            String json = new String(response.data, DEFAULT_PARAMS_ENCODING);
            XPResultObject xpResult = JsonUtil.Json2T(json,XPResultObject.class);
            if (null == xpResult) {
                result = Response.error(new VolleyError("JSON解析异常"));
            } else {
                // A reply whose errno is not the success code is still delivered as a success,
                // unconverted and with no cache entry, so the caller sees the error code inside
                // the result.
                if (xpResult.getErrno() != XPResultObject.code_success) {
                    result = Response.success(xpResult, null);
                } else {
                    // Conversion works on the string form of data. For example, type ARRAY with
                    // ImageBean.class turns a JSON array into a list of ImageBean, OBJECT gives
                    // one instance, and SIMPLE keeps data as is.
                    if (null != xpResult.getData() && resultType.getResultObjectType() != XPResultType.Type.NONE) {
                        Object data = null;
                        if(resultType.getResultObjectType() == XPResultType.Type.ARRAY)
                            data = JsonUtil.Json2Lists(xpResult.getData().toString(), resultType.getResultObjClass());
                        else if(resultType.getResultObjectType() == XPResultType.Type.OBJECT)
                            data =  JsonUtil.Json2T(xpResult.getData().toString(), resultType.getResultObjClass());
                        else if(resultType.getResultObjectType() == XPResultType.Type.SIMPLE){
                            data = xpResult.getData();
                        }
                        // A conversion that yields null fails the whole response rather than
                        // delivering empty data.
                        if(null == data) return Response.error(new VolleyError("JSON解析异常"));
                        xpResult.setData(data);
                    }
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    result = Response.success(xpResult, entry);
                }
            }
        } catch (Exception e) {

            result = Response.error(new ParseError(e));
        }
        return result;
    }


}
