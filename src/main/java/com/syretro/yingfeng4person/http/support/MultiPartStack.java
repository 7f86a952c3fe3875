/*
 * Sends Volley requests over HttpURLConnection, building a multipart/form-data POST body by hand
 * for requests that carry upload fields and leaving every other request to HurlStack. For an
 * upload it copies the request's headers and the extra headers onto the connection, then writes
 * all text parts, then all file parts, then the closing boundary. It then wraps the status, the
 * body stream and the headers in an HttpResponse.
 */
package com.syretro.yingfeng4person.http.support;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传文件用的HttpStack：MultiPartRequest以multipart/form-data POST发送，其它请求同HurlStack
 *
 */
public class MultiPartStack extends HurlStack {
    /**
     * Written before each part and, with a trailing "--", after the last one; the same text goes
     * into the Content-Type header, so the two must match.
     */
    private static final String BOUNDARY = "----XPMultiPartBoundary";
    private static final String LINE_END = "\r\n";

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Requests without upload fields take the parent's path unchanged, with their own method
        // and body.
        if (!(request instanceof MultiPartRequest)) {
            return super.performRequest(request, additionalHeaders);
        }
        MultiPartRequest multiPart = (MultiPartRequest) request;
        HttpURLConnection connection = createConnection(new URL(request.getUrl()));
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // Uploads are sent as POST whatever method the request was built with.
        connection.setRequestMethod("POST");
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        // Extra headers go in after the request's own, so when both have the same name the extra
        // value wins.
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        // Set after the header loop so it replaces any Content-Type a caller passed in.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // 文本部分：值为Object，按toString()发送
        for (Map.Entry<String, Object> part : multiPart.getStringUploads().entrySet()) {
            // Each part is "--" plus the boundary, its header lines, a blank line, then the body
            // and CRLF. For example, field "age" with value 5 is sent as the boundary line, the
            // disposition line, the text/plain line, an empty line, then "5".
            out.writeBytes("--" + BOUNDARY + LINE_END);
            out.writeBytes("Content-Disposition: form-data; name=\"" + part.getKey() + "\"" + LINE_END);
            out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
            // String.valueOf sends a null value as the text "null"; the value is encoded as UTF-8.
            out.write(String.valueOf(part.getValue()).getBytes("UTF-8"));
            out.writeBytes(LINE_END);
        }
        // 文件部分
        for (Map.Entry<String, File> part : multiPart.getFileUploads().entrySet()) {
            out.writeBytes("--" + BOUNDARY + LINE_END);
            // This header line is encoded as UTF-8, so a file name outside ASCII keeps its
            // characters.
            out.write(("Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
                    + part.getValue().getName() + "\"" + LINE_END).getBytes("UTF-8"));
            // Every file part is labelled image/jpeg, whatever the file holds.
            out.writeBytes("Content-Type: image/jpeg" + LINE_END + LINE_END);
            InputStream in = new FileInputStream(part.getValue());
            byte[] buffer = new byte[4096];
            int len;
            // The file is read in 4096-byte chunks until read returns -1 at end of file.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.writeBytes(LINE_END);
        }
        // The trailing "--" marks the end of the body, and closing the stream finishes the request
        // body before the response is read.
        out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
        out.close();

        // 与HurlStack相同：把连接的结果转为HttpResponse
        int responseCode = connection.getResponseCode();
        // getResponseCode gives -1 when no status can be read from the reply, and that case is
        // reported as an I/O failure.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), responseCode, connection.getResponseMessage()));
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream content;
        // For error statuses getInputStream throws, so the error stream is used instead and the
        // body of a 4xx or 5xx reply is still delivered.
        try {
            content = connection.getInputStream();
        } catch (IOException e) {
            content = connection.getErrorStream();
        }
        entity.setContent(content);
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        response.setEntity(entity);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The status line comes back under a null key and is skipped; only the first value of
            // each header is kept.
            if (header.getKey() != null) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
    }
}
