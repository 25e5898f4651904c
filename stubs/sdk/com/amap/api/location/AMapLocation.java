// Stand-in for AMap's AMapLocation: a Location with an error code and address fields.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int mErrorCode;
    private String mErrorInfo = "";
    private String mProvince;
    private String mCity;
    private String mCityCode;

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    AMapLocation(String province, String city, String cityCode, double latitude, double longitude) {
        super("lbs");
        mProvince = province;
        mCity = city;
        mCityCode = cityCode;
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    /**
     * A fixed value that depends only on success, unlike AMap, which reports how the fix was made.
     */
    public int getLocationType() {
        return mErrorCode == LOCATION_SUCCESS ? 5 : 0;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }
}
