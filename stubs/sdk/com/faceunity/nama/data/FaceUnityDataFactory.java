// Stand-in for the FaceUnity Nama SDK (com.faceunity.nama.data.FaceUnityDataFactory): the control
// panel's data; the stand-in renderer has nothing to bind.
package com.faceunity.nama.data;

public class FaceUnityDataFactory {
    public FaceUnityDataFactory(int index) {
    }

    /**
     * Empty here; the SDK applies its effects to the renderer.
     */
    public void bindCurrentRenderer() {
    }

    public void bindCurrentRenderer(boolean all) {
        bindCurrentRenderer();
    }
}
