/*
 * Bridges the camera manager to the engine: attach registers this object as a frame sink and keeps
 * the engine's consumer, start and stop only open and close a gate, and detach unregisters. While
 * the gate is open, each frame the manager delivers is handed on as an NV21 byte array.
 */
package com.draraVex.chat.agora.ui.framework;

import com.draraVex.chat.view.base.BaseApplication;

import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.capture.video.camera.VideoCaptureFrame;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

/**
 * Video source that feeds the engine with the shared camera pipeline's beauty-processed frames.
 * attach fails while the camera pipeline does not exist yet.
 */
public class RtcVideoConsumer implements IVideoSource, CameraVideoManager.FrameSink {
    private volatile IVideoFrameConsumer mConsumer;
    private volatile boolean mStarted;
    private CameraVideoManager mVideoManager;

    public RtcVideoConsumer() {
    }

    @Override
    public boolean attach(IVideoFrameConsumer consumer) {
        // Looked up on every attach, so a pipeline created after an earlier failed attach is found
        // next time.
        mVideoManager = BaseApplication.getInstance().videoManager();
        if (mVideoManager == null) {
            return false;
        }
        mConsumer = consumer;
        mVideoManager.addFrameSink(this);
        return true;
    }

    @Override
    public boolean start() {
        mStarted = true;
        return true;
    }

    @Override
    public void stop() {
        mStarted = false;
    }

    @Override
    public void detach() {
        mStarted = false;
        if (mVideoManager != null) {
            mVideoManager.removeFrameSink(this);
        }
        mConsumer = null;
    }

    @Override
    public int getBufferType() {
        // Must match the byte-array call in onFrame.
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    @Override
    public void onFrame(VideoCaptureFrame frame) {
        // Read once so a detach on another thread cannot null it between the check and the call.
        IVideoFrameConsumer consumer = mConsumer;
        if (mStarted && consumer != null) {
            consumer.consumeByteArrayFrame(frame.data, MediaIO.PixelFormat.NV21.intValue(), frame.width,
                    frame.height, frame.rotation, frame.timestampMs);
        }
    }
}
