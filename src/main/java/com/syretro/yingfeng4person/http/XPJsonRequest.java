/*
 * Volley request that sends an XPRequestParam as JSON and turns the reply into an XPResultObject.
 * parseNetworkResponse decodes the body as UTF-8 and, only when errno is success, converts data
 * into the typed form described by XPResultType. When the server headers give no cache entry or a
 * stale one, it attaches an entry built from XPCacheTime. XPRequestUtil builds these requests and
 * routes each result to its listener by errno.
 */
package com.syretro.yingfeng4person.http;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.syretro.yingfeng4person.util.JsonUtil;

public class XPJsonRequest extends JsonRequest<XPResultObject> {

    private XPResultType resultType;
    private XPCacheTime cacheTime;
    private XPRequestParam param;

    public XPJsonRequest(XPRequestParam param,XPResultType resultType, XPCacheTime cacheTime,
                         Response.Listener<XPResultObject> listener, Response.ErrorListener errorListener) {
        // URL and body come from param: GET and DELETE put params in the query string and send no
        // body, while POST and PUT send the params as a JSON body.
        super(param.method, param.getUrl(), param.getRequestBody(), listener, errorListener);
        this.param=param;
        this.resultType = resultType;
        this.cacheTime = cacheTime;
        // A null resultType is replaced with a default XPResultType so parseNetworkResponse can
        // read its fields without a null check.
        if (resultType == null) {
            this.resultType = new XPResultType();
        }
    }


    @Override
    protected Response<XPResultObject> parseNetworkResponse(NetworkResponse networkResponse) {
        Response response;
        try {
            String json = new String(networkResponse.data, "UTF-8");
            XPResultObject result = JsonUtil.Json2T(json, XPResultObject.class);
            if (result == null) {
                response = Response.error(new VolleyError("JSON解析异常"));
            } else {
                // Server-side failures still count as a Volley success, with no cache entry, so
                // the listener receives errno and errmsg.
                if (result.getErrno() != XPResultObject.code_success) {
                    response = Response.success(result, null);
                } else {
                    // Conversion is skipped when data is null or the type is NONE, which leaves
                    // data as parsed.
                    if (result.getData() != null && resultType.resultObjectType != XPResultType.Type.NONE) {
                        Object data = null;
                        if (resultType.resultObjectType == XPResultType.Type.ARRAY) {
                            data = JsonUtil.Json2Lists(result.getData().toString(), resultType.resultObjClass);
                        } else if (resultType.resultObjectType == XPResultType.Type.OBJECT) {
                            data = JsonUtil.Json2T(result.getData().toString(), resultType.resultObjClass);
                        } else if (resultType.resultObjectType == XPResultType.Type.SIMPLE) {
                            data = result.getData();
                        }
                        // A conversion that yields null fails the whole request as a JSON error
                        // instead of passing null data on.
                        if (data == null) {
                            return Response.error(new VolleyError("JSON解析异常"));
                        }
                        result.setData(data);
                    }

                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(networkResponse);
                    // Server cache headers take priority. The XPCacheTime entry is built only when
                    // they are missing or expired and caching was requested.
                    if (entry == null || entry.isExpired()) {
                        if (shouldCache() && cacheTime != null) {
                            entry = new Cache.Entry();
                            // The entry keeps the raw bytes, so a cached reply goes through this
                            // method again. ttl and softTtl share the same absolute time, so there
                            // is no stale-but-usable window.
                            entry.data = networkResponse.data;
                            entry.serverDate = cacheTime.serverTime;
                            entry.ttl = cacheTime.getTTL();
                            entry.softTtl = entry.ttl;
                        }
                    }
                    response = Response.success(result, entry);
                }
            }
        } catch (Exception e) {
            // Any exception, including a bad encoding or a failing conversion, becomes a
            // ParseError.
            response = Response.error(new ParseError(e));
        }

        return response;
    }
}
