// Stand-in for the FaceUnity Nama SDK (com.faceunity.nama.data.FaceBeautyAndFilterDataFactory):
// holds the process-wide in-memory beauty settings.
package com.faceunity.nama.data;

public class FaceBeautyAndFilterDataFactory {
    public static final FaceBeautySettings defaultFaceBeauty = new FaceBeautySettings();
}
