/*
 * Process-wide entry point that builds requests and queues them on Volley: JSON calls go to one
 * queue and multipart uploads to a second queue backed by MultiPartStack. Both kinds wrap the
 * caller's XPRequestListener, so a success errno reaches onSuccess while a server errno or a
 * Volley failure reaches onError as an ErrorBean. Every request gets the same tag object, which
 * lets cancelAllRequests drop everything this instance queued. getInstance creates the single
 * instance lazily, and the constructor needs UMApplication to be available.
 */
package com.syretro.yingfeng4person.http;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.syretro.yingfeng4person.app.UMApplication;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.http.support.MultiPartStack;
import com.syretro.yingfeng4person.http.support.XPMultiPartRequest;

public class XPRequestUtil {
    private RequestQueue queue = null;
    private RequestQueue queueUploadFile = null;
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile XPRequestUtil instance = null;
    private Object defaultTag;

    private XPRequestUtil() {
        if (queue == null) {
            queue = Volley.newRequestQueue(UMApplication.getInstance());
        }
        queue.start();

        if (queueUploadFile == null) {
            queueUploadFile = Volley.newRequestQueue(UMApplication.getInstance(), new MultiPartStack());
        }
        queueUploadFile.start();
        defaultTag = new Object();
    }

    public XPJsonRequest jsonRequest(XPRequestParam param, XPRequestListener<XPResultObject> listener) {
        // Overloads pass null for the missing arguments. No result type means XPJsonRequest uses a
        // default, and no cache time disables caching.
        return jsonRequest(param, null, null, listener);
    }

    public XPJsonRequest jsonRequest(XPRequestParam param, XPResultType resultType, XPRequestListener<XPResultObject> listener) {
        return jsonRequest(param, resultType, null, listener);
    }

    public XPJsonRequest jsonRequest(XPRequestParam param, XPResultType resultType, XPCacheTime cacheTime, final XPRequestListener<XPResultObject> listener) {
        XPJsonRequest request = new XPJsonRequest(param, resultType, cacheTime, new Response.Listener<XPResultObject>() {

            @Override
            public void onResponse(XPResultObject xpResult) {
                if (listener != null) {
                    // errno is checked again here because XPJsonRequest delivers server errors as
                    // successful Volley responses.
                    if (xpResult.errno == XPResultObject.code_success) {
                        listener.onSuccess(xpResult);
                    } else {
                        listener.onError(filterErrorMsg(xpResult.errmsg));
                    }
                }
            }
        },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (listener != null) {
                            // Network, timeout and parse failures carry only the Volley message;
                            // no detail is set.
                            listener.onError(ErrorBean.newInstance().setErrorMsg(volleyError.getMessage()));
                        }
                    }
                });
        request.setTag(defaultTag);
        // Caching is on only when a lifetime was supplied, which matches XPJsonRequest building
        // its fallback cache entry only in that case.
        request.setShouldCache(cacheTime != null);
        queue.add(request);
        return request;
    }

    public XPMultiPartRequest multiPartRequest(XPRequestParam param, XPResultType resultType, final XPRequestListener<XPResultObject> listener) {
        XPMultiPartRequest request = new XPMultiPartRequest(param, resultType, new Response.Listener<XPResultObject>() {

            @Override
            public void onResponse(XPResultObject xpResult) {
                if (listener != null) {
                    if (xpResult.errno == XPResultObject.code_success) {
                        listener.onSuccess(xpResult);
                    } else {
                        listener.onError(filterErrorMsg(xpResult.errmsg));
                    }
                }
            }
        },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (listener != null) {
                            listener.onError(ErrorBean.newInstance().setErrorMsg(volleyError.getMessage()));
                        }
                    }
                });
        request.setTag(defaultTag);
        // Uploads get a 10,000 ms timeout and no retries, so a failed upload is reported once
        // instead of being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queueUploadFile.add(request);
        return request;
    }

    /**
     * 拆分服务端错误信息：制表符前为错误信息，换行符起为错误详情
     */
    private ErrorBean filterErrorMsg(String msg) {
        // Example: "Bad phone\tx\nline2" gives the message "Bad phone" and the detail "\nline2";
        // the detail keeps the newline because the substring starts at it. A null or empty msg
        // yields an ErrorBean with neither field set.
        ErrorBean errorBean = ErrorBean.newInstance();
        if (!TextUtils.isEmpty(msg)) {
            int tabIndex = msg.indexOf('\t');
            errorBean.setErrorMsg(tabIndex >= 0 ? msg.substring(0, tabIndex) : msg);
            int newlineIndex = msg.indexOf('\n');
            if (newlineIndex >= 0) {
                errorBean.setErrorDetail(msg.substring(newlineIndex));
            }
        }
        return errorBean;
    }

    public void cancelAllRequests() {
        if (queue != null) {
            // Cancels only requests carrying defaultTag, which every request from this class
            // carries; Volley then skips their callbacks.
            queue.cancelAll(defaultTag);
        }
        if (queueUploadFile != null) {
            queueUploadFile.cancelAll(defaultTag);
        }
    }


    public static XPRequestUtil getInstance() {
        // Double-checked locking: the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (XPRequestUtil.class) {
                if (instance == null) {
                    instance = new XPRequestUtil();
                }
            }
        }
        return instance;
    }
}
