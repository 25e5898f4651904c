/*
 * Runs one side of a one-to-one video call with billing and recharge, from ringing through the
 * live call to hang-up. A WebSocket opened in connectSocket drives the call state: its messages
 * switch the ringing layout, start the call, join the RTC channel named after the room id, and
 * close the screen. Small helper methods send agree, refuse, cancel, hangup, chat, gift, heartbeat
 * and remaining-time requests back over that socket. The camera feeds a FaceUnity preprocessor
 * through a shared video manager, and a custom texture source is handed to the RTC engine. Timer
 * threads report through mHandler for the heartbeat, the liveness countdown and the call clock,
 * and each clock tick can capture the remote view for a content-check upload.
 */
package com.draraVex.chat.view.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.faceunity.nama.FURenderer;
import com.faceunity.nama.data.FaceBeautyAndFilterDataFactory;
import com.faceunity.nama.data.FaceUnityDataFactory;
import com.faceunity.nama.facebeauty.FUDiskFaceBeautyData;
import com.faceunity.nama.facebeauty.FUDiskFaceBeautyUtils;
import com.faceunity.nama.repo.FaceBeautySource;
import com.faceunity.nama.ui.FaceUnityView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.http.httprequest.OkHttp.CaiWebSocket;
import com.galtafen.uikit.UiUtils;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.dialog.BottomGiftDialog;
import com.galtafen.uikit.dialog.DialogGiftBean;
import com.galtafen.uikit.dialog.GiftListBean;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.draraVex.chat.R;
import com.draraVex.chat.agora.EngineConfig;
import com.draraVex.chat.agora.MyRtcEngineEventHandler;
import com.draraVex.chat.agora.RtcEngineEventHandler;
import com.draraVex.chat.agora.WorkerThread;
import com.draraVex.chat.agora.ui.framework.PreprocessorFaceUnity;
import com.draraVex.chat.agora.ui.framework.RtcVideoConsumer;
import com.draraVex.chat.agora.ui.profile.CSVUtils;
import com.draraVex.chat.agora.ui.profile.Constant;
import com.draraVex.chat.controller.main.adapter.VideoAdapter;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.model.main.ChatShootBean;
import com.draraVex.chat.model.main.PornCheckBeanV2;
import com.draraVex.chat.model.main.VideoGuardBean;
import com.draraVex.chat.model.main.VideoRequestBean;
import com.draraVex.chat.model.main.VideoRequestDataBean;
import com.draraVex.chat.model.main.websocket.GiftBean;
import com.draraVex.chat.model.main.websocket.HangUpBean;
import com.draraVex.chat.model.main.websocket.NoticeBean;
import com.draraVex.chat.model.main.websocket.NoticeGiftBean;
import com.draraVex.chat.model.main.websocket.RoomIdBean;
import com.draraVex.chat.model.main.websocket.TextBean;
import com.draraVex.chat.model.main.websocket.TimeRemainingBean;
import com.draraVex.chat.model.main.websocket.TipBean;
import com.draraVex.chat.model.main.websocket.WebSocketChatBean;
import com.draraVex.chat.model.main.websocket.WebSocketRequestBean;
import com.draraVex.chat.model.main.websocket.WebSocketResultBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.utils.SoftKeyBoardListener;
import com.draraVex.chat.utils.TimeZoneUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.view.GuardDialog;
import com.draraVex.chat.view.base.utils.view.svga.SvgAFullScreenDialog;
import com.draraVex.chat.view.news.messaging.ChatManager;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;

import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.capture.video.camera.VideoCapture;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.gl.EglBase;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.mediaio.TextureSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the RTC event callbacks and the accelerometer listener itself. It registers as an RTC
 * event handler in initUIAndEvent and removes itself in leave and onDestroy. It registers as a
 * sensor listener in onResume and unregisters in onPause.
 */
public class AgoraWithFUVideoActivity extends BaseActivity implements View.OnClickListener, RtcEngineEventHandler, SensorEventListener{

