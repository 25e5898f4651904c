/*
 * Holds one request's settings, which are set through Builder and copied in by the private
 * constructor. request() and upload() create a transport from HttpRequestFactory for each call and
 * return its parsed result of mResultType. download() wraps the caller's callback so that every
 * event is posted to the main thread through the shared sMainHandler.
 */
package com.draraVex.chat.view.base.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.galtafen.http.httprequest.HttpCallback;
import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.HttpRequestFactory;
import com.galtafen.http.httprequest.RequestParameter;
import com.galtafen.http.httprequest.TType;
import com.galtafen.http.httprequest.UploadFile;

import java.util.HashMap;
import java.util.Map;

/**
 * App-level request built with {@link Builder} and sent through the galtafen transport.
 * request() and upload() block, so they run off the main thread (HttpWithUiTask does that); they
 * throw the unchecked HttpException on failure.
 */
public class HttpRequest<T> {

    /**
     * One Handler on the main looper, shared by all downloads.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final TType<T> mResultType;
    private final HttpMethod mHttpMethod;
    private final String mUrl;
    /**
     * The same RequestParameter object the Builder holds, so params added to the Builder after
     * build() also show up in this request.
     */
    private final RequestParameter mParams;
    private final UploadFile[] mUploadFiles;

    private HttpRequest(Builder<T> builder) {
        mResultType = builder.mResultType;
        mHttpMethod = builder.mHttpMethod;
        mUrl = builder.mUrl;
        mParams = builder.mParams;
        mUploadFiles = builder.mUploadFiles;
    }

    /**
     * Sends the params as a form body (POST) or as the query string (GET) and parses the reply.
     */
    public T request() {
        com.galtafen.http.httprequest.HttpRequest transport = HttpRequestFactory.create();
        // Any method other than GET is sent as POST.
        if (HttpMethod.GET.equals(mHttpMethod)) {
            return transport.get(mResultType, mUrl, mParams);
        }
        return transport.post(mResultType, mUrl, mParams);
    }

    /**
     * Sends the params and the files as multipart/form-data and parses the reply.
     */
    public T upload() {
        Map<String, String> params = new HashMap<>();
        // The params are read as a flat list of alternating names and values. A trailing name
        // without a value is dropped, pairs with a null part are skipped, and a repeated name
        // keeps its last value.
        for (int i = 0; i + 1 < mParams.size(); i += 2) {
            String name = mParams.get(i);
            String value = mParams.get(i + 1);
            if (name != null && value != null) {
                params.put(name, value);
            }
        }
        // A null file array becomes an empty one, so the transport always gets an array.
        return HttpRequestFactory.create().upload(mResultType, mUrl, params,
                mUploadFiles == null ? new UploadFile[0] : mUploadFiles);
    }

    /**
     * Downloads the url to filePath. The callback runs on the main thread.
     */
    public void download(String filePath, boolean overwrite, final HttpCallback<String> callback) {
        HttpRequestFactory.create().download(mUrl, filePath, overwrite, new HttpCallback<String>() {
            @Override
            public void onFailure(final int httpStatusCode, final String message, final Throwable throwable) {
                // Each event, progress included, is posted separately, so they arrive on the main
                // thread in the order they were posted.
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(httpStatusCode, message, throwable);
                    }
                });
            }

            @Override
            public void onSuccess(final int httpStatusCode, final String result) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(httpStatusCode, result);
                    }
                });
            }

            @Override
            public void onProgress(final long currentBytesCount, final long totalBytesCount, final boolean done) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(currentBytesCount, totalBytesCount, done);
                    }
                });
            }
        });
    }

    public static class Builder<T> {
        private TType<T> mResultType;
        /**
         * POST unless setHttpMethod changes it.
         */
        private HttpMethod mHttpMethod = HttpMethod.POST;
        private String mUrl;
        private final RequestParameter mParams = new RequestParameter();
        private UploadFile[] mUploadFiles;

        public Builder() {
        }

        public Builder<T> setResultType(TType<T> resultType) {
            mResultType = resultType;
            return this;
        }

        public Builder<T> setHttpMethod(HttpMethod httpMethod) {
            mHttpMethod = httpMethod;
            return this;
        }

        public Builder<T> setUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * A null value is left out of the request.
         */
        public Builder<T> addParam(String name, String value) {
            mParams.addParameter(name, value);
            return this;
        }

        public Builder<T> addUploadFiles(UploadFile[] uploadFiles) {
            // Replaces any earlier array instead of adding to it.
            mUploadFiles = uploadFiles;
            return this;
        }

        public HttpRequest<T> build() {
            // The result type is the only required setting. The url is not checked here.
            if (mResultType == null) {
                throw new IllegalStateException("result type not set");
            }
            return new HttpRequest<>(this);
        }
    }
}
