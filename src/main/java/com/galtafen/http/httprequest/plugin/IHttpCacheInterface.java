/*
 * Contract for a pluggable HTTP cache that stores a JSON response per URL and request parameters
 * and reads entries back as a string map.
 */
package com.galtafen.http.httprequest.plugin;

import android.content.Context;

import com.galtafen.http.httprequest.RequestParameter;

import java.util.HashMap;

public interface IHttpCacheInterface {
    void writeCache(String json, String url, RequestParameter parameter);
    HashMap<String, String> readCache(String url, RequestParameter parameter, Context context);
}
