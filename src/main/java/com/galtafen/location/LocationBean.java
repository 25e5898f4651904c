/*
 * Plain holder for a resolved location. City, province and city code are set and read through
 * accessors, while latitude and longitude have setters only and are held on the object.
 */
package com.galtafen.location;

public class LocationBean {
    private String city;
    private String province;
    private String cityCode;
    private double latitude;
    private double longitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
