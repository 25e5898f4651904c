// Stand-in for the Agora RTC SDK: test hooks of the stand-in engine (no such class in the SDK).
// There is no real peer, so a test makes the remote user join, mute or leave here; each hook acts
// on every engine that is currently in a channel and returns how many engines it reached.
// Callbacks arrive on the engine thread: call flushCallbacks() before idling the main looper.
package io.agora.rtc;

import java.util.concurrent.ExecutionException;

import io.agora.rtc.mediaio.IVideoSource;

public final class RtcEngineStandIn {
    private RtcEngineStandIn() {
    }

    /** Fires onUserJoined, onRemoteVideoStateChanged(DECODING) and onFirstRemoteVideoDecoded, in that order. */
    public static int remoteUserJoined(int uid, int width, int height) {
        int n = 0;
        for (RtcEngine engine : RtcEngine.sEngines) {
            if (engine.remoteJoined(uid, width, height)) {
                n++;
            }
        }
        return n;
    }

    /** Fires onUserMuteVideo for a remote user who joined. */
    public static int remoteUserMuteVideo(int uid, boolean muted) {
        int n = 0;
        for (RtcEngine engine : RtcEngine.sEngines) {
            if (engine.remoteMuteVideo(uid, muted)) {
                n++;
            }
        }
        return n;
    }

    /** Fires onUserOffline for a remote user who joined. */
    public static int remoteUserOffline(int uid, int reason) {
        int n = 0;
        for (RtcEngine engine : RtcEngine.sEngines) {
            if (engine.remoteOffline(uid, reason)) {
                n++;
            }
        }
        return n;
    }

    /** Blocks until every callback queued so far has been delivered. */
    public static void flushCallbacks() {
        try {
            RtcEngine.sCallbackThread.submit(() -> { }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isJoined(RtcEngine engine) {
        synchronized (engine) {
            return engine.mJoined;
        }
    }

    /** The channel joined, null when not joined. */
    public static String channel(RtcEngine engine) {
        synchronized (engine) {
            return engine.mChannel;
        }
    }

    /** The uid of the last join (assigned when 0 was passed). */
    public static int uid(RtcEngine engine) {
        synchronized (engine) {
            return engine.mUid;
        }
    }

    public static boolean isAudioEnabled(RtcEngine engine) {
        synchronized (engine) {
            return engine.mAudioEnabled;
        }
    }

    public static boolean isLocalVideoMuted(RtcEngine engine) {
        synchronized (engine) {
            return engine.mLocalVideoMuted;
        }
    }

    /** Frames the video source pushed while joined and not muted. */
    public static int framesSent(RtcEngine engine) {
        return engine.mFramesSent.get();
    }
}
