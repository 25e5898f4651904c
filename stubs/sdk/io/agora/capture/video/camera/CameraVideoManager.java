// Stand-in for the Agora capture module (io.agora.capture.video.camera.CameraVideoManager): a
// camera with no hardware. Settings are stored; startCapture/stopCapture open and close the
// preprocessor's context and report to the state listener; frames are produced only by
// CameraStandIn.captureFrame (a test's call), run through the preprocessor and handed to the
// registered frame sinks. Nothing is drawn into the local preview.
package io.agora.capture.video.camera;

import android.content.Context;
import android.os.SystemClock;
import android.view.TextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraVideoManager {
    /** Receives the preprocessed frames (stand-in member, name free). */
    public interface FrameSink {
        void onFrame(VideoCaptureFrame frame);
    }

    private final IPreprocessor mPreprocessor;
    private final List<FrameSink> mSinks = new CopyOnWriteArrayList<>();
    private volatile VideoCapture.VideoCaptureStateListener mStateListener;
    private int mWidth = 1280;
    private int mHeight = 720;
    /**
     * Frame rate, mirror mode and preview view are stored but never read here.
     */
    private int mFrameRate = 24;
    private int mFacing;
    private int mMirrorMode;
    private TextureView mLocalPreview;
    private boolean mCapturing;

    public CameraVideoManager(Context context, IPreprocessor preprocessor) {
        mPreprocessor = preprocessor;
    }

    public IPreprocessor getPreprocessor() {
        return mPreprocessor;
    }

    public void setCameraStateListener(VideoCapture.VideoCaptureStateListener listener) {
        mStateListener = listener;
    }

    public synchronized void setPictureSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public synchronized void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public synchronized void setFacing(int facing) {
        mFacing = facing;
    }

    public synchronized void setLocalPreviewMirror(int mode) {
        mMirrorMode = mode;
    }

    public synchronized void setLocalPreview(TextureView view) {
        mLocalPreview = view;
    }

    public synchronized void switchCamera() {
        mFacing = mFacing == 0 ? 1 : 0;
    }

    public void addFrameSink(FrameSink sink) {
        if (!mSinks.contains(sink)) {
            mSinks.add(sink);
        }
    }

    public void removeFrameSink(FrameSink sink) {
        mSinks.remove(sink);
    }

    /** Idempotent while capturing. */
    public void startCapture() {
        int width;
        int height;
        synchronized (this) {
            if (mCapturing) {
                return;
            }
            mCapturing = true;
            width = mWidth;
            height = mHeight;
        }
        if (mPreprocessor != null) {
            mPreprocessor.onPreProcessStart();
        }
        VideoCapture.VideoCaptureStateListener listener = mStateListener;
        if (listener != null) {
            // This is reported at once on the calling thread, before any frame exists, whereas the
            // real module reports it when the camera's first frame arrives.
            listener.onFirstCapturedFrame(width, height);
        }
    }

    /** Harmless when not capturing, also from inside a listener callback. */
    public void stopCapture() {
        synchronized (this) {
            if (!mCapturing) {
                return;
            }
            mCapturing = false;
        }
        if (mPreprocessor != null) {
            mPreprocessor.onPreProcessStop();
        }
        VideoCapture.VideoCaptureStateListener listener = mStateListener;
        if (listener != null) {
            listener.onCameraClosed();
        }
    }

    synchronized boolean isCapturing() {
        return mCapturing;
    }

    synchronized int getFacing() {
        return mFacing;
    }

    /** One blank NV21 frame of the picture size through the preprocessor to the sinks. */
    boolean deliverFrame() {
        VideoCaptureFrame frame;
        synchronized (this) {
            if (!mCapturing) {
                return false;
            }
            // The bytes stay zero where a real camera gives image data; at the default 1280×720
            // the buffer is 1280 * 720 * 3 / 2 = 1,382,400 bytes.
            frame = new VideoCaptureFrame(new byte[mWidth * mHeight * 3 / 2], mWidth, mHeight,
                    mFacing == 0 ? 90 : 270, SystemClock.elapsedRealtime());
        }
        if (mPreprocessor != null) {
            frame = mPreprocessor.onPreProcessFrame(frame);
        }
        if (frame == null) {
            return false;
        }
        for (FrameSink sink : mSinks) {
            sink.onFrame(frame);
        }
        return true;
    }
}
