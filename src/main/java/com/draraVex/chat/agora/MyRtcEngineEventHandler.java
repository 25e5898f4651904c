/*
 * Keeps the worker's EngineConfig uid in step with the engine: on a successful join the uid the
 * engine reports overwrites the requested one before the usual forwarding runs.
 */
package com.draraVex.chat.agora;

import com.draraVex.chat.view.base.RtcEngineEventHandlerProxy;

/**
 * The worker engine's handler: the application's forwarding handler that also keeps the uid the
 * channel was joined with in the worker's EngineConfig.
 */
public class MyRtcEngineEventHandler extends RtcEngineEventHandlerProxy {
    private final EngineConfig mConfig;

    public MyRtcEngineEventHandler(EngineConfig config) {
        mConfig = config;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        mConfig.mUid = uid;
        super.onJoinChannelSuccess(channel, uid, elapsed);
    }
}
