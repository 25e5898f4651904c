// Stand-in for the Agora capture module: one captured NV21 frame as it goes through the
// preprocessor and on to the frame sinks (type of the stand-in, names free).
package io.agora.capture.video.camera;

public class VideoCaptureFrame {
    public final byte[] data;
    public final int width;
    public final int height;
    public final int rotation;
    public final long timestampMs;

    public VideoCaptureFrame(byte[] data, int width, int height, int rotation, long timestampMs) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampMs = timestampMs;
    }
}
