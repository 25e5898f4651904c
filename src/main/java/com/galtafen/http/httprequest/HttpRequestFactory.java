/*
 * Static entry point for HTTP and WebSocket work. A static initializer builds one shared Config
 * from the application context and installs the webkit-backed cookie handler as the process-wide
 * default before any method here runs. create returns a new request object on each call, and each
 * WebSocket helper builds a new OkHttpRequestImpl and delegates to it. clearCookie empties the
 * webkit cookie store that the installed handler reads and writes.
 */
package com.galtafen.http.httprequest;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import com.galtafen.base.base.ContextHolder;
import com.galtafen.http.httprequest.OkHttp.CaiWebSocket;
import com.galtafen.http.httprequest.OkHttp.OkHttpRequestImpl;
import com.galtafen.http.httprequest.cookie.XhrWebkitCookieManager;

import java.net.CookieHandler;

/**
 * <b>功能描述：</b>Url Request Factory <br />
 */
public class HttpRequestFactory {

    private static Config sConfig;

    private String TAG = HttpRequestFactory.class.getSimpleName();

    static {
        // Runs once, when the class is first loaded, so ContextHolder must already hold the
        // application context by then.
        init(ContextHolder.getApplicationContext());
    }

    private static void init(Context context) {
        sConfig = new Config(context);
        // Replaces the process-wide default; getCookieHandler returns whichever handler is the
        // default at call time.
        CookieHandler.setDefault(new XhrWebkitCookieManager(context));
    }

    public static HttpRequest create() {
        return new OkHttpRequestImpl(sConfig);
    }

    public static void createWebSocket(CaiWebSocket.WebSocketListener listener, String url, Activity activity) {
        new OkHttpRequestImpl(sConfig).initWebSocket(listener, url, activity);
    }

    public static void sendWebSocketMessage(String message){
        new OkHttpRequestImpl(sConfig).sendMessage(message);
    }

    public static void closeWebSocket(){
        new OkHttpRequestImpl(sConfig).closeConnect();
    }

    public static void reconnectWebSocket(String url){
        new OkHttpRequestImpl(sConfig).reconnectWebSocket(url);
    }

    public static CookieHandler getCookieHandler() {
        return CookieHandler.getDefault();
    }

    public static void clearCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

}
