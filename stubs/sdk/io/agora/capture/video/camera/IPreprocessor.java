// Stand-in for the Agora capture module: the frame preprocessor plugged into CameraVideoManager
// (type of the stand-in, names free). Start and stop bracket the processing context; a frame
// returned as null is dropped.
package io.agora.capture.video.camera;

public interface IPreprocessor {
    void onPreProcessStart();

    VideoCaptureFrame onPreProcessFrame(VideoCaptureFrame frame);

    void onPreProcessStop();
}
