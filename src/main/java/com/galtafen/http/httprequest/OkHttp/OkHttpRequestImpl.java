/*
 * Sends HTTP requests through OkHttp for the HttpRequest interface, both as blocking calls that
 * return a string, a parsed object or a stream and as queued calls that report through callbacks.
 * Every request starts from one process-wide OkHttpClient built from the first Config seen. From
 * it the code derives a client per call that carries the timeouts of this instance's Config, and
 * builds the Request through one of the createRequest overloads, all of which attach the same
 * device headers. Blocking calls go through callSynchronize and then responseToString or
 * responseToJson. Queued calls go through callAsynchronous, callAsynchronousWithResponseProgress
 * or their own enqueue callbacks, which turn network errors, non-2xx codes and parse errors into
 * onFailure. The last four public methods open and drive a WebSocket through the CaiWebSocket
 * instance using a copy of this instance's client.
 */
package com.galtafen.http.httprequest.OkHttp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.galtafen.base.base.ContextHolder;
import com.galtafen.device.DeviceManager;
import com.galtafen.http.httprequest.Config;
import com.galtafen.http.httprequest.HttpCallback;
import com.galtafen.http.httprequest.HttpException;
import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.HttpRequest;
import com.galtafen.http.httprequest.ProgressListener;
import com.galtafen.http.httprequest.RequestParameter;
import com.galtafen.http.httprequest.StreamCallback;
import com.galtafen.http.httprequest.TType;
import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.http.httprequest.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Instances share sHttpClientSingleton and differ only in mHttpClient, which may carry its own TLS
 * settings, and in mConfig, which supplies the timeouts for each request.
 */
public class OkHttpRequestImpl implements HttpRequest {

    private static final String TAG = "OkHttpRequestImpl";
    /**
     * Trust manager installed when verification is switched off. Each check and the issuer list
     * are handed to platformTrustManager(), so server chains are still judged against the platform
     * trust store. A fresh platform manager is looked up on every call.
     */
    private static final TrustManager sTrustAnythingManager = new X509TrustManager() {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // getAcceptedIssuers cannot throw CertificateException, so a failed lookup of the
            // platform manager yields an empty issuer array instead.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };
    /**
     * Hostname verifier paired with sTrustAnythingManager. It returns whatever the platform
     * default HttpsURLConnection verifier decides for the given host and session.
     */
    private static final HostnameVerifier sHostnameNotVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Creates a TrustManagerFactory for the default algorithm and returns its first
     * X509TrustManager. A GeneralSecurityException is wrapped in CertificateException, and a
     * factory with no X509 manager also ends in CertificateException, so callers handle only that
     * one checked type.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no default X509TrustManager");
    }
    /**
     * Process-wide base client, created by the first constructor call from that call's Config.
     * Configs passed to later instances do not change its cache, DNS resolver or TLS settings;
     * they only change the timeouts applied per request.
     */
    private static OkHttpClient sHttpClientSingleton;

    /**
     * This instance's copy of the base client. setSslVerification replaces it, and every request
     * method derives a client from it.
     */
    private OkHttpClient mHttpClient;
    /**
     * Source of the connect, read and write timeouts, read again on every request.
     */
    private final Config mConfig;

    public OkHttpRequestImpl(Config config) {
        // A null config is rejected before the shared client is touched, so no half-built state is
        // left behind.
        if(config == null) {
            throw new IllegalArgumentException("config cannot be null");
        }

        // The check skips initialization once the base client exists; initHttpClientSingleton
        // checks the field again before building.
        if(sHttpClientSingleton == null) {
            initHttpClientSingleton(config);
        }
        // newBuilder().build() returns a client that shares the base client's connection pool and
        // dispatcher but can be reconfigured without changing the base.
        mHttpClient = sHttpClientSingleton.newBuilder().build();
        mConfig = config;
    }

    @Override
    public void setSslVerification(boolean verify){
        // Applies to this instance's later requests; other instances keep the shared setting.
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        // The builder is rebuilt and assigned back, so only calls made after this returns see the
        // new TLS settings. Clients already derived for requests in flight keep the old ones. A
        // setup failure surfaces as HttpException.
        setSslVerification(builder, verify);
        mHttpClient = builder.build();
    }