    /**
     * Encodes a frame as JPEG and then Base64 for the content-check upload. The first pass uses
     * quality 100, and the loop below lowers the quality only when that pass is over the size
     * limit, so small frames go out at full quality. When called from shootScreen it runs on the
     * UI thread.
     */
    public String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示不压缩
        int options = 50;
        // Integer division lets anything up to 31743 bytes pass, since 31743 / 1024 is 30.
        // Example: 90 KB at quality 100 is retried at 50, then 45, then 40 and so on until the
        // result fits; after the pass at 5 the loop stops even if it is still too large.
        while ( bos.toByteArray().length / 1024>30) { //循环判断如果压缩后图片是否大于30kb,大于继续压缩
            bos.reset();
            bit.compress(Bitmap.CompressFormat.JPEG, options, bos);
            if (options>5){
                options-=5;//每次都减少5
            } else {
                break;
            }
        }
        // Base64.DEFAULT wraps the output with newlines, so the uploaded string contains line
        // breaks.
        return  Base64.encodeToString(bos.toByteArray(),Base64.DEFAULT);
    }
    private static final String TAG = "wwl";

    /**
     * Loops the ringing sound. The request and response messages start it on a new thread;
     * startvideo, the ringing buttons and leave stop it, and onDestroy releases it.
     */
    private MediaPlayer mMediaPlayer;
    private SimpleDraweeView mBackground, mStartPhoto;
    private RelativeLayout mVideoStartLayout,mRlVideoLayout,mRlVideoStartLayout,mRlDealLayout;
    private LinearLayout mLlEdit;
    private EditText mChatEdit;
    /**
     * Passed together with mGuard_price to GuardDialog for the caller. A successful guard request
     * replaces both values in the dialog with the ones the server returns.
     */
    private int mDiff_num;
    private int mGuard_price;
    private GuardDialog mGuardDialog;
    private TextView mEditSubmitButton;
    private TextView mStartName, mStartCost, mStartCountDownTimeText, mStartHint,mTvRemainTime;
    private View mLlRemainTime;
    private View mCallerCancelButton;
    private Button mCalleeCancelButton;
    private Button mCalleeAnswerButton;
    private FrameLayout mRemoteVideoView;
    private TextureView mLocalVideoView;
    private ImageView mVideoEnd;
    private TextView mVideoDuration;
    private LinearLayout mBackAndCost;
    private ImageView mIv_guard;

    private LinearLayout mVideoSocialBoard; // 动态表
    private ImageView mVideoCameraSwitcher; //ic_video_photo  ic_camera_switch_direction
    private ImageView mVideoSwitcher;//ic_camera_switch_off,
    private ImageView mVideoMuteSwitcher;// ic_video_sound0
    private ImageView mVideoGift;//ic_video_gift
    private ImageView mIvVideoBeauty;//ic_video_beauty
    private LoadMoreListView mVideoChatList; // 动态列表 聊天
    private VideoAdapter mVideoChatAdapter;
    private ImageView mVideoChat; //ic_video_chat
    private LinearLayout mLlShowTime;//显示时间和挂断
    private ImageView mVideoFinish;//挂断
    private String mAvatar, mNickName, mPrice; // 接听方头像、昵称、单价
    private int mRemainTime;

    //通话开始倒计时---180秒
    private CountDownTimer mStartCountDownTimer = new CountDownTimer(180000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the milliseconds left, so 179.9 s left shows as 179.
            mStartCountDownTimeText.setText("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // onFinish only hides the countdown and hint; it ends no call. leave() and onDestroy
            // cancel this timer and set it to null, which is why every start is null-checked.
            mStartCountDownTimeText.setVisibility(View.GONE);
            mStartHint.setVisibility(View.GONE);
        }
    };
    private final int totalTime = 500;

    /**
     * Base socket URL from the intent. connectSocket appends &reconnect=0 for the first connect,
     * and both reconnect paths append &reconnect=1.
     */
    private String mSocketUrl;
    /**
     * Room id from the intent, 0 if it is absent. It is the channel name passed to joinChannel and
     * the room_id of every socket request.
     */
    private int mRoomId;
    /**
     * Decides whether the guard icon is shown, whether the video on/off button survives
     * startvideo, the toast wording on hangup, what the back key sends before the call, and which
     * upload endpoint shootScreen uses.
     */
    private boolean isCaller;
    /**
     * Set by startvideo. Before it, the back key cancels or refuses the call; after it, the back
     * key asks whether to hang up.
     */
    private boolean isStarted;
    /**
     * True while audio is disabled in the engine by the mute button.
     */
    private boolean isMute;
    /**
     * Reset to 40 by each server heartbeat and lowered once a second through mHandler. Reaching 0
     * stops the timers and reconnects.
     */
    private int count = 40; // 40秒内未收到心跳,判断其挂断
    /**
     * heartTimer and heartTask send a heartbeat every 30 s, and countTimer and countTask tick the
     * liveness countdown every second. Each pair is created only while its fields are null, so
     * stopTimer must null them before a reconnect can start them again.
     */
    private Timer heartTimer;
    private TimerTask heartTask;
    private Timer countTimer;
    private TimerTask countTask;
    private Timer mRemainTimer;
    private TimerTask mRemainTimerTask;

    //视频埋点
    private CSVUtils mCSVUtils;
    /**
     * The ENCODE_* values only appear in the CSV header text. The engine encoder itself is set to
     * 840x480 at 15 fps and 610 kbps in initUIAndEvent.
     */
    private static final int ENCODE_FRAME_WIDTH = 960;
    private static final int ENCODE_FRAME_HEIGHT = 540;
    private static final int ENCODE_FRAME_FPS = 30;
    private static final int ENCODE_FRAME_BITRATE = 1000;
    /**
     * Camera capture size and frame rate. initVideoModule applies them, and initCsvUtil also
     * writes them into the CSV header.
     */
    private static final int CAPTURE_WIDTH = 1280;
    private static final int CAPTURE_HEIGHT = 720;
    private static final int CAPTURE_FRAME_RATE = 24;

    /**
     * Holder for the beauty settings that saveBeaty writes to disk. It is saved when the beauty
     * panel is closed with back and in onDestroy.
     */
    private FUDiskFaceBeautyData fuDiskFaceBeautyData;
    /**
     * Id of the other party, 0 if absent. It is the target of the NIM call notification and of the
     * guard request.
     */
    private int mToUid;//接听方ID
    private int mCameraOrientation;//屏幕方向
    /**
     * Set by MyTextureSource when the engine opens it. mVideoFrameConsumerReady follows the
     * source's started, stopped and closed callbacks.
     */
    private IVideoFrameConsumer mIVideoFrameConsumer;
    private CameraVideoManager mVideoManager;
    private boolean mVideoFrameConsumerReady;
    /**
     * The video manager's preprocessor, cast to the FaceUnity type; the cast throws
     * ClassCastException if the manager holds another kind. onResume enables its rendering, and a
     * camera switch makes it skip a frame.
     */
    private PreprocessorFaceUnity preprocessor;
    private boolean enableVideo = true;
    /**
     * Tracks which camera icon to show. It flips after each camera switch.
     */
    private boolean isCameraSwitch;
    /**
     * False at start, when the remote view fills the screen and the local view is the small
     * overlay. Each swap, and a remote video mute while the remote view is main, flips it.
     */
    private boolean isLocalMain;//是否 本地人 主图
    private LinearLayout mLlBeautyContainer;//美颜  美颜视图
    private View mLayoutFuBeauty; // 美颜视图
    private SensorManager mSensorManager;
    /**************房间动态**************/
    private List<WebSocketChatBean> mChatBeanList = new ArrayList<>();
    /**
     * Shared renderer instance. The accelerometer sets its device orientation, and the
     * preprocessor surface callback releases it.
     */
    private FURenderer mFURenderer = FURenderer.getInstance();
    private FaceUnityDataFactory mFaceUnityDataFactory;

    private IVideoSource mSource;

    /**
     * Elapsed-realtime mark taken when the call clock starts. Each tick adds mRoomDuration to the
     * whole seconds counted since this mark.
     */
    private long mBaseTime;
    private Timer mCallingTimer;
    private TimerTask mCallingTimerTask;

    private BaseMessageDialog mMessageDialog;
    /**
     * Request code for the recharge screen opened from the remaining-time bar. onActivityResult
     * compares the returned code against it.
     */
    private int REQUEST_RECHARGE = 1005;

    private BottomGiftDialog mGiftDialog;

    /**
     * Written on the engine callback thread in onUserMuteVideo and read by shootScreen on the UI
     * thread to skip captures on the callee side.
     */
    private boolean mMuted = false;//远端视频是否关闭
    //pornCheckV2 内容鉴黄
    private PornCheckBeanV2 mPornCheckBeanV2;
    /**
     * Check periods measured in call seconds. shootScreen looks only at the first entry on each
     * tick and consumes the list from the front.
     */
    private List<PornCheckBeanV2.PornCheckV2> mPornCheckV2List;
    private int isOpenDetection;//是否开启
    /**
     * Interval in seconds between captures. A value of 0 turns captures off, because shootScreen
     * requires it to be non-zero.
     */
    private int detectionTime;//间隔时间
    private int check_from_user;//是否上传内容给被叫方  1  开启
    /**
     * Screen width in pixels, read once in onCreate. The control bars slide left by this amount to
     * leave the screen and slide back to return.
     */
    private int mWidth;
    /**
     * Starts true. After each upload, the server's is_upload value decides whether later captures
     * happen, so a value other than 1 stops them for the rest of the call.
     */
    private boolean needChatShoot = true;
    private int mRemoteUid = -1;

    /**
     * Order matters here. The worker thread is created before getRtcEngine is used, the intent
     * values are read before initView needs them, and the media player exists before any socket
     * message can start it. The socket connects only after the requested permissions are granted;
     * otherwise no socket is opened and nothing here moves the call forward.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ogora_with_fu_new);
        //隐藏状态栏----  全屏&沉浸式
        Window window = getWindow();

        // Lets the call appear over the lock screen, wake the device and keep the screen on.
        // FLAG_SECURE blocks screenshots of this window and its display on non-secure outputs.
        int flags =
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_SECURE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        window.addFlags(flags);

        window.getDecorView().setSystemUiVisibility(1 << 2);
        Log.v("wwl","nv");

        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = outMetrics.widthPixels;//屏幕宽度
        // Marks a video call as active in the application. leave and onDestroy set the flag back
        // to false.
        BaseApplication.getInstance().setVideo(true);
        BaseApplication.getInstance().initWorkerThread();
        hideTitleBar();
        getIntentValue();
        // MediaPlayer.create returns a prepared player, so start can be called later without
        // prepare. It returns null if creation fails, which is why every use is null-checked.
        mMediaPlayer = MediaPlayer.create(this, R.raw.call_bg);
        mMediaPlayer.setLooping(true);
        // Audio starts enabled before any call is live. The mute button toggles it later through
        // isMute.
        getRtcEngine().enableAudio();
        initView();
        PermissionHelper.request(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new AbsPermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        connectSocket();
                    }
                });

        fuDiskFaceBeautyData = new FUDiskFaceBeautyData();
    }

    /**
     * Starts capture and enables preprocessor rendering each time the screen comes to the front,
     * and rebinds the FaceUnity renderer. onPause stops the capture and the sensor, so both run
     * only between onResume and onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the incoming-call notification, if there is one.
        notificationManager.cancel(MainActivity.mCallID);

        // The accelerometer drives onSensorChanged, which keeps the renderer's device orientation
        // current.
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        preprocessor.setRenderEnable(true);
        mVideoManager.startCapture();
        if (mFURenderer != null) {
            mFaceUnityDataFactory.bindCurrentRenderer(true);
        }
        // Sets NIM's chatting account to all sessions while this screen is in front. onPause sets
        // it back to none.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    /**
     * Undoes part of onResume: it resets the chatting account, stops the sensor and stops capture.
     * It does not unbind the beauty renderer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        mSensorManager.unregisterListener(this);
        mVideoManager.stopCapture();
    }

    /**
     * Missing extras give 0, false or null. Without a porn-check bean, the detection fields stay 0
     * and null, so shootScreen never captures.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        mSocketUrl = intent.getStringExtra("socket_url");
        mRoomId = intent.getIntExtra("roomId", 0);
        isCaller = intent.getBooleanExtra("isCaller", false);
        mAvatar = intent.getStringExtra("avatar");
        mNickName = intent.getStringExtra("nickName");
        mPrice = intent.getStringExtra("price");
        mToUid = intent.getIntExtra("toUid", 0);
        mPornCheckBeanV2 = (PornCheckBeanV2) intent.getSerializableExtra("porn_check_bean_v2");
        if(mPornCheckBeanV2!=null){
            isOpenDetection = mPornCheckBeanV2.getIs_open();
            detectionTime =  mPornCheckBeanV2.getInterval();
            mPornCheckV2List =  mPornCheckBeanV2.getPeriodArray();
            check_from_user =mPornCheckBeanV2.getCheck_from_user();
        }
        mDiff_num = intent.getIntExtra("diff_num",0);
        mGuard_price = intent.getIntExtra("guard_price",0);
    }

    /**
     * Binds the views and sets up clicks, gestures, the chat watcher and the keyboard listener.
     * mSensorManager is fetched here for onResume to use. initVideoModule runs last because it
     * needs mLocalVideoView to be bound.
     */
    private void initView() {
        //通话开始前
        mBackground = (SimpleDraweeView) findViewById(R.id.video_background);//adult_image
        mVideoStartLayout = (RelativeLayout) findViewById(R.id.video_start_layout);
        mStartPhoto = (SimpleDraweeView) findViewById(R.id.video_start_photo);//adult_image   头像
        mStartName = (TextView) findViewById(R.id.video_start_name);
        mStartCost = (TextView) findViewById(R.id.video_start_cost);
        mStartCountDownTimeText = (TextView) findViewById(R.id.video_start_count_down);
        mStartHint = (TextView) findViewById(R.id.video_start_hint);

        mCallerCancelButton = findViewById(R.id.video_caller_cancel);
        mCalleeCancelButton = (Button) findViewById(R.id.video_callee_cancel);
        mCalleeAnswerButton = (Button) findViewById(R.id.video_callee_answer);

        //视频通话中
        mRemoteVideoView = (FrameLayout) findViewById(R.id.video_remote_view);
        mLocalVideoView = (TextureView) findViewById(R.id.video_recent_view);
        mBackAndCost = (LinearLayout) findViewById(R.id.ll_back_and_cost);
        mVideoEnd = (ImageView) findViewById(R.id.video_end);
        mVideoDuration = (TextView) findViewById(R.id.video_remote_duration);
        mVideoSocialBoard = (LinearLayout) findViewById(R.id.video_social_board);//控制显示
        mVideoCameraSwitcher = (ImageView) findViewById(R.id.video_shoot);//摄像头转换
        mVideoSwitcher = (ImageView) findViewById(R.id.video_open_camera);//视频开关
        mVideoMuteSwitcher = (ImageView) findViewById(R.id.video_mute);//音频开关
        mVideoGift = (ImageView) findViewById(R.id.video_gift);//
        mVideoChatList = (LoadMoreListView) findViewById(R.id.video_social_list);//聊天列表
        mVideoChat = (ImageView) findViewById(R.id.video_chat);

        mLlBeautyContainer = (LinearLayout) findViewById(R.id.ll_beauty_container);//控制显示美颜
        mIvVideoBeauty = (ImageView) findViewById(R.id.iv_video_beauty);
        mRlVideoStartLayout = (RelativeLayout) findViewById(R.id.rl_video_start_layout);
        mRlVideoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        mRlDealLayout = (RelativeLayout) findViewById(R.id.rl_deal_layout);
        //添加输入框
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mChatEdit = (EditText) findViewById(R.id.edit_edit);
        mEditSubmitButton = (TextView) findViewById(R.id.edit_submit_button);

        mLlShowTime = (LinearLayout) findViewById(R.id.ll_show_time);
        mVideoFinish = (ImageView) findViewById(R.id.video_finish);
        mLlRemainTime = findViewById(R.id.ll_remain_time);
        mTvRemainTime = findViewById(R.id.tv_remain_time);
        mIv_guard = findViewById(R.id.iv_guard);
        // Only the caller gets a guard dialog. mGuardDialog stays null for the callee, and the
        // click handler checks isCaller before showing it.
        if(isCaller){
            mIv_guard.setVisibility(View.VISIBLE);
            mGuardDialog = new GuardDialog(this);
            mGuardDialog.setData(mGuard_price,""+mDiff_num);
            mGuardDialog.setOnClickGuard(new GuardDialog.OnClickGuard() {
                @Override
                public void onClickGuard(int id, String value) {
                    if(mGuardDialog!=null){
                        mGuardDialog.dismiss();
                    }
                    // The dialog's chosen guard id and value go straight into the server request,
                    // together with the callee id and room id.
                    guard(mToUid,mRoomId,id,value);
                }
            });
        }else{
            mIv_guard.setVisibility(View.GONE);
        }


        //设置头像已昵称等信息
        mBackground.setImageURI("https://media.example/" + mAvatar);
        mStartPhoto.setImageURI("https://media.example/" + mAvatar);
        mStartName.setText(mNickName);
        // 288 dp is how far the control layout is raised while the gift dialog is open.
        mDialogHeight = UiUtils.dip2px(this,288);//设置**键盘/礼物dialog** 高度
        mCallerCancelButton.setOnClickListener(this);
        mCalleeCancelButton.setOnClickListener(this);
        mCalleeAnswerButton.setOnClickListener(this);
        mVideoEnd.setOnClickListener(this);
        mVideoCameraSwitcher.setOnClickListener(this);
        mVideoSwitcher.setOnClickListener(this);
        mVideoMuteSwitcher.setOnClickListener(this);
        mVideoGift.setOnClickListener(this);
        mVideoChat.setOnClickListener(this);
        mIvVideoBeauty.setOnClickListener(this);
        mEditSubmitButton.setOnClickListener(this);
        mVideoFinish.setOnClickListener(this);
        mLlRemainTime.setOnClickListener(this);
        mIv_guard.setOnClickListener(this);
        mChatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String chat = s.toString();
                // Non-empty input shorter than 200 characters updates chatText, stored trimmed;
                // an emptied field leaves nothing to send.
                if (!TextUtils.isEmpty(chat)&&chat.length()<200){
                    chatText = chat.trim();
                } else if (TextUtils.isEmpty(chat)) {
                    // This branch is reached only when the field is emptied. Text of 200 or more
                    // characters matches neither branch, so chatText keeps the last shorter text,
                    // and that is what submit sends.
                    chatText = null;
                }
            }
        });

        //两次点击切换画面
        mRemoteVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch first hides the keyboard. If the beauty panel is open, the touch
                // also closes it and brings back the bars.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    remoteX1 = event.getX();
                    clickCount++;
                    hideKeyBoard();
                    if (mLlBeautyContainer!=null&&mLlBeautyContainer.getVisibility()==View.VISIBLE){
                        mLlBeautyContainer.setVisibility(View.GONE);
                        mRlDealLayout.setVisibility(View.VISIBLE);
                        mLlShowTime.setVisibility(View.VISIBLE);
                    }
                    // A swipe also counts as a tap here, because counting happens on ACTION_DOWN;
                    // a swipe followed quickly by a tap can therefore form a double tap.
                    if (1 == clickCount) {
                        firstClick = System.currentTimeMillis();
                        if (isLocalMain) {
                            swapLocalRemoteDisplay();
                        }
                    } else if (2 == clickCount) {
                        secondClick = System.currentTimeMillis();
                        // Animating translationX between 0 and -mWidth over 500 ms moves both bars
                        // past the left edge or back into place.
                        if (secondClick - firstClick < 500) {
                            if (isScreen) {
                                isScreen = false;
                                ObjectAnimator.ofFloat(mRlDealLayout, "translationX", 0, -mWidth).setDuration(500).start();
                                ObjectAnimator.ofFloat(mLlShowTime, "translationX", 0, -mWidth).setDuration(500).start();
                            } else {
                                isScreen = true;
                                ObjectAnimator.ofFloat(mRlDealLayout, "translationX", -mWidth, -0).setDuration(500).start();
                                ObjectAnimator.ofFloat(mLlShowTime, "translationX", -mWidth, -0).setDuration(500).start();
                            }
                            clickCount = 0;
                            firstClick = 0;
                        } else {
                            // Too slow for a double tap, so this tap starts a new pair and may
                            // swap the views again.
                            firstClick = secondClick;
                            clickCount = 1;
                            if (isLocalMain) {
                                swapLocalRemoteDisplay();
                            }
                        }
                        secondClick = 0;
                    }
                }

                if (MotionEvent.ACTION_UP == event.getAction()) {
                    remoteX2 = event.getX();
                    // Only horizontal distance is checked. A left swipe only hides the bars and a
                    // right swipe only shows them, so repeating the same swipe does nothing.
                    if (remoteX1 - remoteX2 > 100) {
                        // 往左滑了
                        if (isScreen) {
                            isScreen = false;
                            ObjectAnimator.ofFloat(mRlDealLayout, "translationX", 0, -mWidth).setDuration(500).start();
                            ObjectAnimator.ofFloat(mLlShowTime, "translationX", 0, -mWidth).setDuration(500).start();
                        }

                    } else if (remoteX2 - remoteX1 > 100) {
                        // 往右滑了
                        if (!isScreen) {
                            isScreen = true;
                            ObjectAnimator.ofFloat(mRlDealLayout, "translationX", -mWidth, 0).setDuration(500).start();
                            ObjectAnimator.ofFloat(mLlShowTime, "translationX", -mWidth, 0).setDuration(500).start();
                        }

                    }
                }

                // Consuming every event is what makes ACTION_UP arrive here for the swipe check.
                return true;
            }
        });
        // Mirrors the remote listener with its own counters. A single tap swaps the views only
        // while the remote view is main, so tapping the small local view enlarges it; isScreen is
        // shared, so both views toggle the same bars.
        mLocalVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    localX1 = event.getX();
                    localClickCount++;
                    hideKeyBoard();
                    if (mLlBeautyContainer!=null&&mLlBeautyContainer.getVisibility()==View.VISIBLE){
                        mLlBeautyContainer.setVisibility(View.GONE);
                        mRlDealLayout.setVisibility(View.VISIBLE);
                        mLlShowTime.setVisibility(View.VISIBLE);
                    }
                    if (1 == localClickCount) {
                        localFirstClick = System.currentTimeMillis();
                        if (!isLocalMain) {
                            swapLocalRemoteDisplay();
                        }
                    } else if (2 == localClickCount) {
                        localSecondClick = System.currentTimeMillis();
                        if (localSecondClick - localFirstClick < 500) {
                            if (isScreen) {
                                isScreen = false;
                                ObjectAnimator.ofFloat(mRlDealLayout, "translationX", 0, -mWidth).setDuration(500).start();
                                ObjectAnimator.ofFloat(mLlShowTime, "translationX", 0, -mWidth).setDuration(500).start();
                            } else {
                                isScreen = true;
                                ObjectAnimator.ofFloat(mRlDealLayout, "translationX", -mWidth, -0).setDuration(500).start();
                                ObjectAnimator.ofFloat(mLlShowTime, "translationX", -mWidth, -0).setDuration(500).start();
                            }
                            localClickCount = 0;
                            localFirstClick = 0;
                        } else {
                            localFirstClick = localSecondClick;
                            localClickCount = 1;
                            if (!isLocalMain) {
                                swapLocalRemoteDisplay();
                            }
                        }
                        localSecondClick = 0;
                    }
                }

                if (MotionEvent.ACTION_UP == event.getAction()) {
                    localX2 = event.getX();
                    if (localX1 - localX2 > 100) {
                        // 往左滑了
                        if (isScreen) {
                            isScreen = false;
                            ObjectAnimator.ofFloat(mRlDealLayout, "translationX", 0, -mWidth).setDuration(500).start();
                            ObjectAnimator.ofFloat(mLlShowTime, "translationX", 0, -mWidth).setDuration(500).start();
                        }

                    } else if (localX2 - localX1 > 100) {
                        // 往右滑了
                        if (!isScreen) {
                            isScreen = true;
                            ObjectAnimator.ofFloat(mRlDealLayout, "translationX", -mWidth, 0).setDuration(500).start();
                            ObjectAnimator.ofFloat(mLlShowTime, "translationX", -mWidth, 0).setDuration(500).start();
                        }

                    }
                }

                return true;
            }
        });


        // The adapter is given mChatBeanList itself. The notice case in onMessage changes that
        // list and then calls notifyDataSetChanged. That case is the only place the list grows, so
        // the load-more footer and empty view are removed.
        mVideoChatAdapter = new VideoAdapter(this);

        mVideoChatAdapter.setChatBeanList(mChatBeanList);
        mVideoChatList.setAdapter(mVideoChatAdapter);
        mVideoChatList.dimissEmptyView();
        mVideoChatList.removeFooterView(mVideoChatList.getLoadMoreView());

        // While the keyboard is up, the input row shows and the control layout is lifted 150 px;
        // hiding the keyboard reverses both. The zero-duration animators set the translation at
        // once.
        SoftKeyBoardListener.setListener( this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mLlEdit.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mLlEdit, "translationY", 0, 0).setDuration(0).start();
                ObjectAnimator.ofFloat(mRlDealLayout, "translationY", 0, -150).setDuration(0).start();
            }

            @Override
            public void keyBoardHide(int height) {
                mLlEdit.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(mLlEdit, "translationY", 0, 0).setDuration(0).start();
                ObjectAnimator.ofFloat(mRlDealLayout, "translationY", -150, 0).setDuration(0).start();
            }
        });
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //视频埋点
        initCsvUtil(this);
        initVideoModule();//填充视频数据,启动预览

    }

    /**
     * Posts the guard purchase for the other party in this room. On success, the server's new
     * guard price and difference refresh the dialog; failures and exceptions only show a toast.
     */
    private void guard(int to_user,int room_id,int guard_id,String need_celeston) {
        MainManager.postVideoGuard(this,to_user,room_id,guard_id,need_celeston,new HttpUiCallBack<VideoGuardBean>() {
            @Override
            public void onSuccess(BaseActivity activity, VideoGuardBean result) {
                if(mGuardDialog!=null)
                    mGuardDialog.setData(result.getGuard_price(),""+result.getDiff_num());
                MaleToast.showMessage(activity,"守护成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showFailureMsg(activity,message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showFailureMsg(activity,"守护失败");
            }
        });
    }

    /**
     * Called on touches of either video view, on the beauty button and when the gift dialog shows,
     * so the keyboard is out of the way.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mChatEdit.getWindowToken(), 0);
    }


    /**
     * Opens the call socket with reconnect=0, and every call state change arrives through
     * onMessage. onOpen starts the 30 s heartbeat only while no heartbeat timer exists, so a
     * reopened socket keeps using a heartbeat that is already running.
     */
    private void connectSocket() {
        MainManager.createWebSocket(new CaiWebSocket.WebSocketListener() {
            @Override
            public void onOpen() {
                if (heartTimer == null && heartTask == null) {
                    heartTimer = new Timer();
                    heartTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }
                    };
                    // The first heartbeat goes out at once and then every 30 s. It passes through
                    // mHandler, so sendHeartbeat runs on the main thread.
                    heartTimer.schedule(heartTask, 0, 30000);
                }
            }

            @Override
            public void onMessage(String text) {
                Gson gson = new Gson();
                // All "@@" sequences are removed from the whole text before JSON parsing,
                // including any inside message content.
                String finalText = text.replaceAll("@@", "");
                Log.d("nail女", "onMessage: " + finalText);
                WebSocketResultBean webSocketResultBean = gson.fromJson(finalText, WebSocketResultBean.class);
                // Each case is a server event named by its method. Methods without a case are
                // ignored.
                switch (webSocketResultBean.getMethod()) {
                    // Ringing on the caller side: shows the caller's cancel button, the hint and
                    // the 180 s countdown, tells the other party through a NIM custom
                    // notification, and starts the ringtone.
                    case "request":
                        mStartCountDownTimeText.setVisibility(View.VISIBLE);
                        mStartHint.setVisibility(View.VISIBLE);
                        mCallerCancelButton.setVisibility(View.VISIBLE);
                        mCalleeCancelButton.setVisibility(View.GONE);
                        mCalleeAnswerButton.setVisibility(View.GONE);
                        mVideoFinish.setVisibility(View.GONE);
                        if (mStartCountDownTimer != null) {
                            mStartCountDownTimer.start();
                        }
                        sendCustomNotificationCall();
                        // MediaPlayer.start is called on a new thread here. The player was already
                        // prepared in onCreate.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.start();
                                }
                            }
                        }).start();
                        break;
                    // A server heartbeat refills the 40-tick budget. The once-a-second counter is
                    // created on the first heartbeat only, or again after stopTimer has nulled it.
                    case "heartbeat":
                        count = 40;
                        if (countTimer == null && countTask == null) {
                            countTimer = new Timer();
                            countTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                }
                            };
                            countTimer.schedule(countTask, 0, 1000);
                        }
                        break;
                    // Ringing on the callee side: shows the answer and refuse buttons and the same
                    // 180 s countdown, and hides the hint.
                    case "response":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.start();
                                }
                            }
                        }).start();
                        mStartCountDownTimeText.setVisibility(View.VISIBLE);
                        mStartHint.setVisibility(View.GONE);
                        mCallerCancelButton.setVisibility(View.GONE);
                        mCalleeCancelButton.setVisibility(View.VISIBLE);
                        mCalleeAnswerButton.setVisibility(View.VISIBLE);
                        mVideoFinish.setVisibility(View.GONE);
                        if (mStartCountDownTimer != null) {
                            mStartCountDownTimer.start();
                        }
                        break;
                    // The call is live. The ringing layout is swapped for the video layout, the
                    // callee loses the video on/off button, the channel is joined, and the ringing
                    // countdown is cancelled.
                    case "startvideo":
                        isStarted = true;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                        }
                        mRlVideoStartLayout.setVisibility(View.GONE);
                        mRlVideoLayout.setVisibility(View.VISIBLE);
                        mRemoteVideoView.setVisibility(View.VISIBLE);
                        mLocalVideoView.setVisibility(View.VISIBLE);
                        mRlDealLayout.setVisibility(View.VISIBLE);
                        mBackAndCost.setVisibility(View.VISIBLE);
                        if (!isCaller) {
                            mVideoSwitcher.setVisibility(View.GONE);
                        }
                        // Reset first, so a missing or malformed duration leaves 0 and the clock
                        // starts from zero. For example, a duration of 65 makes the clock begin at
                        // 00:01:05.
                        mRoomDuration = 0;
                        // 初始化持续时间
                        try {
                            JSONObject jsonObject = new JSONObject(finalText);
                            JSONObject data = jsonObject.getJSONObject("data");
                            mRoomDuration = data.getInt("duration");//通话开始前已经计费的时长
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Joins the RTC channel and installs the custom video source before the
                        // call clock starts ticking.
                        initUIAndEvent();
                        startCallingTimer();//从0开始  实际 通话时长  还有加上webscoket返回的时间
                        if (mStartCountDownTimer != null) {
                            mStartCountDownTimer.cancel();
                        }
                        break;
                    // Leaves the channel and stops every timer before the UI handling, so
                    // heartbeats and clock ticks stop before the screen closes.
                    case "hangup":
                        leave();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The hangup type selects the toast. Types 4, 5, 6 and 10, and
                                // type 11 on the caller side, also open the call summary screen
                                // before finishing.
                                HangUpBean hangUpBean = ((WebSocketResultBean<HangUpBean>) gson.fromJson(finalText, new TypeToken<WebSocketResultBean<HangUpBean>>() {
                                }.getType())).getData();
                                switch (hangUpBean.getType()) {
                                    case 1:
                                        // 调用方取消通话
                                        MaleToast.showMessage(AgoraWithFUVideoActivity.this, "已取消");
                                        finish();
                                        break;
                                    case 2:
                                        // 被调用方拒绝通话
                                        MaleToast.showMessage(AgoraWithFUVideoActivity.this, "已拒绝");
                                        finish();
                                        break;
                                    case 3:
                                        // 超时无应答
                                        MaleToast.showMessage(AgoraWithFUVideoActivity.this, "超时无应答");
                                        finish();
                                        break;
                                    case 4:
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "对方已挂断");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "通话已结束");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 5:
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "通话已结束");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "对方已挂断");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 6:
                                        MaleToast.showMessage(AgoraWithFUVideoActivity.this, "费用不足已断开");
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 7:
                                        finish();
                                        break;
                                    case 10:
                                        //色情检测挂断
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "本次视频违规，请遵守平台相关规则");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "因对方视频通话违规系统挂断，请严格遵守平台相关规定。");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 11:
                                        //色情检测挂断
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "因对方视频通话违规系统挂断，请严格遵守平台相关规定。");
                                            toVideoFinish();
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "本次视频违规，请遵守平台相关规则");
                                        }
                                        finish();
                                        break;
                                }
                            }
                        });
                        // finish() is also called right after posting the handling, so the
                        // activity finishes for every type, including types that have no case
                        // above.
                        finish();
                        break;
                    // Replaces the ringing hint text with the tip from the server.
                    case "updatetip":
                        WebSocketResultBean<TipBean> tipBeanWebSocketResultBean = gson.fromJson(finalText, new TypeToken<WebSocketResultBean<TipBean>>() {
                        }.getType());
                        mStartHint.setText(tipBeanWebSocketResultBean.getData().getTip());
                        break;
                    // Appends the notice and drops the oldest once there are more than five. For
                    // example, the sixth notice removes the first.
                    case "notice":
                        WebSocketResultBean<NoticeBean> noticeBeanWebSocketResultBean = gson.fromJson(finalText, new TypeToken<WebSocketResultBean<NoticeBean>>() {
                        }.getType());

                        WebSocketChatBean<NoticeBean> webSocketChatBean = new WebSocketChatBean<>();
                        webSocketChatBean.setData(noticeBeanWebSocketResultBean.getData());

                        mChatBeanList.add(webSocketChatBean);
                        if (mChatBeanList.size() > 5) {
                            mChatBeanList.remove(0);
                        }
                        mVideoChatAdapter.notifyDataSetChanged();
                        // A type 3 notice carries a gift as JSON in its content. When that gift
                        // names an SVGA animation, the animation plays in a full-screen dialog.
                        if (noticeBeanWebSocketResultBean.getData().getType() == 3) {
                            NoticeGiftBean noticeGiftBean = new Gson().fromJson(noticeBeanWebSocketResultBean.getData().getContent(), NoticeGiftBean.class);
                            //礼物动画
                            if (!TextUtils.isEmpty(noticeGiftBean.getGiftsvga())) {
                                new SvgAFullScreenDialog();
                                SvgAFullScreenDialog.newInstance("https://media.example/" + noticeGiftBean.getGiftsvga()).show(getSupportFragmentManager(), "AgoraWithFUVideoActivity");
                            }
                        }
                        break;
                    // Remaining call time in seconds, shown as HH:MM:SS; for example, 3725 gives
                    // 01:02:05. The bar becomes visible on the first such message, and tapping it
                    // opens the recharge screen.
                    case "cancalltime":
                        WebSocketResultBean<TimeRemainingBean> timeRemainingBean = gson.fromJson(finalText, new TypeToken<WebSocketResultBean<TimeRemainingBean>>() {
                        }.getType());
                        mLlRemainTime.setVisibility(View.VISIBLE);
                        int time = timeRemainingBean.getData().getTip();
                        String hour = new DecimalFormat("00").format(time/3600);//时
                        String minute = new DecimalFormat("00").format(time%3600/60);//分
                        String second = new DecimalFormat("00").format(time%60);//秒
                        String result = new String(hour+":"+minute+":"+second);
                        mTvRemainTime.setText(result);
                        break;
                }
            }

            @Override
            public void onClosing() {
            }

            @Override
            public void onClosed() {

            }

            // Retries after 3 s with reconnect=1. Once stopAdvisory has nulled mReHandler,
            // failures no longer schedule a retry.
            @Override
            public void onFailure(String msg) {
                if (mReHandler != null) {
                    mReHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainManager.reconnectWebSocket(mSocketUrl + "&reconnect=1");//socket 重新从连
                        }
                    }, 3000);
                }
            }
        }, mSocketUrl + "&reconnect=0", this);//第一次建立socket
    }

    /**
     * Sizes the local view to a third of the screen in each dimension. It then registers for RTC
     * events, joins the channel as broadcaster with the uid stored under zb_user_id, and switches
     * to the custom video source. The handler is added before the join, so callbacks from the join
     * reach this activity.
     */
    protected void initUIAndEvent() {
        // Removes any renderer view left in the container before the first decoded frame adds a
        // new one.
        if (mRemoteVideoView.getChildCount() > 0) {
            mRemoteVideoView.removeAllViews();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
        layoutParams.width = dm.widthPixels / 3;
        layoutParams.height = dm.heightPixels / 3;
        mLocalVideoView.setLayoutParams(layoutParams);

        getEventHandler().addEventHandler(this);

        getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        // 840x480 at 15 fps and 610 kbps, with the orientation adapting to the input.
        getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_840x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,610,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
        // 以房间号为频道名加入频道
        getWorker().joinChannel("" + mRoomId, SPUtils.getInt(this, "zb_user_id"));
        setRtcVideos();
    }


    /**
     * Configures the shared camera manager: capture size and rate, facing, mirror mode, the
     * preview target and the FaceUnity preprocessor. Capture itself starts in onResume.
     */
    private void initVideoModule() {
        mVideoManager = BaseApplication.getInstance().videoManager();
        mVideoManager.setCameraStateListener(new VideoCapture.VideoCaptureStateListener() {
            @Override
            public void onFirstCapturedFrame(int width, int height) {
                Log.i(TAG, "onFirstCapturedFrame: " + width + "x" + height);
            }

            @Override
            public void onCameraCaptureError(int error, String message) {
                // A camera error stops capture. onResume starts it again the next time the screen
                // comes to the front.
                Log.i(TAG, "onCameraCaptureError: error:" + error + " " + message);
                if (mVideoManager != null)
                    mVideoManager.stopCapture();
            }

            @Override
            public void onCameraClosed() {

            }
        });

        preprocessor = ((PreprocessorFaceUnity)mVideoManager.getPreprocessor());

        FaceUnityView mFaceUnityView = findViewById(R.id.fu_view);
        // The factory is kept in mFaceUnityDataFactory so that onResume and the surface callback
        // can rebind the renderer.
        mFaceUnityView.bindDataFactory(mFaceUnityDataFactory = new FaceUnityDataFactory(-1));

        mVideoManager.setPictureSize(CAPTURE_WIDTH, CAPTURE_HEIGHT);
        mVideoManager.setFrameRate(CAPTURE_FRAME_RATE);
        mVideoManager.setFacing(0);

        mVideoManager.setLocalPreviewMirror(0);
        mVideoManager.setLocalPreview(mLocalVideoView);

        // The renderer is bound when the preprocessor's surface is created and released when that
        // surface is destroyed, which ties FaceUnity resources to the surface's lifetime.
        preprocessor.setSurfaceListener(new PreprocessorFaceUnity.SurfaceViewListener() {
            @Override
            public void onSurfaceCreated() {
                mFaceUnityDataFactory.bindCurrentRenderer();
            }

            @Override
            public void onSurfaceDestroyed() {
                mFURenderer.release();
            }
        });

        if (preprocessor != null) {
            preprocessor.setCSVUtils(mCSVUtils);
        }
    }



    /**
     * Opens the summary screen with the room id and role. Each caller of this method finishes the
     * activity right afterwards.
     */
    private void toVideoFinish() {
        Intent intent = new Intent(this, VideoFinishActivity.class);
        intent.putExtra("roomId", mRoomId);
        intent.putExtra("isCaller", isCaller);
        startActivity(intent);
    }

    /**
     * Updates the call clock and posts the content check once a second from a Timer thread. The
     * clock text therefore goes through mHandler.
     */
    private void startCallingTimer() {
        mBaseTime = SystemClock.elapsedRealtime();
        mCallingTimer = new Timer();
        mCallingTimerTask = new TimerTask() {

            @Override
            public void run() {
                // For example, mRoomDuration 65 plus 10 s elapsed gives 75, shown as 00:01:15.
                // Elapsed realtime keeps counting through sleep and is not affected by wall-clock
                // changes.
                int time = (int) ((SystemClock.elapsedRealtime() - mBaseTime) / 1000) + mRoomDuration;

                String hour = new DecimalFormat("00").format(time/3600);//时
                String minute = new DecimalFormat("00").format(time%3600/60);//分
                String second = new DecimalFormat("00").format(time%60);//秒

                String result = new String(hour+":"+minute+":"+second);
                Message message = new Message();
                message.what = 4;
                message.obj = result;
                mHandler.sendMessage(message);
                // The capture draws views, so shootScreen runs on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shootScreen(time);
                    }
                });
            }
        };
        // Fixed rate with no initial delay: the first tick fires at once with time equal to
        // mRoomDuration, and late ticks run close together to catch up.
        mCallingTimer.scheduleAtFixedRate(mCallingTimerTask, 0, 1000);
    }

    // 在检测时段内按间隔截取远端画面并上传鉴黄
    private void shootScreen(int time){
        // Once an upload response sets this flag to false, no further captures happen in this
        // call.
        if(!needChatShoot)
            return;
        // Only the head of the period list counts. For example, a period from 0 to 300 with an
        // interval of 60 captures at 60, 120, 180, 240 and 300.
        if(isOpenDetection == 1&&mPornCheckV2List!=null&&mPornCheckV2List.size()>0){
            PornCheckBeanV2.PornCheckV2 pornCheckV2 = mPornCheckV2List.get(0);
            long start = pornCheckV2.getStart();
            long end = pornCheckV2.getEnd();
            if(time>=start&&time<=end){
                // At exactly the end second the period is removed, but this tick still checks the
                // interval. The next tick then looks at the following period.
                if(time==end)
                    mPornCheckV2List.remove(0);
                // Time 0 is skipped, so no capture happens on the very first tick of a call that
                // starts at zero.
                if(detectionTime!=0&&time!=0&&time%detectionTime==0){
                    // The caller uploads every due frame. The callee uploads only when the remote
                    // video is not muted and check_from_user is 1.
                    if(isCaller){
                        if(mRemoteVideoView!=null){
                            Bitmap bitmap = getBitmapFromView(mRemoteVideoView);
                            if(bitmap!=null){
                                String base64 = Bitmap2StrByBase64(bitmap);
                                if(!TextUtils.isEmpty(base64)){
                                    // shootScreen already runs on the UI thread, so this post only
                                    // moves the upload to a later pass of the main loop.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.v("wwlss","base64"+base64);
                                            MainManager.postChatShootTo(AgoraWithFUVideoActivity.this,mRoomId,base64,new HttpUiCallBack<ChatShootBean>() {
                                                @Override
                                                public void onSuccess(BaseActivity activity, ChatShootBean result) {
                                                    // is_upload 1 keeps captures going, and any other
                                                    // value stops them.
                                                    int is_upload = result.getIs_upload();
                                                    if(is_upload==1){
                                                        needChatShoot = true;
                                                    }else{
                                                        needChatShoot = false;
                                                    }
                                                }

                                                @Override
                                                public void onFailure(BaseActivity activity, String message) {

                                                }

                                                @Override
                                                public void onException(BaseActivity activity, Throwable e) {

                                                }
                                            });
                                        }
                                    });

                                }

                            }
                        }

                    }else{
                        // Without braces, the following if is the body of this condition, so both
                        // checks gate the callee's capture.
                        if(!mMuted&&check_from_user ==1)
                        if(mRemoteVideoView!=null){
                            Bitmap bitmap = getBitmapFromView(mRemoteVideoView);
                            if(bitmap!=null){

                                String base64 = Bitmap2StrByBase64(bitmap);

                                if(!TextUtils.isEmpty(base64)){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.v("wwlss","base64"+base64);
                                            MainManager.postChatShootFrom(AgoraWithFUVideoActivity.this,mRoomId,base64,new HttpUiCallBack<ChatShootBean>() {
                                                @Override
                                                public void onSuccess(BaseActivity activity, ChatShootBean result) {
                                                    int is_upload = result.getIs_upload();
                                                    if(is_upload==1){
                                                        needChatShoot = true;
                                                    }else{
                                                        needChatShoot = false;
                                                    }
                                                }

                                                @Override
                                                public void onException(BaseActivity activity, Throwable e) {

                                                }

                                                @Override
                                                public void onFailure(BaseActivity activity, String message) {

                                                }
                                            });
                                        }
                                    });
                                }

                            }
                        }
                    }
                }



            }
        }
    }
    /**
     * 将View绘制为bitmap
     */
    private Bitmap getBitmapFromView( View view) {
        // The view must have a non-zero width and height, or createBitmap throws
        // IllegalArgumentException. view.draw renders the view hierarchy into a full-size
        // ARGB_8888 bitmap at 4 bytes per pixel, so a 1080x2340 view needs about 10 MB.
        int width = view.getWidth();
        int height = view.getHeight(); //构造一个bitmap,指定其宽高和颜色模式
        Bitmap viewBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        view.draw(canvas);
        return viewBitmap;
    }

    /**
     * Sends a NIM custom message to mToUid: JSON with id 11, the room id and the call time divided
     * by 1000.
     */
    private void sendCustomNotificationCall() {
        VideoRequestBean videoRequestBean = new VideoRequestBean();
        videoRequestBean.setId(11);
        videoRequestBean.setData(new VideoRequestDataBean());
        videoRequestBean.getData().setCallTime(TimeZoneUtils.getTime() / 1000 + "");
        videoRequestBean.getData().setRoomid("" + mRoomId);

        Gson gson = new Gson();
        String jsonResult = gson.toJson(videoRequestBean);
        ChatManager.getInstance().sendVideoRequest(jsonResult, mToUid + "");
    }

    /**
     * Stops the heartbeat sender and the liveness countdown and nulls all four fields. That
     * nulling is what lets onOpen and the next server heartbeat create fresh timers.
     */
    private void stopTimer() {
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
        if (heartTask != null) {
            heartTask.cancel();
            heartTask = null;
        }
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        if (countTask != null) {
            countTask.cancel();
            countTask = null;
        }
    }

    /**
     * Stops the call clock and the remaining-time timer and drops mReHandler together with any
     * pending reconnect, which also turns off the retry in onFailure.
     */
    private void stopAdvisory() {
        if (mCallingTimer != null) {
            mCallingTimer.cancel();
            mCallingTimer = null;
        }
        if (mCallingTimerTask != null) {
            mCallingTimerTask.cancel();
            mCallingTimerTask = null;
        }
        if (mRemainTimer!= null) {
            mRemainTimer.cancel();
            mRemainTimer = null;
        }
        if (mRemainTimerTask!= null) {
            mRemainTimerTask.cancel();
            mRemainTimerTask = null;
        }
        if (mReHandler != null) {
            mReHandler.removeCallbacksAndMessages(null);
            mReHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        // Repeats what leave() does, and releases the media player instead of stopping it. Timers
        // are nulled after they are cancelled, so a second run skips them.
        BaseApplication.getInstance().setVideo(false);
        saveBeaty();//只保存美颜模块数据，其他数据不保存
        getEventHandler().removeEventHandler(this);
        // Uses the channel name kept in the engine config.
        getWorker().leaveChannel(getConfig().mChannel);
        if (mStartCountDownTimer != null) {
            mStartCountDownTimer.cancel();
            mStartCountDownTimer = null;
        }
        stopTimer();
        stopAdvisory();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
    /**
     * Saves beauty data through FUDiskFaceBeautyUtils, passing the holder,
     * FaceBeautyAndFilterDataFactory.defaultFaceBeauty and a newly built filter list.
     */
    private void saveBeaty() {
        FUDiskFaceBeautyUtils.saveFaceBeautyData2File(fuDiskFaceBeautyData, FaceBeautyAndFilterDataFactory.defaultFaceBeauty, FaceBeautySource.buildFilters());
    }

    /**
     * Tears down the call without closing the screen: it leaves the RTC channel and stops the
     * ringtone and all timers. The start countdown is nulled, so a later request or response
     * message cannot restart it.
     */
    private void leave() {
        BaseApplication.getInstance().setVideo(false);
        getEventHandler().removeEventHandler(this);
        getWorker().leaveChannel(getConfig().mChannel);

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (mStartCountDownTimer != null) {
            mStartCountDownTimer.cancel();
            mStartCountDownTimer = null;
        }

        stopTimer();
        stopAdvisory();
    }

    /**
     * Back never closes the screen directly. It either closes the beauty panel, or sends the
     * matching cancel, refuse or hang-up request; closing then comes from the hangup message in
     * onMessage.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLlBeautyContainer != null) {
                if (mLlBeautyContainer.getVisibility() == View.VISIBLE) {
                    saveBeaty();
                    mLlBeautyContainer.setVisibility(View.GONE);
                    mRlDealLayout.setVisibility(View.VISIBLE);
                    mLlShowTime.setVisibility(View.VISIBLE);
                } else {
                    if (isStarted) {
                        showLeaveMessage();
                    } else if (isCaller) {
                        callerCancelVideo();
                    } else {
                        calleeRefuseVideo();
                    }
                }
            } else {
                if (isStarted) {
                    showLeaveMessage();
                } else if (isCaller) {
                    callerCancelVideo();
                } else {
                    calleeRefuseVideo();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for confirmation before hanging up. Confirming only sends the hangup request; the
     * screen closes through the hangup message handling, not here.
     */
    public void showLeaveMessage() {
        mMessageDialog = (BaseMessageDialog) new BaseMessageDialog.Builder(this)
                .setMessage("是否挂断？")
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hangUpVideo();
                        mMessageDialog.dismiss();
                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMessageDialog.dismiss();
                    }
                }).build();
        mMessageDialog.show();
    }
    /**
     * Loads the gift list every time the gift button is pressed and builds a new dialog from it.
     * On failure or exception nothing is shown.
     */
    private void getGiftData() {
        MainManager.getGiftBeans(this, new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GiftListBean result) {
                mGiftDialog = new BottomGiftDialog(AgoraWithFUVideoActivity.this, R.style.SelectiveDialog);
                mGiftDialog.setGiftListBean(result);
                mGiftDialog.setOnGiftItemClickedListener(new BottomGiftDialog.OnGiftItemClickedListener() {
                    @Override
                    public void onGiftClicked(final DialogGiftBean dialogGiftBean) {
                        if (dialogGiftBean != null) {
                            mGiftDialog.dismiss();
                            sendGift(dialogGiftBean.getId());
                        }
                    }

                    @Override
                    public void onWalletClicked() {
                        Intent intent = new Intent(AgoraWithFUVideoActivity.this, CaibeiRechargeActivity.class);
                        startActivity(intent);
                    }
                });
                mGiftDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        hideKeyBoard();
                        // The lift is applied 100 ms after the dialog shows, after hideKeyBoard
                        // has been called. Dismissing the dialog lowers the layout again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator.ofFloat(mRlDealLayout, "translationY", 0, -mDialogHeight).setDuration(0).start();
                            }
                        }, 100);
                    }
                });
                mGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ObjectAnimator.ofFloat(mRlDealLayout, "translationY", -mDialogHeight, -0).setDuration(0).start();
                    }
                });
                mGiftDialog.show();
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }


    /**
     * A single handler for every button. Each ringing button stops the ringtone before it sends
     * its request.
     */
    @Override
    public void onClick(View v) {
        if (v == mCallerCancelButton) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            callerCancelVideo();
        } else if (v == mCalleeCancelButton) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            calleeRefuseVideo();
        } else if (v == mCalleeAnswerButton) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            calleeAgreeVideo();
        } else if (v == mVideoEnd) {
            showLeaveMessage();
        } else if (v == mVideoCameraSwitcher) {
            // Switch camera
            preprocessor.skipFrame();
            mVideoManager.switchCamera();
            // isCameraSwitch only decides which icon is shown, and it flips after each switch.
            if (isCameraSwitch) {
                mVideoCameraSwitcher.setImageResource(R.drawable.ic_camera_switch_direction);
            } else {
                mVideoCameraSwitcher.setImageResource(R.drawable.ic_video_photo);
            }
            isCameraSwitch = !isCameraSwitch;
        } else if (v == mVideoSwitcher) {
            // Passing enableVideo mutes the stream when video is on and unmutes it when video is
            // off. Turning video off while the local view is main first moves the remote view to
            // full screen and then hides the local view.
            getRtcEngine().muteLocalVideoStream(enableVideo);
            if (!enableVideo) {
                mVideoSwitcher.setImageResource(R.drawable.ic_video_video);
                mLocalVideoView.setVisibility(View.VISIBLE);

            } else {
                mVideoSwitcher.setImageResource(R.drawable.ic_camera_switch_off);
                //本地人为主画面
                if (isLocalMain) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                    layoutParams.height = convert(160);
                    layoutParams.width = convert(90);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.rightMargin = convert(16);
                    layoutParams.topMargin = convert(34);
                    mLocalVideoView.setLayoutParams(layoutParams);
                    mLocalVideoView.bringToFront();
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
                    layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams1.rightMargin = 0;
                    layoutParams1.topMargin = 0;
                    mRemoteVideoView.setLayoutParams(layoutParams1);
                    mRemoteVideoView.getParent().requestLayout();
                    isLocalMain = !isLocalMain;
                }
                mLocalVideoView.setVisibility(View.GONE);
            }
            enableVideo = !enableVideo;
        } else if (v == mVideoMuteSwitcher) {
            // isMute true means audio is currently disabled, so a press re-enables it.
            if (isMute) {
                mVideoMuteSwitcher.setImageResource(R.drawable.ic_video_sound1);
                getRtcEngine().enableAudio();
            } else {
                mVideoMuteSwitcher.setImageResource(R.drawable.ic_video_sound0);
                getRtcEngine().disableAudio();
            }
            isMute = !isMute;
        } else if (v == mVideoGift) {
            getGiftData();
        } else if (v == mVideoChat) {
            // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown. The
            // keyboard listener then shows or hides the input row.
            mLlEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        } else if (v == mIvVideoBeauty) {
            //显示美颜面板，隐藏操作栏和时间栏
            mLlBeautyContainer.setVisibility(View.VISIBLE);
            mRlDealLayout.setVisibility(View.GONE);
            mLlShowTime.setVisibility(View.GONE);
            hideKeyBoard();
        } else if (v == mEditSubmitButton) {
            // chatText is null after the field is emptied, so an empty submit sends nothing.
            // Clearing the field runs the watcher, which sets chatText back to null.
            if (!TextUtils.isEmpty(chatText)) {
                submitMessage(chatText);
                mChatEdit.setText("");
            }
        } else if (v == mVideoFinish) {
            // Ends the call locally: it leaves the channel and closes the screen without sending a
            // hangup request.
            leave();
            finish();
        } else if (v == mLlRemainTime) {
            // Opened for a result, so that a successful recharge sends cancalltime.
            startActivityForResult(new Intent(this, CaibeiRechargeActivity.class), REQUEST_RECHARGE);
        }else if(v ==mIv_guard){
            // Only the caller has a dialog to show.
            if(isCaller)
                mGuardDialog.show();
        }
    }

    /**
     * Makes the current small view full screen and shrinks the other to a 90x160 dp overlay, 16 dp
     * from the right and 34 dp from the top, brought to the front. isLocalMain flips at the end,
     * and the callers check it beforehand to pick the direction.
     */
    private void swapLocalRemoteDisplay() {
        if (isLocalMain) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            layoutParams.height = convert(160);
            layoutParams.width = convert(90);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.rightMargin = convert(16);
            layoutParams.topMargin = convert(34);
            mLocalVideoView.setLayoutParams(layoutParams);
            mLocalVideoView.bringToFront();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams1.rightMargin = 0;
            layoutParams1.topMargin = 0;
            mRemoteVideoView.setLayoutParams(layoutParams1);
            mRemoteVideoView.getParent().requestLayout();
        } else {

            // Removing the alignment rules matters because they stay on the params object and
            // would otherwise pin the full-size view to the corner.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            mLocalVideoView.setLayoutParams(layoutParams);
            mLocalVideoView.getParent().requestLayout();

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            layoutParams1.height = convert(160);
            layoutParams1.width = convert(90);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams1.rightMargin = convert(16);
            layoutParams1.topMargin = convert(34);
            mRemoteVideoView.setLayoutParams(layoutParams1);


            mRemoteVideoView.bringToFront();

        }
        isLocalMain = !isLocalMain;
    }

    /**
     * Converts dp to px; for example, 160 dp at density 3.0 is 480 px. The float result is
     * truncated.
     */
    private int convert(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
    }

    /**
     * Each call request has the same shape: a request bean with a method name and the room id,
     * sent over the call socket. This one answers an incoming call.
     */
    private void calleeAgreeVideo() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        webSocketRequestBean.setMethod("agree");
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    /**
     * Declines an incoming call; sent by the refuse button and by back before the call starts.
     */
    private void calleeRefuseVideo() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        webSocketRequestBean.setMethod("refuse");
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    /**
     * Withdraws the caller's ringing request; sent by the cancel button and by back before the
     * call starts.
     */
    private void callerCancelVideo() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        webSocketRequestBean.setMethod("cancel");
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    /**
     * Ends a live call; sent from the confirmation dialog.
     */
    private void hangUpVideo() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        webSocketRequestBean.setMethod("hangup");
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    /**
     * Sent every 30 s through mHandler. Server heartbeat messages, handled in onMessage, keep
     * count from reaching 0.
     */
    private void sendHeartbeat() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setMethod("heartbeat");
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    /**
     * Sends chat text with the room id. The text is not added to the local list here, so it
     * appears only if a notice for it comes back over the socket.
     */
    public void submitMessage(String chat) {
        WebSocketRequestBean<TextBean> webSocketRequestBean = new WebSocketRequestBean<>();
        TextBean textBean = new TextBean();
        textBean.setTxt(chat);
        textBean.setRoom_id(mRoomId);

        webSocketRequestBean.setMethod("message");
        webSocketRequestBean.setData(textBean);
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }


    /**
     * Always sends one of the chosen gift, with the id converted to a string.
     */
    private void sendGift(int id) {
        WebSocketRequestBean<GiftBean> webSocketRequestBean = new WebSocketRequestBean<>();
        GiftBean giftBean = new GiftBean();
        giftBean.setGift_count(1);
        giftBean.setGift_id(id + "");
        giftBean.setRoom_id(mRoomId);

        webSocketRequestBean.setMethod("gift");
        webSocketRequestBean.setData(giftBean);
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }
    // 充值后 发送socket
    private void sendRechargeSucceed() {
        // A reply with method cancalltime is shown in the remaining-time bar by onMessage.
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setMethod("cancalltime");
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    //   video_layout  添加  接收端画面view
    private void setupRemoteVideo(int uid) {
        // A new SurfaceView for the uid replaces the previous one. RENDER_MODE_HIDDEN fills the view
        // and crops what overflows.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
        getRtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        mRemoteVideoView.removeAllViews();
        mRemoteVideoView.addView(surfaceView);
    }

    /**
     * Builds a texture source with no shared EGL context, 640x480 and NV21 pixels, and gives it to
     * the worker. The engine receives RtcVideoConsumer as its video source.
     */
    private void setRtcVideos() {
        // 修改视频源（使用自定义视频源）
        mSource = new MyTextureSource(null, 640, 480);
        ((MyTextureSource) mSource).setPixelFormat(MediaIO.PixelFormat.NV21);
        getWorker().setVideoSource(mSource);
        getRtcEngine().setVideoSource(new RtcVideoConsumer());
    }


    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /**
     * Engine callbacks arrive off the main thread, so the view work is posted to it. The remote
     * renderer is created only once the first decoded frame arrives.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {// 第一次接收端画面加载出来
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupRemoteVideo(uid);
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    /**
     * mMuted is set before the post, so shootScreen sees it on its next tick. Muting while the
     * remote view is main makes the local view main before hiding the remote one; unmuting builds
     * a fresh renderer for the uid.
     */
    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
        mMuted = muted;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (muted) {
                    //远端为主画面时切换为本地人主画面
                    if (!isLocalMain) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.rightMargin = 0;
                        layoutParams.topMargin = 0;
                        mLocalVideoView.setLayoutParams(layoutParams);
                        mLocalVideoView.getParent().requestLayout();
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
                        layoutParams1.height = convert(160);
                        layoutParams1.width = convert(90);
                        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams1.rightMargin = convert(16);
                        layoutParams1.topMargin = convert(34);
                        mRemoteVideoView.setLayoutParams(layoutParams1);
                        mRemoteVideoView.bringToFront();
                        isLocalMain = !isLocalMain;
                    }
                    mRemoteVideoView.setVisibility(View.GONE);
                } else {
                    setupRemoteVideo(uid);
                    mRemoteVideoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    /**
     * All engine access goes through the application's worker thread, which onCreate creates
     * before first use.
     */
    protected RtcEngine getRtcEngine() {
        return BaseApplication.getInstance().getWorkerThread().getRtcEngine();
    }

    protected final WorkerThread getWorker() {
        return BaseApplication.getInstance().getWorkerThread();
    }

    protected final EngineConfig getConfig() {
        return BaseApplication.getInstance().getWorkerThread().getEngineConfig();
    }

    protected final MyRtcEngineEventHandler getEventHandler() {
        return BaseApplication.getInstance().getWorkerThread().eventHandler();
    }


    /**
     * Tap tracking for the two views' double-tap detection: clickCount belongs to the remote view
     * and localClickCount to the local one. Each resets to 0 after a double tap.
     */
    private long firstClick = 0;
    private long secondClick = 0;
    private long localFirstClick = 0;
    private long localSecondClick = 0;
    private int clickCount = 0;
    private int localClickCount = 0;
    /**
     * True while the control bars are on screen. Both views' gestures share it.
     */
    private boolean isScreen = true;
    private float remoteX1 = 0;
    private float remoteX2 = 0;
    private float localX1 = 0;
    private float localX2 = 0;
    /**
     * Seconds already billed before startvideo, taken from its data and added to the call clock.
     */
    private int mRoomDuration;
    /**
     * Latest text to send, or null when the field is empty.
     */
    private String chatText;
    private int mDialogHeight;

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Picks the renderer orientation from the axis that most of gravity falls on, once either axis
     * exceeds 3 m/s². For example, ax 1 and ay 9.5 give 90, and ax -9 with ay 2 gives 180. Lying
     * flat keeps both axes under 3, so the last orientation stays.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = sensorEvent.values;
            float ax = values[0];
            float ay = sensorEvent.values[1];
            float az = sensorEvent.values[2];

            if (Math.abs(ax) > 3 || Math.abs(ay) > 3) {
                if (Math.abs(ax) > Math.abs(ay)) {
                    if (ax > 0) {
                        mFURenderer.setDeviceOrientation(0);
                    } else {
                        mFURenderer.setDeviceOrientation(180);
                    }
                } else {
                    if (ay > 0) {
                        mFURenderer.setDeviceOrientation(90);
                    } else {
                        mFURenderer.setDeviceOrientation(270);
                    }
                }
            }
        }
    }

    /**
     * Only a successful return from the recharge screen is reported back to the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RECHARGE && resultCode == RESULT_OK) {
            sendRechargeSucceed();
        }
    }



    /**
     * Created on the activity's constructing thread, which is the main thread, so timer threads
     * use it to reach the UI. What 0 sends a heartbeat, 1 lowers the liveness count, and 4 sets
     * the duration text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                sendHeartbeat();
            } else if (msg.what == 1) {
                count--;
                if (count == 0) {  //说明 在40s内未收到服务器心跳回传,断开和服务器连接,并从新建立连接
                    // stopTimer nulls the timers, so the reconnected socket's onOpen and the next
                    // heartbeat can create new ones.
                    stopTimer();
                    MainManager.reconnectWebSocket(mSocketUrl + "&reconnect=1");
                }
            } else if (msg.what == 4) {
                mVideoDuration.setText("" + msg.obj);
            } else if (msg.what == 5) {
                int remainTime = (int) msg.obj;
            }
        }
    };
    /**
     * Schedules socket reconnects. stopAdvisory clears and nulls it.
     */
    private Handler mReHandler = new Handler();

    /***** 视频 *****/
    private void initCsvUtil(Context context) {
        // Builds the per-call CSV log. The folder name is the date and time with separators
        // removed, leaving fourteen digits, and the file name adds a timestamp to the millisecond.
        // The header lists the renderer version, device maker and model, fixed processing and
        // encoding labels, and the encode and capture constants.
        mCSVUtils = new CSVUtils(context);

        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        String date = dfDate.format(new Date(System.currentTimeMillis()));
        date = date.replaceAll("-", "");
        date = date.replaceAll("_", "");

        SimpleDateFormat dfTime = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String time = dfTime.format(new Date());

        String filePath = Constant.filePath + date + File.separator + "excel-" + time + ".csv";

        StringBuilder headerInfo = new StringBuilder();
        headerInfo.append("version：").append(FURenderer.getInstance().getVersion()).append(",")
                .append("机型：").append(Build.MANUFACTURER).append(Build.MODEL).append(",")
                .append("处理方式：").append("双输入纹理输出").append(",")
                .append("编码方式：").append( "硬件编码").append(",")
                .append("编码分辨率：").append(ENCODE_FRAME_WIDTH).append("x").append(ENCODE_FRAME_HEIGHT).append(",")
                .append("编码帧率：").append(ENCODE_FRAME_FPS).append(",")
                .append("编码码率：").append(ENCODE_FRAME_BITRATE).append(",")
                .append("预览分辨率：").append(CAPTURE_WIDTH).append("x").append(CAPTURE_HEIGHT).append(",")
                .append("预览帧率：").append(CAPTURE_FRAME_RATE).append(",");

        mCSVUtils.initHeader(filePath, headerInfo);
        // The CSV helper is also attached to the application's RTC event handler.
        mCSVUtils.setRtcEngineEventHandler(((BaseApplication) getApplication()).getRtcEventHandler());
    }



    /**
     * Custom texture source that reports byte-array buffers. It stores the engine's frame consumer
     * when opened and tracks whether capture is running.
     */
    private class MyTextureSource extends TextureSource {
        public MyTextureSource(EglBase.Context shared_context, int width, int height) {
            super(shared_context, width, height);
        }

        @Override
        protected boolean onCapturerOpened() {
            // Returning true accepts the open; the consumer taken from the source is copied into
            // the activity field.
            mIVideoFrameConsumer = mConsumer.get();
            return true;
        }

        @Override
        protected boolean onCapturerStarted() {
            mVideoFrameConsumerReady = true;
            return true;
        }

        @Override
        protected void onCapturerStopped() {
            mVideoFrameConsumerReady = false;
        }

        @Override
        protected void onCapturerClosed() {
            mVideoFrameConsumerReady = false;
        }

        /**
         * These overwrite the size given to the constructor, which is 640x480 from setRtcVideos.
         */
        public void setWidth(int width) {
            this.mWidth = width;
        }

        public void setHeight(int height) {
            this.mHeight = height;
        }

        @Override
        public int getBufferType() {
            return MediaIO.BufferType.BYTE_ARRAY.intValue();
        }

        /**
         * Stores the format as its integer code in the inherited field. setRtcVideos sets NV21.
         */
        public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
            mPixelFormat = pixelFormat.intValue();
        }
    }
}
