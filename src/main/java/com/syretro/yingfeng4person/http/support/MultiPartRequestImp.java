/*
 * Collects file and text form fields for an upload request and hands the parsed result to a
 * success listener. MultiPartStack reads the two maps when it sends the request, and subclasses
 * still supply parseNetworkResponse.
 */
package com.syretro.yingfeng4person.http.support;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 支持文件上传的request基类，上传内容由MultiPartStack以multipart/form-data发送
 *
 */
public abstract class MultiPartRequestImp<T> extends Request<T> implements MultiPartRequest {
    private Response.Listener<T> mListener;
    /**
     * Keyed by form field name, so adding a second file under the same name replaces the first.
     */
    private Map<String, File> fileUploads = new HashMap<String, File>();
    /**
     * Typed Object although only Strings are added here; the stack sends each value through
     * String.valueOf.
     */
    private Map<String, Object> stringUploads = new HashMap<String, Object>();

    public MultiPartRequestImp(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public void addFileUpload(String param, File file) {
        fileUploads.put(param, file);
    }

    @Override
    public void addStringUpload(String param, String content) {
        stringUploads.put(param, content);
    }

    @Override
    public Map<String, File> getFileUploads() {
        return fileUploads;
    }

    @Override
    public Map<String, Object> getStringUploads() {
        return stringUploads;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
