// Stand-in for the FaceUnity Nama SDK (com.faceunity.nama.FURenderer): the beauty renderer
// singleton with no native code. setup() keeps the application context and loads the beauty
// settings saved earlier; frames pass through unchanged.
package com.faceunity.nama;

import android.content.Context;

import com.faceunity.nama.data.FaceBeautyAndFilterDataFactory;
import com.faceunity.nama.facebeauty.FUDiskFaceBeautyUtils;

public class FURenderer {
    private static final FURenderer INSTANCE = new FURenderer();

    private Context mContext;
    private final java.util.concurrent.atomic.AtomicInteger mRenderedFrames = new java.util.concurrent.atomic.AtomicInteger();

    private FURenderer() {
    }

    public static FURenderer getInstance() {
        return INSTANCE;
    }

    /** Idempotent; the saved settings are read on the first call only. */
    public synchronized void setup(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            FUDiskFaceBeautyUtils.loadFaceBeautyData(mContext, FaceBeautyAndFilterDataFactory.defaultFaceBeauty);
        }
    }

    public String getVersion() {
        // A fixed string, unlike the Nama SDK, which reports its own version.
        return "stand-in";
    }

    /**
     * Empty here; the Nama SDK frees its native render resources.
     */
    public void release() {
    }

    public void setDeviceOrientation(int orientation) {
    }

    /** Stand-in member (name free): renders one NV21 frame in place and returns it. */
    public byte[] renderFrame(byte[] nv21, int width, int height, int rotation) {
        mRenderedFrames.incrementAndGet();
        return nv21;
    }

    /** Stand-in member (name free): frames rendered so far, i.e. that got the beauty effect. */
    public int renderedFrames() {
        return mRenderedFrames.get();
    }
}
