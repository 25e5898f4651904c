// Stand-in for AMap's AMapLocationClient: startLocation reports a location failure on the main
// thread; a test's own call (giveLocation) hands a location to the started clients, or to the next
// client that starts if none is running.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final List<AMapLocationClient> sStarted = new ArrayList<>();
    private static AMapLocation sPending;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    /** Test hook: a successful fix with these values. */
    public static synchronized void giveLocation(String province, String city, String cityCode,
                                                 double latitude, double longitude) {
        AMapLocation location = new AMapLocation(province, city, cityCode, latitude, longitude);
        if (sStarted.isEmpty()) {
            sPending = location;
            return;
        }
        for (AMapLocationClient client : sStarted) {
            client.report(location);
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /**
     * Reports once, unlike AMap, which by default keeps reporting fixes until stopLocation is
     * called.
     */
    public void startLocation() {
        AMapLocation location;
        synchronized (AMapLocationClient.class) {
            if (!sStarted.contains(this)) {
                sStarted.add(this);
            }
            location = sPending;
            sPending = null;
        }
        report(location != null ? location : new AMapLocation(
                AMapLocation.ERROR_CODE_FAILURE_LOCATION, "location is not available"));
    }

    public void stopLocation() {
        synchronized (AMapLocationClient.class) {
            sStarted.remove(this);
        }
    }

    private void report(final AMapLocation location) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }
        });
    }
}
