// Stand-in for the FaceUnity Nama SDK (com.faceunity.nama.repo.FaceBeautySource): the filter list.
package com.faceunity.nama.repo;

import java.util.ArrayList;
import java.util.Arrays;

public class FaceBeautySource {
    public static ArrayList<String> buildFilters() {
        return new ArrayList<>(Arrays.asList("origin", "natural", "fresh", "white"));
    }
}
