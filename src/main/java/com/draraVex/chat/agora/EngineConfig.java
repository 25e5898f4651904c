package com.draraVex.chat.agora;

/**
 * The worker engine's channel state. WorkerThread.joinChannel sets it and leaveChannel clears the
 * channel.
 */
public class EngineConfig {
    /** Channel joined, null when not in a channel. */
    public String mChannel;
    /** Uid of the last join; replaced by the engine's uid once the join succeeds. */
    public int mUid;
}