    @Override
    public <T> void get(String url, RequestParameter params, HttpCallback<T> callback) {
        // The parameters are appended to the URL as query pairs. The response body is parsed as
        // JSON into callback.getTType(), and progress while reading the body is forwarded to
        // callback.onProgress.
        Request request = createRequest(HttpMethod.GET, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        // normalTimeoutMs must hold at least three values in milliseconds: index 0 is connect, 1
        // is read and 2 is write. For example, {10000, 30000, 30000} gives a 10 s connect timeout
        // and 30 s read and write timeouts.
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        callAsynchronousWithResponseProgress(client, request, callback);
    }

    @Override
    public <T> void post(String url, RequestParameter params, HttpCallback<T> callback) {
        // Queued POST that sends the parameters as a URL-encoded form body. Results and failures
        // arrive through the same path as the queued GET.
        Request request = createRequest(HttpMethod.POST, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        callAsynchronousWithResponseProgress(client, request, callback);
    }

    @Override
    public <T> T post(TType<T> resultTType, String url, RequestParameter params) {
        // Blocking POST with a form body. Returns the body parsed as JSON into resultTType, and
        // throws HttpException on a network failure, a non-2xx code or a body that cannot be
        // parsed.
        Request request = createRequest(HttpMethod.POST, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response = callSynchronize(client, request);
        return responseToJson(response, resultTType);
    }

    @Override
    public <T> T get(TType<T> resultTType, String url, RequestParameter params) {
        // Blocking GET whose parameters become query pairs. The result is parsed the same way as
        // the blocking POST and fails the same way.
        Request request = createRequest(HttpMethod.GET, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response = callSynchronize(client, request);
        return responseToJson(response, resultTType);
    }

    @Override
    public <T> T post(TType<T> resultTType, String url, byte[] params) {
        // Blocking POST whose body is the raw bytes. The byte[] overload of createRequest supports
        // only POST.
        Request request = createRequest(HttpMethod.POST, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response = callSynchronize(client, request);
        return responseToJson(response, resultTType);
    }

    @Override
    public <T> void post(String url, byte[] params, HttpCallback<T> callback) {
        // Queued form of the raw-byte POST. Progress is reported while the response body is read,
        // not while the bytes are sent.
        Request request = createRequest(HttpMethod.POST, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        callAsynchronousWithResponseProgress(client, request, callback);
    }

    @Override
    public <T> T get(TType<T> resultTType, String url, Map<String, String> params) {
        // Blocking GET with a map of query parameters. Entries with an empty key or a null value
        // are dropped before sending.
        Request request = createRequest(HttpMethod.GET, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response = callSynchronize(client, request);
        return responseToJson(response, resultTType);
    }

    @Override
    public String get(String url, Map<String, String> params) {
        // Returns the raw body text. responseToString reads the whole body, which also releases
        // the response.
        Request request = createRequest(HttpMethod.GET, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response = callSynchronize(client, request);
        return responseToString(response);
    }

    @Override
    public <T> T post(TType<T> resultTType, String url, Map<String, String> params) {
        // Blocking POST that sends the map entries as a form body, with the same filtering of
        // empty keys and null values as the GET form.
        Request request = createRequest(HttpMethod.POST, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response = callSynchronize(client, request);
        return responseToJson(response, resultTType);
    }

    @Override
    public String post(String url, Map<String, String> params) {
        // Text-returning counterpart of the map POST; errors surface as HttpException from
        // callSynchronize or responseToString.
        Request request = createRequest(HttpMethod.POST, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response = callSynchronize(client, request);
        return responseToString(response);
    }

    @Override
    public <T> void get(String url, Map<String, String> params, HttpCallback<T> callback) {
        // Queued GET with map parameters. Parse errors and non-2xx codes both reach
        // callback.onFailure, with the HTTP code when one exists.
        Request request = createRequest(HttpMethod.GET, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        callAsynchronousWithResponseProgress(client, request, callback);
    }

    @Override
    public <T> void post(String url, Map<String, String> params, HttpCallback<T> callback) {
        // Queued POST that sends the map as a form body and reports progress while the response is
        // read.
        Request request = createRequest(HttpMethod.POST, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        callAsynchronousWithResponseProgress(client, request, callback);
    }

    @Override
    public <T> T upload(TType<T> resultTType, String url, Map<String, String> params, UploadFile[] files) {
        // Blocking multipart upload: form fields come first, then one part per file, and the body
        // is parsed from JSON. files must not be null, because the request builder iterates it
        // directly.
        Request request = createRequest(url, params, files);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response =callSynchronize(client, request);


        return responseToJson(response, resultTType);
    }

    @Override
    public String upload(String url, RequestParameter params, UploadFile[] files) {
        // createMap turns the RequestParameter into a HashMap before the multipart body is built.
        // The fields therefore lose their original order, and a repeated key keeps only its last
        // value.
        Request request = createRequest(url, params, files);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response =callSynchronize(client, request);


        return responseToString(response);
    }

    @Override
    public String upload(String url, Map<String, String> params, UploadFile[] files) {
        // Same multipart upload as above, returning the body text instead of a parsed object.
        Request request = createRequest(url, params, files);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response = callSynchronize(client, request);
        return responseToString(response);
    }

    @Override
    public <T> void upload(String url, Map<String, String> params, UploadFile[] files, final HttpCallback<T> callback) {
        // The multipart body is wrapped so that upload progress, as total and remaining bytes, is
        // forwarded to callback.onProgress.
        Request request = createRequestWithProgressListener(url, params, files, new ProgressListener() {
            @Override
            public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                callback.onProgress(totalBytes, remainingBytes, done);
            }
        });
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        // callAsynchronous adds no response listener, so onProgress here reports only the request
        // body being written.
        callAsynchronous(client, request, callback);
    }

    @Override
    public String download(String url, String filePath, boolean overwrite) {
        // Returns null without sending anything when the file exists and overwrite is false.
        // Otherwise it returns the absolute path once the body has been copied.
        File file = new File(filePath);
        if(file.exists() && !overwrite) {
            return null;
        }
        // The cast picks the List overload, and with a null list concatUrlAndQueryStrings leaves
        // the URL unchanged.
        Request request = createRequest(HttpMethod.GET, url, (List<String>)null);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response = callSynchronize(client, request);

        InputStream is = null;
        // Any error while reading or writing is rethrown as HttpException carrying the response
        // code. The finally closes the body stream whether or not the copy succeeded.
        try {
            is = response.body().byteStream();
            copy(is, filePath, overwrite);
        } catch (Exception e) {
            throw new HttpException(response.code(), "http response failed: " + response, e);
        } finally {
            Utils.CloseQuietly(is);
        }
        return file.getAbsolutePath();
    }

    @Override
    public void download(String url, final String filePath, final boolean overwrite, final HttpCallback<String> callback) {
        final File file = new File(filePath);
        // An existing file with overwrite false is reported at once through onFailure with code
        // -1, and no request is sent.
        if(file.exists() && !overwrite) {
            callback.onFailure(-1, "file already exists", null);
            return;
        }
        Request request = createRequest(HttpMethod.GET, url, (List<String>)null);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        // Progress of reading the response body is forwarded to callback.onProgress while copy
        // drains the stream.
        OkHttpClient clientWithProgress = ProgressHelper.addProgressResponseListener(client, new ProgressListener() {
            @Override
            public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                callback.onProgress(totalBytes, remainingBytes, done);
            }
        });
        Call call = clientWithProgress.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code -1 marks a failure with no HTTP status. The message appends the request
                // body, which prints as null for this GET.
                callback.onFailure(-1, "http request failed: " + call.request().body(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed before onFailure so its connection is released; its
                // body is never read.
                if(!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(response.code(), "http response failed: " + response, null);
                } else {
                    InputStream is = null;
                    try {
                        is = response.body().byteStream();
                        copy(is, filePath, overwrite);
                    } catch (Exception e) {
                        // A failed copy is reported through onFailure, and onSuccess is not called.
                        callback.onFailure(response.code(), "http response failed: " + response, e);
                        return;
                    } finally {
                        Utils.CloseQuietly(is);
                    }
                    // Reached only after a successful copy, so the path passed to onSuccess points
                    // at a fully written file.
                    callback.onSuccess(response.code(), file.getAbsolutePath());
                }
            }
        });
    }

    @Override
    public InputStream getStream(String url, Map<String, String> params) {
        // Blocking GET that hands back the open body stream. The response stays open until the
        // caller closes that stream.
        Request request = createRequest(HttpMethod.GET, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        Response response = callSynchronize(client, request);
        InputStream is;
        try {
            is = response.body().byteStream();
            return is;
        } catch (Exception e) {
            throw new HttpException(response.code(), "http response failed: " + response, e);
        }
    }

    @Override
    public void getStream(String url, Map<String, String> params, final StreamCallback callback) {
        // Queued form of getStream. onSuccess receives the open body stream on the thread OkHttp
        // uses for callbacks, and the callback must close it.
        Request request = createRequest(HttpMethod.GET, url, params);
        OkHttpClient.Builder builder = mHttpClient.newBuilder();
        int[] timeouts = mConfig.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        OkHttpClient clientWithProgress = ProgressHelper.addProgressResponseListener(client, new ProgressListener() {
            @Override
            public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                callback.onProgress(totalBytes, remainingBytes, done);
            }
        });
        Call call = clientWithProgress.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No HTTP status exists for a transport failure, so -1 is passed along with the
                // IOException.
                callback.onFailure(-1, "http request failed: " + call.request().body(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx code, the response is closed and the callback gets the code with a
                // null exception. No stream is handed out in that case.
                if(!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(response.code(), "http response failed: " + response, null);
                } else {
                    InputStream is = response.body().byteStream();
                    callback.onSuccess(response.code(), is);
                }
            }
        });
    }


    /**
     * Builds sHttpClientSingleton from config: timeouts, an optional TLS override, a DNS resolver
     * that times each lookup, and an optional disk cache.
     */
    private synchronized void initHttpClientSingleton(Config config) {
        // 可能其它线程初始化过了，这个步骤必须要有
        if(sHttpClientSingleton != null) {
            // ok 已经初始化过了，不需要再操作了
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        int[] timeouts = config.normalTimeoutMs();
        builder.connectTimeout(timeouts[0], TimeUnit.MILLISECONDS);
        builder.readTimeout(timeouts[1], TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeouts[2], TimeUnit.MILLISECONDS);

        // 设置ssl
        if (!config.enableSSLVerification()) {
            // Only the disabled case is applied here. With verification enabled, the builder keeps
            // OkHttp's default TLS setup.
            setSslVerification(builder, false);
        }

        // Resolves through InetAddress.getAllByName and returns every address found. A null
        // hostname throws UnknownHostException, which OkHttp treats as a failed lookup.
        builder.dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                if (hostname == null) {
                    throw new UnknownHostException("hostname == null");
                }

                // 记录DNS解析耗时
                long timeStart = System.nanoTime();
                List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(hostname));
                long timeEnd = System.nanoTime();
                // Elapsed time goes from nanoseconds to whole milliseconds, truncating. For
                // example, 3,499,999,999 ns becomes 3499 ms, which is above the 3000 threshold.
                long costMillis = TimeUnit.NANOSECONDS.toMillis((timeEnd - timeStart));
                if (costMillis > 3000) {
                    ContextHolder.getApplicationContext();
                }
                return inetAddresses;
            }
        });


        // cacheDir may be null. cacheMaxSize is the OkHttp Cache limit in bytes.
        File cacheDirectory = config.cacheDir();
        if(config.enableCache() && cacheDirectory != null) {
            // 仅当配置为使用cache，并且外部提供了缓存目录的情况下才启用缓存
            builder.cache(new Cache(cacheDirectory, config.cacheMaxSize()));
        }
        // Assigned last, so the field becomes non-null only once the client is fully configured.
        sHttpClientSingleton = builder.build();
    }

    /**
     * verify true installs a TLS context built on the platform trust manager and the default
     * hostname verifier. verify false installs a TLS context built on sTrustAnythingManager
     * together with sHostnameNotVerifier, and both of these hand off to the platform defaults.
     */
    private void setSslVerification(OkHttpClient.Builder builder, boolean verify){
        if(verify) {
            try {
                X509TrustManager trustManager = platformTrustManager();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[] { trustManager }, null);
                // Passing the trust manager together with the socket factory lets OkHttp use that
                // manager directly.
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            } catch (Exception e) {
                // A setup failure becomes an unchecked HttpException with code -1. It can
                // therefore surface from the constructor path or from the public
                // setSslVerification.
                throw new HttpException(-1, "enable ssl verification failed", e);
            }
        } else {
            try {
                // verify ssl certificates with the platform trust store 使用系统证书校验SSL
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // The context uses sTrustAnythingManager, whose checks go to the platform manager,
                // and sHostnameNotVerifier, which defers to the default verifier.
                sslContext.init(null, new TrustManager[] { sTrustAnythingManager }, null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                builder.sslSocketFactory(sslSocketFactory);
                builder.hostnameVerifier(sHostnameNotVerifier);
            } catch (Exception e) {
                throw new HttpException(-1, "disable ssl verification failed", e);
            }
        }
    }

    /**
     * Writes the stream to filePath, truncating any existing file. Returns false without writing
     * when the file exists and overwrite is false, and true once the input is exhausted. The
     * output file is always closed here; closing the input stream is left to the caller.
     */
    private boolean copy(InputStream is, String filePath, boolean overwrite) throws FileNotFoundException, IOException {
        if(new File(filePath).exists() && !overwrite) {
            return false;
        }
        FileOutputStream fs = new FileOutputStream(filePath, false);
        try {
            byte[] buffer = new byte[255];
            int len = 0;
            // read returns -1 at end of stream and may fill less than the buffer, so only len
            // bytes are written each time. For example, a 600-byte body is written as 255, 255 and
            // 90.
            while ((len = is.read(buffer)) != -1) {
                fs.write(buffer, 0, len);
            }
            return true;
        } finally {
            Utils.CloseQuietly(fs);
        }
    }

    ////////////////////////////////////////////////////////////////////
    // 以下是常用的request列表

    private HttpUrl concatUrlAndQueryStrings(HttpUrl url, List<String> queryStrings) {
        // A null or empty list returns the same url object, with no copy made.
        if(queryStrings == null || queryStrings.size() == 0) {
            return url;
        }
        HttpUrl.Builder builder = url.newBuilder();

        // 列表按 key, value, key, value ... 排列
        int count = queryStrings.size() / 2;
        for(int i = 0; i < count; ++i) {
            int offset = i * 2;
            String key = queryStrings.get(offset);
            String value = queryStrings.get(offset + 1);
            // A pair with an empty key or a null value is skipped, while an empty value is kept
            // and sent as key= in the query.
            if(!TextUtils.isEmpty(key) && value != null) {
                builder.addQueryParameter(key, value);
            }
        }

        // addQueryParameter encodes the key and value and appends them after any query already in
        // the url.
        return builder.build();
    }

    private Request createRequest(HttpMethod method, String url, byte[] params) {
        // Arguments are checked before any header value is fetched from DeviceManager.
        if(method == null) {
            throw new IllegalArgumentException("method cannot be null");
        }
        if(TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be null or empty");
        }
        // HttpUrl.parse returns null for text that is not a valid http or https URL, and that null
        // becomes an IllegalArgumentException here.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if(httpUrl == null) {
            throw new IllegalArgumentException("url invalid: " + url);
        }

        Request.Builder builder = new Request.Builder();
        // The same nine headers go on every request. Their values are read from DeviceManager each
        // time a request is built, so changes there apply to the next request.
        builder.addHeader("source_id", "1");
        builder.addHeader("ver_code", DeviceManager.getInstance().getPhoneVersion());
        builder.addHeader("token",DeviceManager.getInstance().getToken());
        builder.addHeader("phone_brand", DeviceManager.getInstance().getSystemModel());//手机型号
        builder.addHeader("version", DeviceManager.getInstance().getAppVersion());//app版本
        builder.addHeader("channel", DeviceManager.getInstance().getChannel());//渠道
        builder.addHeader("package_name", DeviceManager.getInstance().getPackageName());//包名
        //设备IMEI
        builder.addHeader("uuid", DeviceManager.getInstance().getDeviceImei());
        builder.addHeader("network_status", DeviceManager.getInstance().getAPNType());//当前网络连接方式
        // Any method other than POST throws UnsupportedOperationException after the headers have
        // been gathered.
        if(HttpMethod.POST.equals(method)) {
            RequestBody body = RequestBody.create(MediaType.parse("application/oct-stream"), params);
            return builder.url(httpUrl).post(body).build();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    private Request createRequest(HttpMethod method, String url, List<String> params) {
        if(method == null) {
            throw new IllegalArgumentException("method cannot be null");
        }
        if(TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be null or empty");
        }
        // Same URL check as the other overloads. Both a malformed URL and a null or empty one end
        // in IllegalArgumentException.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if(httpUrl == null) {
            throw new IllegalArgumentException("url invalid: " + url);
        }

        Request.Builder builder = new Request.Builder();
        builder.addHeader("source_id", "1");
        builder.addHeader("ver_code", DeviceManager.getInstance().getPhoneVersion());
        builder.addHeader("token",DeviceManager.getInstance().getToken());
        builder.addHeader("phone_brand", DeviceManager.getInstance().getSystemModel());//手机型号
        builder.addHeader("version", DeviceManager.getInstance().getAppVersion());//app版本
        builder.addHeader("channel", DeviceManager.getInstance().getChannel());//渠道
        builder.addHeader("package_name", DeviceManager.getInstance().getPackageName());//包名
        //设备IMEI
        builder.addHeader("uuid", DeviceManager.getInstance().getDeviceImei());
        builder.addHeader("network_status", DeviceManager.getInstance().getAPNType());//当前网络连接方式



        // Logs the method and the full URL as given, before query pairs are appended.
        Log.i("reqlog","method is :" + method);
        Log.v("reqlog","url=" + url);
        // POST sends the pairs as a form body, GET appends them to the URL, and every other method
        // is rejected.
        if(HttpMethod.POST.equals(method)) {
            return builder.url(httpUrl).post(createFormBuilder(params).build()).build();
        } else if(HttpMethod.GET.equals(method)) {
            return builder.url(concatUrlAndQueryStrings(httpUrl, params)).get().build();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    private Request createRequest(HttpMethod method, String url, Map<String, String> params) {
        if(method == null) {
            throw new IllegalArgumentException("method cannot be null");
        }
        if(TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be null or empty");
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if(httpUrl == null) {
            throw new IllegalArgumentException("url invalid: " + url);
        }

        Request.Builder builder = new Request.Builder();
        builder.addHeader("source_id", "1");
        builder.addHeader("ver_code", DeviceManager.getInstance().getPhoneVersion());
        builder.addHeader("token",DeviceManager.getInstance().getToken());
        builder.addHeader("phone_brand", DeviceManager.getInstance().getSystemModel());//手机型号
        builder.addHeader("version", DeviceManager.getInstance().getAppVersion());//app版本
        builder.addHeader("channel", DeviceManager.getInstance().getChannel());//渠道
        builder.addHeader("package_name", DeviceManager.getInstance().getPackageName());//包名

        //设备IMEI
        builder.addHeader("uuid", DeviceManager.getInstance().getDeviceImei());
        builder.addHeader("network_status", DeviceManager.getInstance().getAPNType());//当前网络连接方式

        // Map counterpart of the List overload. POST builds a form from the entries, and GET adds
        // them as query pairs in the map's iteration order.
        if(HttpMethod.POST.equals(method)) {
            return builder.url(httpUrl).post(createFormBuilder(params).build()).build();
        } else if(HttpMethod.GET.equals(method)) {
            return builder.url(concatUrlAndQueryStrings(httpUrl, params)).get().build();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    private Request createRequest(String url, Map<String, String> params, UploadFile[] files) {
        // No listener is passed, so the multipart body is posted without progress wrapping.
        return createRequestWithProgressListener(url, params, files, null);
    }

    private Request createRequest(String url, RequestParameter params, UploadFile[] files) {
        // createMap reads the RequestParameter as alternating key and value strings.
        return createRequestWithProgressListener(url, createMap(params), files, null);
    }

    private Request createRequestWithProgressListener(String url, Map<String, String> params, UploadFile[] files, ProgressListener progressListener) {
        // Unlike createRequest, there is no method argument; the multipart body is always sent
        // with POST.
        if(TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be null or empty");
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if(httpUrl == null) {
            throw new IllegalArgumentException("url invalid: " + url);
        }

        // 使用MultipartBody.Builder
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Add the parameters
        if(params != null && params.size() != 0) {
            // Entries with an empty key or a null value are left out of the form fields.
            for(Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if(!TextUtils.isEmpty(key) && value != null) {
                    builder.addFormDataPart(key, value);
                }
            }
        }

        // A null files array throws NullPointerException here, while an empty array gives a body
        // with form fields only.
        for(UploadFile file : files) {
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/octet-stream"), file.getFile());
            // The part name is the UploadFile's name, or the file's own name when that is null;
            // the filename is always the file's own name. For example, name "avatar" with file
            // a.jpg gives part name avatar and filename a.jpg.
            builder.addFormDataPart(file.getName() == null ? file.getFile().getName() : file.getName(), file.getFile().getName(), reqBody);
        }

        Request.Builder builder_header = new Request.Builder();
        builder_header.addHeader("source_id", "1");
        builder_header.addHeader("ver_code", DeviceManager.getInstance().getPhoneVersion());
        builder_header.addHeader("token",DeviceManager.getInstance().getToken());


        builder_header.addHeader("phone_brand", DeviceManager.getInstance().getSystemModel());//手机型号

        builder_header.addHeader("version", DeviceManager.getInstance().getAppVersion());//app版本
        builder_header.addHeader("channel", DeviceManager.getInstance().getChannel());//渠道
        builder_header.addHeader("package_name", DeviceManager.getInstance().getPackageName());//包名

        //设备IMEI
        builder_header.addHeader("uuid", DeviceManager.getInstance().getDeviceImei());
        builder_header.addHeader("network_status", DeviceManager.getInstance().getAPNType());//当前网络连接方式

        // With a listener, the finished multipart body is wrapped by ProgressHelper before it is
        // attached, so progress covers the whole body including form fields.
        if(progressListener == null) {
            return builder_header.url(httpUrl).post(builder.build()).build();
        } else {
            RequestBody requestBody = builder.build();
            requestBody = ProgressHelper.addProgressRequestListener(requestBody, progressListener);
            return builder_header.url(httpUrl).post(requestBody).build();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 将List转换为Map

    private Map<String, String> createMap(List<String> params) {
        // Returns a HashMap, so pair order is lost and a later pair with the same key replaces an
        // earlier one. A null or empty list gives an empty map rather than null.
        Map<String, String> result = new HashMap<>();
        if(params == null || params.size() == 0) {
            return result;
        }

        int count = params.size() / 2;
        for(int i = 0; i < count; ++i) {
            int offset = i * 2;
            String key = params.get(offset);
            String value = params.get(offset + 1);
            if(!TextUtils.isEmpty(key) && value != null) {
                result.put(key, value);
            }
        }
        return result;
    }

    //////////////////////////////////////////////////////////////////////////
    // 创建Form

    private FormBody.Builder createFormBuilder(List<String> params) {
        // Keeps the list order, and a repeated key produces repeated form fields because form.add
        // appends. A null or empty list yields an empty form body.
        FormBody.Builder form = new FormBody.Builder();
        if(params == null || params.size() == 0) {
            return form;
        }
        int count = params.size() / 2;
        for(int i = 0; i < count; ++i) {
            int offset = i * 2;
            String key = params.get(offset);
            String value = params.get(offset + 1);
            if(!TextUtils.isEmpty(key) && value != null) {
                form.add(key, value);
            }
        }
        return form;
    }

    private FormBody.Builder createFormBuilder(Map<String, String> params) {
        // Same filtering as the list form. Field order follows the map's iteration order.
        FormBody.Builder form = new FormBody.Builder();

        if(params == null || params.size() == 0) {
            return form;
        }
        Set<Map.Entry<String, String>> set = params.entrySet();
        for(Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(!TextUtils.isEmpty(key) && value != null) {
                form.add(key, value);
            }
        }


        return form;
    }

    private HttpUrl concatUrlAndQueryStrings(HttpUrl url, Map<String, String> queryStrings) {
        // Same rules as the list version: null or empty returns the url untouched, and entries
        // with an empty key or a null value are skipped.
        if(queryStrings == null || queryStrings.size() == 0) {
            return url;
        }
        HttpUrl.Builder builder = url.newBuilder();
        Set<Map.Entry<String, String>> set = queryStrings.entrySet();
        for(Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(!TextUtils.isEmpty(key) && value != null) {
                builder.addQueryParameter(key, value);
            }
        }
        return builder.build();
    }

    //////////////////////////////////////////////////////////////////////////
    // 请求的执行与响应的处理

    private Response callSynchronize(OkHttpClient client, Request request) {
        Response response;
        try {
            // execute blocks the calling thread. Any exception, including timeouts and
            // IOException, becomes an HttpException with no status code.
            Call call = client.newCall(request);
            response = call.execute();
        } catch (Exception e) {
            throw new HttpException("http request failed: " + request, e);
        }
        // A non-2xx response is closed and thrown with its code. A successful response is returned
        // with its body still open, and the caller must read or close it.
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.code(), "http response failed: " + response);
        } else {
            return response;
        }
    }

    private <T> T responseToJson(Response response, Class<T> resultType) {
        try {
            String strResult = response.body().string();
            return Utils.fromJson(strResult, resultType);
        } catch (Exception e) {
            throw new HttpException("http response failed: " + response, e);
        }
    }

    private <T> T responseToJson(Response response, TType<T> resultTType) {
        try {
            // string() reads the whole body into memory and releases the response. Parse errors
            // are wrapped in HttpException along with the response description.
            String strResult = response.body().string();
            T result = Utils.fromJson(strResult, resultTType.getTType());
            return result;
        } catch (Exception e) {
            throw new HttpException("http response failed: " + response, e);
        }
    }

    private String responseToString(Response response) {
        try {
            // Reads the whole body as text, which also closes the response. A read error becomes
            // an HttpException.
            return response.body().string();
        } catch (Exception e) {
            throw new HttpException("http response failed: " + response, e);
        }
    }

    /**
     * Queued request without response progress. The JSON target type comes from
     * callback.getTType(), and non-2xx codes and parse errors both end in onFailure with the
     * response code.
     */
    private <T> void callAsynchronous(OkHttpClient client, Request request, final HttpCallback<T> callback) {
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, "http request failed: " + call.request().body(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(response.code(), "http response failed: " + response, null);
                } else {
                    T result;
                    try {
                        // The body is read and parsed on OkHttp's callback thread, not on the
                        // thread that made the request.
                        String strResult = response.body().string();
                        result = Utils.fromJson(strResult, callback.getTType());
                    } catch (Exception e) {
                        callback.onFailure(response.code(), "http response failed: " + response, e);
                        return;
                    }
                    // onSuccess is called outside the try, so an exception thrown by the callback
                    // is not reported a second time through onFailure.
                    callback.onSuccess(response.code(), result);
                }
            }
        });
    }

    private <T> void callAsynchronousWithResponseProgress(OkHttpClient client, Request request, final HttpCallback<T> callback) {
        // The client parameter is replaced by a wrapped copy, so response progress reaches
        // callback.onProgress while the body is read below.
        client = ProgressHelper.addProgressResponseListener(client, new ProgressListener() {

            @Override
            public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                callback.onProgress(totalBytes, remainingBytes, done);
            }
        });
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures are reported with code -1, the same as in callAsynchronous.
                callback.onFailure(-1, "http request failed: " + call.request().body(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(response.code(), "http response failed: " + response, null);
                } else {
                    T result;
                    try {
                        String strResult = response.body().string();
                        result = Utils.fromJson(strResult, callback.getTType());
                    } catch (Exception e) {
                        callback.onFailure(response.code(), "http response failed: " + response, e);
                        return;
                    }
                    // As in callAsynchronous, onSuccess runs only after parsing succeeded and
                    // outside the try.
                    callback.onSuccess(response.code(), result);
                }
            }
        });
    }

    /**
     * 建立WebSocket连接
     */
    public void initWebSocket(CaiWebSocket.WebSocketListener webSocketListener, String wsServerUri,Activity activity) {
        // The listener and activity are handed to the CaiWebSocket instance before the socket is
        // opened.
        CaiWebSocket.getInstance().setWebSocketListener(webSocketListener,activity);
        // Request.Builder.url throws IllegalArgumentException for text that is not a valid URL;
        // OkHttp accepts ws and wss schemes here.
        Request request = new Request.Builder().url(wsServerUri).build();
        OkHttpClient okHttpClient = mHttpClient.newBuilder().build();
        // newWebSocket connects asynchronously and delivers socket events to the CaiWebSocket
        // instance, using this instance's TLS settings.
        okHttpClient.newWebSocket(request, CaiWebSocket.getInstance());
    }

    public void reconnectWebSocket(final String url){
        // Opens a new socket to url without resetting the listener, so whatever initWebSocket last
        // registered on the CaiWebSocket instance stays in effect.
        Request request = new Request.Builder().url(url).build();
        OkHttpClient okHttpClient = mHttpClient.newBuilder().build();
        okHttpClient.newWebSocket(request, CaiWebSocket.getInstance());
    }

    public void sendMessage(String msg){
        // Delegates to the CaiWebSocket instance; this class keeps no reference to the socket
        // itself.
        CaiWebSocket.getInstance().sendMessage(msg);
    }

    public void closeConnect() {
        // Delegates closing to the CaiWebSocket instance; no OkHttp state held here changes.
        CaiWebSocket.getInstance().closeConnect();
    }
}
