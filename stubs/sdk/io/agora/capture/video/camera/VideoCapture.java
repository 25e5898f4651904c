// Stand-in for the Agora capture module (io.agora.capture.video.camera.VideoCapture): only the
// capture state listener the screens implement.
package io.agora.capture.video.camera;

public abstract class VideoCapture {
    public interface VideoCaptureStateListener {
        void onFirstCapturedFrame(int width, int height);

        void onCameraCaptureError(int error, String message);

        void onCameraClosed();
    }
}
