// Stand-in for the NetEase NIM SDK: entry point. Hands out in-process services that work right after init;
// nothing goes over the network. State lives in memory and is dropped by init and NimStandIn.reset().
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> sServices = new HashMap<>();
    private static Context sContext;
    private static SDKOptions sOptions = new SDKOptions();
    private static boolean sNotificationOn = true;

    /**
     * A non-null loginInfo logs that account in at once (auto-login of a saved account).
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        // Every init wipes messages and login here, while the NIM SDK keeps them in its local
        // storage across starts.
        NimStandIn.reset();
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sOptions = options != null ? options : new SDKOptions();
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    /**
     * One instance per service class (MsgService, MsgServiceObserve, AuthService, AuthServiceObserver,
     * UserService), created on first use.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = sServices.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no NIM service " + clazz, e);
            }
            sServices.put(clazz, service);
        }
        return (T) service;
    }

    /** Switches the status-bar notification of incoming messages. */
    public static void toggleNotification(boolean on) {
        sNotificationOn = on;
    }

    // ---- stand-in internals, read by NimStandIn ----

    static synchronized void dropServices() {
        sServices.clear();
        sNotificationOn = true;
    }

    static Context getContext() {
        return sContext;
    }

    static SDKOptions getOptions() {
        return sOptions;
    }

    static boolean isNotificationOn() {
        return sNotificationOn;
    }
}
