/*
 * Runs the engine's whole life on its own thread. run() builds the engine with the worker's
 * handler, signals readiness, then parks on the thread's monitor until exit() wakes it. On the way
 * out it leaves the channel and clears the video source. Callers start the thread and call
 * waitForReady(), then use the engine and the shared EngineConfig.
 */
package com.draraVex.chat.agora;

import android.content.Context;
import android.util.Log;

import com.draraVex.chat.R;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoSource;

/**
 * Owns the call screens' engine. run() creates it and then keeps the thread alive until exit();
 * waitForReady() blocks until the engine exists. Join, leave and the video source are applied
 * on the caller's thread, so they take effect in call order.
 */
public class WorkerThread extends Thread {
    private static final String TAG = "WorkerThread";

    private final Context mContext;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final MyRtcEngineEventHandler mEngineEventHandler = new MyRtcEngineEventHandler(mEngineConfig);
    /**
     * Written on the worker thread and read by callers, hence volatile; it stays null when
     * creation threw.
     */
    private volatile RtcEngine mRtcEngine;
    /**
     * Both flags are read and written only under this object's monitor.
     */
    private boolean mReady;
    private boolean mExit;

    public WorkerThread(Context context) {
        super(TAG);
        mContext = context;
    }

    @Override
    public void run() {
        try {
            mRtcEngine = RtcEngine.create(mContext, mContext.getString(R.string.agora_app_id), mEngineEventHandler);
            // Same set-up as the application's engine: video on, live-broadcast profile (the
            // screens then take the broadcaster role).
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.enableVideo();
        } catch (Exception e) {
            Log.e(TAG, "rtc engine init failed", e);
        }
        // mReady is set even when creation failed, so waitForReady() never blocks forever; callers
        // must then expect a null engine.
        synchronized (this) {
            mReady = true;
            notifyAll();
            // The loop guards against wake-ups that come without exit(); an interrupt ends it just
            // as exit() would.
            while (!mExit) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            mRtcEngine.setVideoSource(null);
        }
        mEngineConfig.mChannel = null;
    }

    /**
     * Returns once run() has created the engine.
     */
    public synchronized void waitForReady() {
        while (!mReady) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Keeps the interrupt visible to the caller; the method then returns before the
                // engine may exist.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyRtcEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public void joinChannel(String channel, int uid) {
        // Recorded before the join so the handler can later replace mUid with the uid the engine
        // reports.
        mEngineConfig.mChannel = channel;
        mEngineConfig.mUid = uid;
        mRtcEngine.joinChannel(null, channel, "", uid);
    }

    /**
     * Harmless when not in a channel.
     */
    public void leaveChannel(String channel) {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mEngineConfig.mChannel = null;
    }

    public void setVideoSource(IVideoSource source) {
        mRtcEngine.setVideoSource(source);
    }

    /**
     * Ends run(): the engine leaves its channel and the thread finishes.
     */
    public synchronized void exit() {
        mExit = true;
        notifyAll();
    }
}
