/*
 * Wraps one shared RtcEngine for video calls. init creates the engine with the caller's event
 * handler and applies encoder settings; the setup methods create SurfaceViews bound to local or
 * remote video; joinChannel and leaveChannel bracket a call. leaveChannel destroys the engine and
 * nulls the field, so init must run again before the next call. Only joinChannel, leaveChannel and
 * getRtvEngine check for null; the other methods assume the engine exists.
 */
package com.draraVex.chat.controller.video.manager;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.draraVex.chat.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class VideoManager {
    private static VideoManager mInstance;
    private RtcEngine mRtcEngine;
    private Context mContext;//上下文


    /**
     * Created on the first call; there is no synchronization.
     */
    public static VideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new VideoManager();
        }
        return mInstance;
    }

    /**
     * Order matters: the engine must exist before setupVideoProfile uses it. The context is kept
     * for creating renderer views later.
     */
    public void init(Context context, IRtcEngineEventHandler rtcEventHandler) {
        this.mContext = context;
        initializeAgoraEngine(context, rtcEventHandler);
        setupVideoProfile();
    }


    //初始化视频配置
    public void setupVideoProfile() {
        mRtcEngine.enableVideo();
        // Encodes at 840x480 and 15 fps with a fixed portrait orientation.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_840x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                610,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        mRtcEngine.setVideoEncoderConfiguration(configuration);
    }

    //自己预览的
    public SurfaceView setupLocalVideo() {
        // Create a SurfaceView object.
        SurfaceView surface = RtcEngine.CreateRendererView(mContext);
        // Draws this surface above other non-overlay SurfaceViews, so the local preview can sit on
        // top of the remote view.
        surface.setZOrderMediaOverlay(true);
        // Set the local video view.
        mRtcEngine.setupLocalVideo(new VideoCanvas(surface, 1, 0));
        return surface;
    }

    //加入频道
    public void joinChannel(String roomName, int joinRoomUserId) {
        if (mRtcEngine != null) {
            // Joins with a null token and empty optional info, under the given user id. Before
            // init or after leaveChannel it is a no-op.
            mRtcEngine.joinChannel(null, roomName, "", joinRoomUserId);
        }
    }

    public SurfaceView setupRemoteVideo(int uid) {
        // Create a SurfaceView object.
        SurfaceView surface = RtcEngine.CreateRendererView(mContext);
        // Binds the new surface to the remote user with this uid.
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, 1, uid));
        // Tagging the view with the uid lets callers find it again by user.
        surface.setTag(uid);
        return surface;
    }

    //销毁
    public void leaveChannel() {
        // destroy releases the whole engine, not just the channel. Setting the field to null turns
        // later joinChannel and leaveChannel calls into no-ops until init runs again.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
            mRtcEngine = null;
        }

    }

    /**
     * Event handler registered into RTC engine for RTC callbacks.
     * The handler extends {@link io.agora.rtc.IRtcEngineEventHandler IRtcEngineEventHandler}.
     *
     * @see io.agora.rtc.IRtcEngineEventHandler IRtcEngineEventHandler
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {

        }

        @Override
        public void onUserOffline(int uid, int reason) {
        }

    };


    //初始化声网
    public void initializeAgoraEngine(Context context, IRtcEngineEventHandler rtcChatListener) {
        try {
            // The app id comes from a string resource, and RTC callbacks go to the handler passed
            // in.
            mRtcEngine = RtcEngine.create(context, context.getString(R.string.agora_app_id), rtcChatListener);
            mRtcEngine.muteLocalAudioStream(false);
        } catch (Exception e) {
            // Any creation failure is rethrown unchecked with its stack trace, so it crashes the
            // caller instead of leaving the engine null.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * 切换镜头
     */
    public void switchCamera() {
        // Like the other controls below, this needs a live engine from init.
        mRtcEngine.switchCamera();
    }


    /**
     * 关闭/开启视频
     */
    public void enableVideo(boolean isEnable) {
        // true sends the local video, false stops sending it.
        mRtcEngine.muteLocalVideoStream(!isEnable);
    }

    /**
     * 打开音频
     */
    public void enableAudio() {
        mRtcEngine.enableAudio();
    }

    /**
     * 关闭音频
     */
    public void disableAudio() {
        mRtcEngine.disableAudio();
    }

    //扬声器
    public void speak() {
        // Routes call audio to the loudspeaker; nothing in the code switches it back.
        mRtcEngine.setEnableSpeakerphone(true);
    }
    /**
     * Returns null before init and after leaveChannel.
     */
    public RtcEngine getRtvEngine(){
        if (mRtcEngine!=null){
            return mRtcEngine;
        }else {
            return null;
        }
    }

}
