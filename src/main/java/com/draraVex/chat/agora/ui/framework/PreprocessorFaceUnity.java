/*
 * Sits between camera capture and the rest of the pipeline. While a skip count is pending it drops
 * frames, and when rendering is off it passes frames through untouched. Otherwise it replaces the
 * pixels with FURenderer's output, times the call and hands the time to the current CSV log.
 * Settings arrive from the UI thread through volatile fields and are read per frame on the capture
 * thread.
 */
package com.draraVex.chat.agora.ui.framework;

import android.content.Context;

import com.draraVex.chat.agora.ui.profile.CSVUtils;
import com.faceunity.nama.FURenderer;

import java.util.concurrent.atomic.AtomicInteger;

import io.agora.capture.video.camera.IPreprocessor;
import io.agora.capture.video.camera.VideoCaptureFrame;

/**
 * Beauty step of the shared camera pipeline: each captured frame goes through FURenderer while
 * rendering is enabled, and its render time is logged to the CSV file. The few frames after a
 * camera flip are dropped. The screens hear of the processing context through SurfaceViewListener.
 */
public class PreprocessorFaceUnity implements IPreprocessor {
    /** Frames dropped after skipFrame(), while the camera flips. */
    private static final int SKIP_FRAME_COUNT = 2;

    private final FURenderer mFURenderer = FURenderer.getInstance();
    /**
     * Counts down the frames still to drop; atomic because skipFrame() and the frame callback run
     * on different threads.
     */
    private final AtomicInteger mSkipFrames = new AtomicInteger();
    private volatile boolean mRenderEnable;
    private volatile SurfaceViewListener mSurfaceListener;
    private volatile CSVUtils mCSVUtils;

    public PreprocessorFaceUnity(Context context) {
    }

    public void setRenderEnable(boolean enable) {
        mRenderEnable = enable;
    }

    public void setSurfaceListener(SurfaceViewListener listener) {
        mSurfaceListener = listener;
    }

    /**
     * The previous log, if another, is closed: each screen brings its own.
     */
    public void setCSVUtils(CSVUtils csvUtils) {
        // The new log is published before the old one is closed, so a frame that already read the
        // old one finds it closed and its writeCsv does nothing.
        CSVUtils old = mCSVUtils;
        mCSVUtils = csvUtils;
        if (old != null && old != csvUtils) {
            old.close();
        }
    }

    public void skipFrame() {
        mSkipFrames.set(SKIP_FRAME_COUNT);
    }

    public void releaseFURender() {
        mFURenderer.release();
    }

    @Override
    public void onPreProcessStart() {
        SurfaceViewListener listener = mSurfaceListener;
        if (listener != null) {
            listener.onSurfaceCreated();
        }
    }

    @Override
    public VideoCaptureFrame onPreProcessFrame(VideoCaptureFrame frame) {
        // Returns the count before the decrement and never goes below zero: after skipFrame() the
        // next two frames see 2 and 1 and are dropped, and the third sees 0 and goes on.
        if (mSkipFrames.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            return null;
        }
        if (!mRenderEnable) {
            return frame;
        }
        long start = System.nanoTime();
        byte[] out = mFURenderer.renderFrame(frame.data, frame.width, frame.height, frame.rotation);
        // Nanoseconds to milliseconds, e.g. 4,500,000 ns gives 4.5 ms.
        double renderMs = (System.nanoTime() - start) / 1e6;
        CSVUtils csvUtils = mCSVUtils;
        if (csvUtils != null) {
            csvUtils.writeCsv(frame.timestampMs, frame.width, frame.height, renderMs);
        }
        return new VideoCaptureFrame(out, frame.width, frame.height, frame.rotation, frame.timestampMs);
    }

    @Override
    public void onPreProcessStop() {
        SurfaceViewListener listener = mSurfaceListener;
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
    }

    public interface SurfaceViewListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }
}
