// Stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngine): an engine with no network. Each create()
// gives an engine bound to its handler. joinChannel records channel and uid and calls back
// onJoinChannelSuccess; remote users exist only through RtcEngineStandIn's hooks. Callbacks are
// delivered in call order on one shared engine thread ("rtc-engine-callbacks"), never on the
// caller's thread. A custom video source is attached and started while joined, and gets a
// consumer that counts the frames it is given. Other setters only record their value.
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    /** Every engine created and not yet destroyed. */
    static final List<RtcEngine> sEngines = new CopyOnWriteArrayList<>();
    static final ExecutorService sCallbackThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc-engine-callbacks");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger sNextUid = new AtomicInteger(100001);

    private final IRtcEngineEventHandler mHandler;

    String mChannel;
    int mUid;
    boolean mJoined;
    private long mJoinTime;
    final Set<Integer> mRemoteUsers = new HashSet<>();
    final Map<Integer, VideoCanvas> mRemoteCanvases = new HashMap<>();
    VideoCanvas mLocalCanvas;

    boolean mVideoEnabled;
    boolean mAudioEnabled = true;
    boolean mLocalAudioEnabled = true;
    boolean mLocalAudioMuted;
    boolean mLocalVideoMuted;
    boolean mSpeakerphone;
    int mChannelProfile;
    int mClientRole;
    VideoEncoderConfiguration mEncoderConfiguration;

    IVideoSource mVideoSource;
    private boolean mSourceRunning;
    final AtomicInteger mFramesSent = new AtomicInteger();
    /**
     * Frames are only counted here, never encoded or sent; the Agora SDK's consumer passes them on
     * to the channel.
     */
    private final IVideoFrameConsumer mConsumer = new IVideoFrameConsumer() {
        @Override
        public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestampMs) {
            synchronized (RtcEngine.this) {
                if (mJoined && !mLocalVideoMuted && data != null) {
                    mFramesSent.incrementAndGet();
                }
            }
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
        RtcEngine engine = new RtcEngine(handler);
        sEngines.add(engine);
        return engine;
    }

    /** Leaves and releases every engine. */
    public static void destroy() {
        for (RtcEngine engine : sEngines) {
            engine.leaveChannel();
            engine.setVideoSource(null);
        }
        sEngines.clear();
    }

    /**
     * Always this fixed label, unlike the Agora SDK, which returns its own version string.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    public synchronized int enableAudio() {
        mAudioEnabled = true;
        return 0;
    }

    public synchronized int disableAudio() {
        mAudioEnabled = false;
        return 0;
    }

    public synchronized int enableLocalAudio(boolean enabled) {
        mLocalAudioEnabled = enabled;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        mLocalVideoMuted = muted;
        return 0;
    }

    public synchronized int setChannelProfile(int profile) {
        mChannelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        mClientRole = role;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        mEncoderConfiguration = config;
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        return 0;
    }

    /**
     * Does nothing here; the Agora SDK switches between the front and rear camera.
     */
    public synchronized int switchCamera() {
        return 0;
    }

    /**
     * Only stored, like the remote canvases below; the Agora SDK renders video into these views.
     */
    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        mLocalCanvas = canvas;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas canvas) {
        mRemoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    /**
     * Replaces the custom video source; the old one is stopped and detached. While joined the new
     * one is attached and started at once, otherwise on the next join.
     */
    public synchronized int setVideoSource(IVideoSource source) {
        if (mVideoSource != null && mVideoSource != source) {
            stopSource();
        }
        mVideoSource = source;
        if (mJoined) {
            startSource();
        }
        return 0;
    }

    /**
     * Joins at once. A uid of 0 gets one assigned; the channel name may be null. Fails with -1 when
     * already in a channel.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (mJoined) {
            return -1;
        }
        mJoined = true;
        mChannel = channelName;
        mUid = uid != 0 ? uid : sNextUid.getAndIncrement();
        mJoinTime = SystemClock.elapsedRealtime();
        startSource();
        final String channel = mChannel;
        final int joinedUid = mUid;
        post(() -> mHandler.onJoinChannelSuccess(channel, joinedUid, 0));
        return 0;
    }

    /** A no-op when not in a channel. */
    public synchronized int leaveChannel() {
        if (!mJoined) {
            return 0;
        }
        stopSource();
        mJoined = false;
        mChannel = null;
        mRemoteUsers.clear();
        mRemoteCanvases.clear();
        return 0;
    }

    private void startSource() {
        if (mVideoSource != null && !mSourceRunning && mVideoSource.attach(mConsumer)) {
            mSourceRunning = mVideoSource.start();
            if (!mSourceRunning) {
                mVideoSource.detach();
            }
        }
    }

    private void stopSource() {
        if (mVideoSource != null && mSourceRunning) {
            mSourceRunning = false;
            mVideoSource.stop();
            mVideoSource.detach();
        }
    }

    // ---- remote users, driven by RtcEngineStandIn ----

    synchronized boolean remoteJoined(int uid, int width, int height) {
        if (!mJoined || !mRemoteUsers.add(uid)) {
            return false;
        }
        final int elapsed = elapsed();
        post(() -> {
            mHandler.onUserJoined(uid, elapsed);
            mHandler.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_DECODING, 0, elapsed);
            mHandler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        });
        return true;
    }

    synchronized boolean remoteMuteVideo(int uid, boolean muted) {
        if (!mJoined || !mRemoteUsers.contains(uid)) {
            return false;
        }
        post(() -> mHandler.onUserMuteVideo(uid, muted));
        return true;
    }

    synchronized boolean remoteOffline(int uid, int reason) {
        if (!mJoined || !mRemoteUsers.remove(uid)) {
            return false;
        }
        mRemoteCanvases.remove(uid);
        post(() -> mHandler.onUserOffline(uid, reason));
        return true;
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - mJoinTime);
    }

    private void post(Runnable callback) {
        if (mHandler != null) {
            sCallbackThread.execute(callback);
        }
    }
}
