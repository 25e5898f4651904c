/*
 * Process-wide singleton that supplies device, app and session values for request headers. init
 * must be called with a Context before the package, version, channel, device-id and network
 * getters can return real values. Until then they fall back to empty, "official" or "none". Every
 * string passes through ascii, and failures inside the Android calls are caught and turned into
 * those same fallbacks. The token is stored as given and cleaned only when read.
 */
package com.galtafen.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device and session facts sent as HTTP headers. Every getter returns a non-null, printable ASCII
 * string, because OkHttp rejects null and non-ASCII header values.
 */
public class DeviceManager {

    private static final String PREFS_NAME = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String META_CHANNEL = "CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceManager sInstance;

    private Context mContext;
    private String mToken = "";
    /**
     * Cached after the first successful lookup in getDeviceImei and guarded by that method's lock.
     */
    private String mDeviceId;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept when available so the singleton does not keep an
        // activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setToken(String token) {
        mToken = token == null ? "" : token;
    }

    public String getToken() {
        // Cleaned at read time; for example, a token "ab\ncd " is sent as "abcd".
        return ascii(mToken);
    }

    /**
     * 系统版本, e.g. "9".
     */
    public String getPhoneVersion() {
        return ascii(Build.VERSION.RELEASE);
    }

    /**
     * 手机型号, e.g. "Pixel 3".
     */
    public String getSystemModel() {
        return ascii(Build.MODEL);
    }

    /**
     * app版本 (versionName).
     */
    public String getAppVersion() {
        if (mContext == null) {
            return "";
        }
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // versionName may be null, and ascii turns that into "".
            return ascii(info.versionName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 渠道: the manifest meta-data "CHANNEL" of the application, or "official".
     */
    public String getChannel() {
        if (mContext == null) {
            return DEFAULT_CHANNEL;
        }
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
                // String.valueOf also covers meta-data that the manifest parsed as a number; for
                // example, a channel of 100 becomes "100".
                String channel = ascii(String.valueOf(info.metaData.get(META_CHANNEL)));
                // A value that is empty after cleaning, such as one made only of Chinese
                // characters, falls through to the default.
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (Exception ignored) {
        }
        return DEFAULT_CHANNEL;
    }

    public String getPackageName() {
        return mContext == null ? "" : ascii(mContext.getPackageName());
    }

    /**
     * 设备标识: ANDROID_ID, or a random id kept in private preferences when there is none.
     */
    public synchronized String getDeviceImei() {
        // Returns the cached id without touching preferences. Before init, a null mContext returns
        // "" and caches nothing, so a later call after init still does the lookup.
        if (mDeviceId != null) {
            return mDeviceId;
        }
        if (mContext == null) {
            return "";
        }
        String id = null;
        try {
            id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        // Cleaning before the empty check means an ANDROID_ID made only of unprintable characters
        // is treated as absent.
        id = ascii(id);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = sp.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                // commit writes synchronously, so the generated id is stored before it is
                // returned, and later processes read the same id instead of making a new one.
                sp.edit().putString(KEY_DEVICE_ID, id).commit();
            }
        }
        mDeviceId = id;
        return mDeviceId;
    }

    /**
     * 当前网络连接方式: "wifi", "2G", "3G", "4G", "mobile" or "none".
     */
    public String getAPNType() {
        if (mContext == null) {
            return "none";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    // Mobile subtypes not listed, including NETWORK_TYPE_UNKNOWN and newer
                    // generations, report "mobile".
                    default:
                        return "mobile";
                }
            }
            // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, also report
            // "mobile".
            return "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    /**
     * Keeps printable ASCII only; null becomes "".
     */
    private static String ascii(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }
}
