/*
 * Process-wide holder that forwards cache reads and writes to the IHttpCacheInterface most
 * recently passed to register. Until register has been called, writes are silently dropped and
 * readCache returns null, so callers must treat null as a cache miss.
 */
package com.galtafen.http.httprequest.plugin;

import android.content.Context;

import com.galtafen.http.httprequest.RequestParameter;

import java.util.HashMap;

public class MaleHttpCache {
    public static MaleHttpCache sInstance;

    private boolean mInitialized = false;

    /**
     * Set only by register; it is read only after mInitialized is true.
     */
    private IHttpCacheInterface _httpCache;

    private MaleHttpCache() {

    }

    public static MaleHttpCache getInstance() {
        if (null == sInstance) {
            synchronized (MaleHttpCache.class) {
                if (sInstance == null) {
                    sInstance = new MaleHttpCache();
                }
            }
        }
        return sInstance;
    }

    public void writeCache(String json, String url, RequestParameter parameter) {
        if (mInitialized) {
            _httpCache.writeCache(json, url, parameter);
        }
    }

    public HashMap<String, String> readCache(String url, RequestParameter parameter, Context context) {
        if (mInitialized) {
            return _httpCache.readCache(url, parameter, context);
        }
        return null;
    }

    /**
     * Replaces any earlier implementation, and the flag is never reset, so a null argument here
     * makes later reads and writes throw NullPointerException.
     */
    public void register(IHttpCacheInterface httpCache) {
        _httpCache = httpCache;
        mInitialized = true;
    }

}
