// Stand-in for ShareSDK's Platform: showUser reports an error on the main thread, unless a test's
// own call (ShareSDK.completeNextAuth) made the next authorisation complete.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private final PlatformDb mDb;
    private PlatformActionListener mListener;

    protected Platform(String name) {
        mName = name;
        mDb = new PlatformDb(name);
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void removeAccount(boolean removeCookie) {
    }

    /**
     * Never contacts WeChat, unlike ShareSDK. It completes with a user armed by completeNextAuth,
     * otherwise it reports onError, and res is always empty.
     */
    public void showUser(String account) {
        final String[] user = ShareSDK.takeNextAuth();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (user != null) {
                    mDb.put("nickname", user[0]);
                    mDb.put("icon", user[1]);
                    mDb.put("openid", user[2]);
                    mListener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
                } else {
                    mListener.onError(Platform.this, ACTION_USER_INFOR,
                            new IllegalStateException(mName + " authorisation is not available"));
                }
            }
        });
    }
}
