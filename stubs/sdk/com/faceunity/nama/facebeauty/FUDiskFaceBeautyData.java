// Stand-in for the FaceUnity Nama SDK (com.faceunity.nama.facebeauty.FUDiskFaceBeautyData): the
// beauty values as last saved to disk.
package com.faceunity.nama.facebeauty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FUDiskFaceBeautyData {
    public Map<String, Double> params = new LinkedHashMap<>();
    public String filterName;
    public double filterIntensity;
    public List<String> filters = new ArrayList<>();

    public FUDiskFaceBeautyData() {
    }
}
