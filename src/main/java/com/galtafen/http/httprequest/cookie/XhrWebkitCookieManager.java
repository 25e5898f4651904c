package com.galtafen.http.httprequest.cookie;

import android.content.Context;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes java.net cookie handling into the WebView cookie store, so HTTP requests and WebViews
 * share cookies.
 */
public class XhrWebkitCookieManager extends CookieManager {


    private final static String TAG =XhrWebkitCookieManager.class.getSimpleName();

    private android.webkit.CookieManager mWebkitCookieManager;
    private CookiePutInListener mListener;


    public void setOnCookiePutInListener(CookiePutInListener listener){
        mListener = listener;
    }

    /**
     * Creates a cookie handler backed by the webkit cookie manager, clearing existing cookies
     */
    public XhrWebkitCookieManager(Context context) {
        // The superclass store and policy go unused, because get and put are overridden to use the
        // WebView store.
        super(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);

        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
        mWebkitCookieManager = android.webkit.CookieManager.getInstance();
        mWebkitCookieManager.setAcceptCookie(true);
        // Every construction wipes all WebView cookies. HttpRequestFactory builds one in its
        // static initializer, so cookies are lost when that class is first used.
        mWebkitCookieManager.removeAllCookie();

        // Flushes the removal through the legacy sync manager.
        cookieSyncMngr.sync();
    }


    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders)
            throws IOException {

        // Make sure our args are valid
        if ((uri == null) || (requestHeaders == null)) throw new IllegalArgumentException("Argument is null");

        // Save our url once
        String url = uri.toString();

        // Prepare our response
        Map<String, List<String>> res = new HashMap<String, List<String>>();

        // Get the cookie
        String cookie = mWebkitCookieManager.getCookie(url);
        // With no stored cookie the map stays empty, so no Cookie header is sent.
        if (cookie!=null) {
            // Return it
            res.put("Cookie", Arrays.asList(cookie));
        }

        return res;

    }
    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // Make sure our args are valid
        if ((uri == null) || (responseHeaders == null)) return;

        // Save our url once
        String url = uri.toString();

        // Unlike get, put ignores null arguments. The listener runs before the new cookies are
        // stored, so it cannot see them yet.
        if (mListener!=null) {
            mListener.onCookiePutIn(uri);
        }

        // Search through all of the headers in the map
        for (String headerKey : responseHeaders.keySet()) {
            // We only want the ones that should have cookie details
            if ((headerKey==null) || (!headerKey.equalsIgnoreCase("Set-Cookie2") && !headerKey.equalsIgnoreCase("Set-Cookie"))) continue;

            // Inspect each one and add it to the webkit cookie manager
            for (String headerValue : responseHeaders.get(headerKey)) {
                // Each Set-Cookie or Set-Cookie2 value is stored as-is against the full request
                // URL, and the constructor's policy is not applied.
                mWebkitCookieManager.setCookie(url, headerValue);
            }
        }
    }

    @Override
    public void setCookiePolicy(CookiePolicy cookiePolicy) {
        super.setCookiePolicy(cookiePolicy);
    }

    /**
     * Unsupported
     */
    @Override
    public CookieStore getCookieStore() {
        // Cookies live only in the WebView store, so there is no CookieStore to return.
        throw new UnsupportedOperationException();
    }

    public interface CookiePutInListener{
        public void onCookiePutIn(URI uri);
    }


}
