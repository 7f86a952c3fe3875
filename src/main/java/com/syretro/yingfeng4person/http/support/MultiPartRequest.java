/*
 * Contract for a request that carries file parts and string parts, each keyed by form parameter
 * name.
 */
package com.syretro.yingfeng4person.http.support;

import java.io.File;
import java.util.Map;

/**
 * 支持文件上传的request接口
 *
 */
public interface MultiPartRequest{
    void  addFileUpload(String param,File  file);
    void addStringUpload(String param,String  content);
    public Map<String, File> getFileUploads();
    public Map<String, Object> getStringUploads();
}
