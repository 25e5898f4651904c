/*
 * Reads HTTP client settings from Android resources through the context given to the constructor:
 * retry timeout arrays for normal, download and upload requests, flags for SSL verification and
 * caching, the cache size, and a cache directory. Each getter reads its resource again on every
 * call; only the context is kept.
 */
package com.galtafen.http.httprequest;

import android.content.Context;

import com.galtafen.http.R;

import java.io.File;

public class Config {

    public static final String CHANNEL   = "channel";
    public static final String ENV_PARAMS = "EnvParams";
    public static final String USER_AGENT  = "User-Agent";
    private static String sUserAgent       = null;
    /**
     * Used for every resource lookup; the constructor rejects null, so the getters use it without
     * checks.
     */
    private Context mContext;

    public Config(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        mContext = context;
    }

    /**
     * 获取普通超时时间重试次数 MS.
     *
     */
    public int[] normalTimeoutMs() {
        return mContext.getResources().getIntArray(R.array.xhr_normal_timeoutMs);
    }

    /**
     * 获取下载文件超时时间重试次数 MS.
     *
     */
    public int[] downloadTimeoutMs() {
        return mContext.getResources().getIntArray(R.array.xhr_download_timeoutMs);
    }

    /**
     * 获取上传超时时间重试次数 MS.
     *
     */
    public int[] uploadTimeoutMs() {
        return mContext.getResources().getIntArray(R.array.xhr_upload_timeoutMs);
    }

    /**
     * Ssl Verification.
     *
     */
    public boolean enableSSLVerification() {
        // Only "false", in any case, turns verification off, so any other value keeps it on; for
        // example, "FALSE" disables it and "no" enables it.
        return !"false".equalsIgnoreCase(mContext.getString(R.string.xhr_sslVerification));
    }

    /**
     * enableCache.
     */
    public boolean enableCache() {
        // The default runs the other way from SSL verification: only "true", in any case, enables
        // caching, and any other value disables it.
        return "true".equalsIgnoreCase(mContext.getString(R.string.xhr_enableCache));
    }

    /**
     * 缓存最大大小.
     */
    public int cacheMaxSize() {
        // Throws NumberFormatException if the resource string is not a decimal integer.
        int cacheMaxSize = Integer.parseInt(mContext.getString(R.string.xhr_cacheMaxSize));
        return cacheMaxSize;
    }

    /**
     * 缓存目录.
     */
    public File cacheDir() {
        File cacheDir = mContext.getCacheDir();
        // When the context reports no cache directory, null is returned, so callers must check the
        // result.
        if(cacheDir != null) {
            return new File(cacheDir, "xhrcache");
        }

        return null;
    }

}
