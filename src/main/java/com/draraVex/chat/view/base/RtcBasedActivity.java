/*
 * Base for screens that use the application-wide engine and camera pipeline held by
 * BaseApplication. A subclass that implements RtcEngineEventHandler is added to the application's
 * handler list in onCreate and removed in onDestroy, under the same condition each time. The
 * accessors only read what BaseApplication holds. videoManager may block while that object is
 * still being built.
 */
package com.draraVex.chat.view.base;

import android.os.Bundle;

import com.draraVex.chat.agora.RtcEngineEventHandler;

import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.rtc.RtcEngine;

/**
 * Base of the screens that use the application's engine. A subclass that implements
 * RtcEngineEventHandler gets the engine callbacks from onCreate to onDestroy.
 */
public abstract class RtcBasedActivity extends BaseActivity {
    /** videoManager() waits up to 300 x 10 ms for the camera pipeline built at start. */
    private static final int VIDEO_MANAGER_WAIT_STEPS = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication application = BaseApplication.getInstance();
        // The proxy exists only once initSDK has run.
        if (this instanceof RtcEngineEventHandler && application.getRtcEventHandler() != null) {
            application.addRtcHandler((RtcEngineEventHandler) this);
        }
    }

    @Override
    public void onDestroy() {
        BaseApplication application = BaseApplication.getInstance();
        // The same condition as in onCreate keeps the add and the remove paired.
        if (this instanceof RtcEngineEventHandler && application.getRtcEventHandler() != null) {
            application.removeRtcHandler((RtcEngineEventHandler) this);
        }
        super.onDestroy();
    }

    /**
     * The application's engine; null until initSDK has run.
     */
    protected RtcEngine rtcEngine() {
        return BaseApplication.getInstance().rtcEngine();
    }

    /**
     * The shared camera pipeline. The application builds it on a background thread at start, so
     * this waits a little for it; null if it is still missing.
     */
    protected CameraVideoManager videoManager() {
        CameraVideoManager manager = BaseApplication.getInstance().videoManager();
        // The calling thread blocks for up to 300 x 10 ms, about 3 s. On the main thread, that
        // pause freezes the UI.
        for (int i = 0; manager == null && i < VIDEO_MANAGER_WAIT_STEPS; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and whatever has been read so
                // far, possibly null, is returned.
                Thread.currentThread().interrupt();
                break;
            }
            manager = BaseApplication.getInstance().videoManager();
        }
        return manager;
    }
}
