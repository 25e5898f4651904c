// Stand-in for the Agora capture module: test hooks of the stand-in camera (no such class in the
// module). There is no camera, so a test produces the captured frames here.
package io.agora.capture.video.camera;

public final class CameraStandIn {
    private CameraStandIn() {
    }

    /**
     * Captures one frame on the calling thread: preprocessor, then every frame sink. False when
     * not capturing or when the preprocessor dropped the frame.
     */
    public static boolean captureFrame(CameraVideoManager manager) {
        return manager.deliverFrame();
    }

    public static boolean isCapturing(CameraVideoManager manager) {
        return manager.isCapturing();
    }

    /** 0 or 1; switchCamera flips it. */
    public static int facing(CameraVideoManager manager) {
        return manager.getFacing();
    }
}
