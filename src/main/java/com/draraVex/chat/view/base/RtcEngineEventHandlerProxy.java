/*
 * Fans each engine callback out to every RtcEngineEventHandler in mHandlers, in the order they
 * were added. BaseApplication's addRtcHandler and removeRtcHandler change the list, and
 * RtcBasedActivity calls those in onCreate and onDestroy. The proxy does not switch threads, so
 * each handler runs on the thread that delivered the callback.
 */
package com.draraVex.chat.view.base;

import com.draraVex.chat.agora.RtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The application engine's handler. It forwards every callback to the handlers added through
 * BaseApplication.addRtcHandler; adding and removing are idempotent and safe while callbacks run
 * on the engine thread.
 */
public class RtcEngineEventHandlerProxy extends IRtcEngineEventHandler {
    /**
     * Each loop iterates over a snapshot. A handler removed during a callback may still receive
     * that callback, and one added during it starts with the next.
     */
    private final CopyOnWriteArrayList<RtcEngineEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    public RtcEngineEventHandlerProxy() {
    }

    public void addEventHandler(RtcEngineEventHandler handler) {
        // Duplicates are detected with equals, so adding the same handler twice still delivers
        // each callback once.
        mHandlers.addIfAbsent(handler);
    }

    public void removeEventHandler(RtcEngineEventHandler handler) {
        // Removing a handler that is not in the list does nothing.
        mHandlers.remove(handler);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (RtcEngineEventHandler handler : mHandlers) {
            handler.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (RtcEngineEventHandler handler : mHandlers) {
            handler.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (RtcEngineEventHandler handler : mHandlers) {
            handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        for (RtcEngineEventHandler handler : mHandlers) {
            handler.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        for (RtcEngineEventHandler handler : mHandlers) {
            handler.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (RtcEngineEventHandler handler : mHandlers) {
            handler.onUserOffline(uid, reason);
        }
    }
}
