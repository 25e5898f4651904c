// Stand-in for the FaceUnity Nama SDK (com.faceunity.nama.data.FaceUnityDataFactory): the control
// panel's data; binding pushes the in-memory beauty settings into the renderer.
package com.faceunity.nama.data;

import com.faceunity.nama.FURenderer;

public class FaceUnityDataFactory {
    private final int mCurrentFunctionIndex;

    public FaceUnityDataFactory(int index) {
        mCurrentFunctionIndex = index;
    }

    public void bindCurrentRenderer() {
        FURenderer.getInstance().bindFaceBeauty(FaceBeautyAndFilterDataFactory.defaultFaceBeauty);
    }

    public void bindCurrentRenderer(boolean all) {
        bindCurrentRenderer();
    }
}
