// Stand-in for the FaceUnity Nama SDK: the in-memory face-beauty and filter values (type of the
// stand-in, names free). Values are kept by parameter name.
package com.faceunity.nama.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class FaceBeautySettings {
    private final Map<String, Double> mParams = new LinkedHashMap<>();
    private String mFilterName = "origin";
    private double mFilterIntensity = 0.4;

    public FaceBeautySettings() {
        mParams.put("blur_intensity", 4.2);
        mParams.put("color_intensity", 0.3);
        mParams.put("red_intensity", 0.3);
        mParams.put("eye_enlarging", 0.4);
        mParams.put("cheek_thinning", 0.0);
    }

    public synchronized void setParam(String name, double value) {
        mParams.put(name, value);
    }

    public synchronized Map<String, Double> getParams() {
        return new LinkedHashMap<>(mParams);
    }

    public synchronized void setFilter(String name, double intensity) {
        mFilterName = name;
        mFilterIntensity = intensity;
    }

    public synchronized String getFilterName() {
        return mFilterName;
    }

    public synchronized double getFilterIntensity() {
        return mFilterIntensity;
    }
}
