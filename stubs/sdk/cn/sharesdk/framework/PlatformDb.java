// Stand-in for ShareSDK's PlatformDb: the authorised user's fields for one platform.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final String mPlatformName;
    /**
     * Kept in memory only, unlike ShareSDK, which persists these fields.
     */
    private final Map<String, String> mValues = new HashMap<>();

    PlatformDb(String platformName) {
        mPlatformName = platformName;
    }

    void put(String key, String value) {
        mValues.put(key, value);
    }

    public String get(String key) {
        return mValues.get(key);
    }

    public String getUserName() {
        return mValues.get("nickname");
    }

    public String getUserIcon() {
        return mValues.get("icon");
    }

    public String getPlatformNname() {
        return mPlatformName;
    }
}
