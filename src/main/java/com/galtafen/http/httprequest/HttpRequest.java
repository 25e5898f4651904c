/*
 * Transport contract for HTTP calls, offered in three forms. Synchronous calls return a raw
 * String, other synchronous calls convert the body into the type captured by a TType, and
 * asynchronous calls deliver to an HttpCallback. Parameters come as a RequestParameter, a plain
 * String map, or a raw byte array for post.
 */
package com.galtafen.http.httprequest;

import java.io.InputStream;
import java.util.Map;

/**
 * <b>功能描述：</b>HTTP transport <br />
 * Synchronous methods throw {@link HttpException}; callback methods report on a worker thread.
 */
public interface HttpRequest {

    void setSslVerification(boolean verify);

    <T> void get(String url, RequestParameter params, HttpCallback<T> callback);

    <T> void post(String url, RequestParameter params, HttpCallback<T> callback);

    <T> T post(TType<T> resultTType, String url, RequestParameter params);

    <T> T get(TType<T> resultTType, String url, RequestParameter params);

    <T> T post(TType<T> resultTType, String url, byte[] params);

    <T> void post(String url, byte[] params, HttpCallback<T> callback);

    <T> T get(TType<T> resultTType, String url, Map<String, String> params);

    /**
     * The Map overloads without a TType return a plain String instead of a converted type.
     */
    String get(String url, Map<String, String> params);

    <T> T post(TType<T> resultTType, String url, Map<String, String> params);

    String post(String url, Map<String, String> params);

    <T> void get(String url, Map<String, String> params, HttpCallback<T> callback);

    <T> void post(String url, Map<String, String> params, HttpCallback<T> callback);

    <T> T upload(TType<T> resultTType, String url, Map<String, String> params, UploadFile[] files);

    String upload(String url, RequestParameter params, UploadFile[] files);

    String upload(String url, Map<String, String> params, UploadFile[] files);

    <T> void upload(String url, Map<String, String> params, UploadFile[] files, HttpCallback<T> callback);

    String download(String url, String filePath, boolean overwrite);

    void download(String url, String filePath, boolean overwrite, HttpCallback<String> callback);

    InputStream getStream(String url, Map<String, String> params);

    void getStream(String url, Map<String, String> params, StreamCallback callback);
}
