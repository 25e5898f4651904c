/*
 * Callbacks a call screen implements to follow its channel: its own join, remote users arriving
 * and leaving, muting, and their video starting or changing state.
 */
package com.draraVex.chat.agora;

/**
 * The engine callbacks a screen listens to. They arrive on the engine's thread, not the UI thread.
 */
public interface RtcEngineEventHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onUserMuteVideo(int uid, boolean muted);

    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

    void onUserOffline(int uid, int reason);
}
