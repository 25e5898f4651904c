/*
 * Adds byte-count progress reporting to OkHttp transfers by wrapping bodies in forwarding streams.
 * Responses are covered by a network interceptor on a copy of the given client, so the original
 * client is unchanged and every response the copy receives is wrapped. Request bodies are wrapped
 * one at a time by the caller. Both wrappers count bytes as they pass and call the listener on the
 * thread doing the read or write.
 */
package com.galtafen.http.httprequest.OkHttp;

import com.galtafen.http.httprequest.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * Wraps request and response bodies so that the bytes they carry are reported to a
 * ProgressListener as (bytesSoFar, contentLength, done). contentLength is -1 when unknown.
 */
class ProgressHelper {

    private ProgressHelper() {
    }

    /**
     * A client derived from the given one whose response bodies report read progress.
     */
    static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener listener) {
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response original = chain.proceed(chain.request());
                // A response without a body is returned as it is, since there is nothing to count.
                if (original.body() == null) {
                    return original;
                }
                return original.newBuilder()
                        .body(new ProgressResponseBody(original.body(), listener))
                        .build();
            }
        }).build();
    }

    /**
     * A request body that reports write progress while it is sent.
     */
    static RequestBody addProgressRequestListener(RequestBody requestBody, ProgressListener listener) {
        return new ProgressRequestBody(requestBody, listener);
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody mBody;
        private final ProgressListener mListener;
        /**
         * Built on the first source() call. Returning the same buffered source every time keeps
         * one running byte count for the whole body.
         */
        private BufferedSource mSource;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(source(mBody.source()));
            }
            return mSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // The end-of-stream -1 is not added; for example, reads of 8192, 1808 and -1
                    // on a 10000-byte body report 8192, 10000, then 10000 with done true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (mListener != null) {
                        // done is true only on the read that reaches end of stream, so a caller
                        // that stops reading early never sees it.
                        mListener.onProgress(totalBytesRead, mBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }

    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody mBody;
        private final ProgressListener mListener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once before writing so every callback reports the same total. It is -1 when the
            // body's length is unknown, and then done is never reported true.
            final long contentLength = contentLength();
            // The counting sink sees bytes only as the buffered sink pushes them down, so counts
            // move in buffer-sized steps rather than once per write from mBody.
            BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
                long bytesWritten = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    if (mListener != null) {
                        mListener.onProgress(bytesWritten, contentLength,
                                contentLength >= 0 && bytesWritten >= contentLength);
                    }
                }
            });
            mBody.writeTo(bufferedSink);
            // Flushing pushes the last partial buffer through the counting sink, so the final
            // callback reaches contentLength; without it the tail would not be counted.
            bufferedSink.flush();
        }
    }
}
