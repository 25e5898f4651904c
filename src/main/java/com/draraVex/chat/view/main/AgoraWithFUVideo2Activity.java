/*
 * Runs one side of a paid one-to-one video call. A WebSocket to the call server drives the call
 * state, an RTC engine carries the audio and video, and a face-beauty preprocessor filters the
 * local camera. onCreate reads the intent extras, builds the views and the camera pipeline, and
 * opens the socket once permissions are granted. Server messages named request, response,
 * startvideo and hangup then move the screen from ringing to in-call to closed; the buttons only
 * send requests and wait for those replies. A one-second call timer drives both the duration label
 * and periodic screenshots of the remote picture, which are posted for checking. Teardown runs in
 * leave and again in onDestroy, and each timer step null-checks and clears its field, so the
 * second pass finds nothing left to cancel.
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
import android.view.ViewGroup;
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
 * 视频通话界面
 */
public class AgoraWithFUVideo2Activity extends BaseActivity implements View.OnClickListener, RtcEngineEventHandler, SensorEventListener {
    private final static String TAG = "wwl";

    /**
     * Camera capture settings passed to the video manager in initVideoModule and also written into
     * the CSV header; the ENCODE_ values below appear only in that header.
     */
    private static final int CAPTURE_FRAME_RATE = 24;
    private static final int CAPTURE_WIDTH = 1280;
    private static final int CAPTURE_HEIGHT = 720;
    private static final int ENCODE_FRAME_WIDTH = 960;
    private static final int ENCODE_FRAME_HEIGHT = 540;
    private static final int ENCODE_FRAME_BITRATE = 1000;
    private static final int ENCODE_FRAME_FPS = 30;

    /**
     * View fields bound in initView. mRlVideoStartLayout holds the ringing screen and
     * mRlVideoLayout the in-call screen; startvideo swaps one for the other.
     */
    private SimpleDraweeView mBackground;
    private RelativeLayout mVideoStartLayout;
    private SimpleDraweeView mStartPhoto;
    private TextView mStartName;
    private TextView mStartCost;
    private TextView mStartCountDownTimeText;
    private TextView mStartHint;
    private View mCallerCancelButton;
    private Button mCalleeCancelButton;
    private Button mCalleeAnswerButton;
    private FrameLayout mRemoteVideoView;
    private TextureView mLocalVideoView;
    private LinearLayout mBackAndCost;
    private ImageView mVideoEnd;
    private TextView mVideoDuration;
    private LinearLayout mVideoSocialBoard;
    private ImageView mVideoCameraSwitcher;
    private ImageView mVideoSwitcher;
    private ImageView mVideoMuteSwitcher;
    private ImageView mVideoChat;
    private ImageView mVideoGift;
    private LoadMoreListView mVideoChatList;
    private LinearLayout mLlBeautyContainer;
    private ImageView mIvVideoBeauty;
    private RelativeLayout mRlVideoStartLayout;
    private RelativeLayout mRlVideoLayout;
    private RelativeLayout mRlDealLayout;
    private LinearLayout mLlEdit;
    private EditText mChatEdit;
    private TextView mEditSubmitButton;
    private LinearLayout mLlShowTime;
    private ImageView mVideoFinish;
    private View mLlRemainTime;
    private TextView mTvRemainTime;
    private ImageView mIv_guard;
    private String mAvatar;
    private String mNickName;
    private String mPrice;
    /**
     * Base socket address. connectSocket appends "&reconnect=0" for the first connection and
     * retries append "&reconnect=1", so the value is expected to already end in a query string.
     */
    private String mSocketUrl;
    /**
     * Room id from the intent, default 0. It is sent with every socket request and, as a string,
     * names the RTC channel joined in initUIAndEvent.
     */
    private int mRoomId;
    private BottomGiftDialog mGiftDialog;
    /**
     * Seconds left before the socket watchdog reconnects. Every heartbeat reply resets it to 40,
     * and countTimer lowers it once a second through mHandler message 1. Example: the replies
     * stop, 40 ticks later it reaches 0, both timers are stopped and a reconnect is requested.
     */
    private int count = 40;
    /**
     * True while the local video stream is being sent. mVideoSwitcher passes the current value to
     * muteLocalVideoStream and then flips it.
     */
    private boolean enableVideo = true;
    /**
     * Set from the intent. It picks which ringing buttons appear, whether the guard entry is
     * offered, which screenshot endpoint is used, and which hangup toast is shown.
     */
    private boolean isCaller;
    private int mDialogHeight;
    private int mToUid;
    /**
     * The adapter shares mChatBeanList. Notice messages append to it, keep only the five newest
     * and then refresh the adapter.
     */
    private VideoAdapter mVideoChatAdapter;
    private List<WebSocketChatBean> mChatBeanList = new ArrayList<>();
    /**
     * Last accepted chat input, maintained by the TextWatcher in initView and read by the submit
     * button.
     */
    private String chatText;
    /**
     * Set when startvideo arrives. From then on the back key asks before hanging up, instead of
     * cancelling or refusing the call.
     */
    private boolean isStarted;
    /**
     * Whether the remote side has turned off its video, from onUserMuteVideo. Callee-side
     * screenshots are skipped while it is true.
     */
    private boolean mMuted = false;
    /**
     * Seconds of the call that the server reports as already elapsed on startvideo. The call timer
     * adds it to the local elapsed time, so both the label and the detection windows continue from
     * the server's count.
     */
    private int mRoomDuration;
    /**
     * Elapsed-realtime value taken when the call timer starts; it is not affected by wall-clock
     * changes.
     */
    private long mBaseTime;
    private Timer mCallingTimer;
    private TimerTask mCallingTimerTask;
    private int mRemainTime;
    private Timer mRemainTimer;
    private TimerTask mRemainTimerTask;
    private Timer heartTimer;
    private TimerTask heartTask;
    private Timer countTimer;
    private TimerTask countTask;
    /**
     * Posts delayed socket retries. stopAdvisory clears it and sets it to null, and after that
     * onFailure schedules nothing.
     */
    private Handler mReHandler = new Handler();
    /**
     * Cleared for the rest of the activity when the server answers a screenshot with is_upload
     * other than 1; shootScreen returns at once while it is false.
     */
    private boolean needChatShoot = true;
    /**
     * Request code for the recharge screen opened from the remaining-time bar; a RESULT_OK reply
     * under this code triggers sendRechargeSucceed.
     */
    private int REQUEST_RECHARGE = 1005;
    private BaseMessageDialog mMessageDialog;
    /**
     * Detection settings copied from the optional intent bean. When the bean is absent they all
     * stay 0, and shootScreen then stops at its isOpenDetection check.
     */
    private int isOpenDetection;
    private List<PornCheckBeanV2.PornCheckV2> mPornCheckV2List;
    private int detectionTime;
    private int check_from_user;
    /**
     * Guard values from the intent, shown in the guard dialog. A successful guard purchase
     * replaces them in the dialog with the server's new values.
     */
    private int mDiff_num;
    private int mGuard_price;
    private GuardDialog mGuardDialog;

    /**
     * Three-minute ringing countdown ticking every second; the label shows the whole seconds left,
     * counting down from about 180. request and response start it and startvideo cancels it. leave
     * and onDestroy also set it to null, so the null checks before start() skip it after teardown.
     */
    private CountDownTimer mStartCountDownTimer = new CountDownTimer(3 * 60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            // Integer division drops the milliseconds, so 179 600 ms left shows as 179.
            mStartCountDownTimeText.setText((l / 1000) + "");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, only the countdown and hint are hidden. Ending the call is
            // left to the server's hangup message.
            mStartCountDownTimeText.setVisibility(View.GONE);
            mStartHint.setVisibility(View.GONE);
        }
    };

    /**
     * Created together with the activity on the main thread, so its messages run there. Timer
     * threads post to it: 0 sends a heartbeat, 1 lowers the watchdog counter, and 4 carries the
     * formatted duration text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                sendHeartbeat();
            } else if (msg.what == 1) {
                count -= 1;
                // The check is for exactly zero. stopTimer clears both the heartbeat and the
                // watchdog, so the onOpen of the new connection can create them again.
                if (count == 0) {
                    stopTimer();
                    MainManager.reconnectWebSocket(mSocketUrl + "&reconnect=1");
                }
            } else if (msg.what == 4) {
                mVideoDuration.setText(msg.obj + "");
            } else if (msg.what == 5) {
                int remainTime = (int) msg.obj;
            }
        }

    };

    /**
     * Encodes the bitmap as JPEG and returns Base64 text, trying to get it to at most 30 KB by
     * integer division, that is under 31 744 bytes. The first attempt uses quality 100; while the
     * result is larger, it retries at 50, then 45, 40 and so on down to 5. After the attempt at 5
     * it stops whatever the size. Example: 120 KB at 100, 45 KB at 50 and 28 KB at 45 returns the
     * 45 result.
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The stream is reset before each retry, so it only ever holds the latest attempt.
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 参数100表示不压缩
        int options = 50;
        while (bos.toByteArray().length / 1024 > 30) {
            // 循环判断如果压缩后图片是否大于30kb,大于继续压缩
            bos.reset();// 重置baos即清空baos
            bit.compress(Bitmap.CompressFormat.JPEG, options, bos);
            if (options > 5) {
                options -= 5;// 每次都减少5
            } else {
                // 已压到最低质量，不再继续
                break;
            }
        }
        byte[] b = bos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output, and the upload receives that text
        // unchanged.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * Order matters here: the window flags, then the worker thread and intent values, then the
     * views and camera, then the socket once permissions are granted. The beauty data object is
     * created last and is only read by saveBeaty on back or destroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ogora_with_fu_new);

        Window window = getWindow();
        // Keeps the screen on and shows the call over the lock screen, turning the screen on and
        // dismissing the keyguard. FLAG_SECURE also blocks system screenshots and display on
        // non-secure screens.
        int bits = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        window.addFlags(bits);

        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;

        window.getDecorView().setSystemUiVisibility(uiOptions);

        Log.v(TAG, "nan");


        // Screen width in pixels, used as the distance the control panels slide off to the left.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = outMetrics.widthPixels;

        // Marks the application as in a video call and starts its worker thread. getRtcEngine,
        // getWorker, getConfig and getEventHandler all read from that worker, so this must run
        // before the enableAudio call below.
        BaseApplication.getInstance().setVideo(true);
        BaseApplication.getInstance().initWorkerThread();
        hideTitleBar();
        // Must come before initView, which reads isCaller, the avatar, the nickname and the guard
        // prices.
        getIntentValue();
        // Looping ringtone. The request and response messages start it; answering, cancelling,
        // startvideo and leave stop it; onDestroy releases it.
        mMediaPlayer = MediaPlayer.create(this, R.raw.call_bg);
        mMediaPlayer.setLooping(true);
        getRtcEngine().enableAudio();

        initView();
        // connectSocket is called only from onPermissionGranted. Without these grants no socket
        // opens and no call message arrives.
        PermissionHelper.request(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new AbsPermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                connectSocket();
            }
        });
        //美颜数据model
        fuDiskFaceBeautyData = new FUDiskFaceBeautyData();
    }


    /**
     * Runs on every return to the foreground. It restarts the capture that onPause stopped, and it
     * registers the accelerometer that keeps the renderer's orientation current; onPause removes
     * that listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the incoming-call notification whenever the screen comes forward.
        notificationManager.cancel(MainActivity.mCallID);

        Sensor defaultSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL);


        // preprocessor and mVideoManager are set by initVideoModule during onCreate, which always
        // runs before onResume.
        preprocessor.setRenderEnable(true);
        mVideoManager.startCapture();

        if (mFURenderer != null) {
            mFaceUnityDataFactory.bindCurrentRenderer(true);
        }

        // Tells the messaging SDK the user is viewing all sessions; onPause sets this back to
        // none.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }


    @Override
    protected void onPause() {
        // Only the capture stops here. The preprocessor's render flag stays set and onResume
        // enables it again.
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        mSensorManager.unregisterListener(this);
        mVideoManager.stopCapture();

    }

    /**
     * Copies the launch extras into fields. Missing int extras become 0, and missing strings and
     * the detection bean become null.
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
        PornCheckBeanV2 porn_check_bean_v2 = (PornCheckBeanV2) intent.getSerializableExtra("porn_check_bean_v2");
        mPornCheckBeanV2 = porn_check_bean_v2;
        // The detection bean is optional; without it, every detection field keeps its default of
        // 0.
        if (porn_check_bean_v2 != null) {
            isOpenDetection = porn_check_bean_v2.getIs_open();
            detectionTime = porn_check_bean_v2.getInterval();
            mPornCheckV2List = porn_check_bean_v2.getPeriodArray();
            check_from_user = porn_check_bean_v2.getCheck_from_user();
        }

        mDiff_num = intent.getIntExtra("diff_num", 0);
        mGuard_price = intent.getIntExtra("guard_price", 0);

    }

    /**
     * Binds the views, sets up the guard entry for the caller, and wires the click listeners, tap
     * and swipe gestures, chat list and keyboard listener. It then creates the sensor manager, the
     * CSV helper and the camera module. initCsvUtil has to run before initVideoModule, because
     * initVideoModule passes mCSVUtils to the preprocessor.
     */
    private void initView() {
        mBackground = (SimpleDraweeView) findViewById(R.id.video_background);
        mVideoStartLayout = (RelativeLayout) findViewById(R.id.video_start_layout);
        mStartPhoto = (SimpleDraweeView) findViewById(R.id.video_start_photo);
        mStartName = (TextView) findViewById(R.id.video_start_name);
        mStartCost = (TextView) findViewById(R.id.video_start_cost);
        mStartCountDownTimeText = (TextView) findViewById(R.id.video_start_count_down);
        mStartHint = (TextView) findViewById(R.id.video_start_hint);
        mCallerCancelButton = findViewById(R.id.video_caller_cancel);
        mCalleeCancelButton = (Button) findViewById(R.id.video_callee_cancel);
        mCalleeAnswerButton = (Button) findViewById(R.id.video_callee_answer);
        mRemoteVideoView = (FrameLayout) findViewById(R.id.video_remote_view);
        mLocalVideoView = (TextureView) findViewById(R.id.video_recent_view);
        mBackAndCost = (LinearLayout) findViewById(R.id.ll_back_and_cost);
        mVideoEnd = (ImageView) findViewById(R.id.video_end);
        mVideoDuration = (TextView) findViewById(R.id.video_remote_duration);
        mVideoSocialBoard = (LinearLayout) findViewById(R.id.video_social_board);
        mVideoCameraSwitcher = (ImageView) findViewById(R.id.video_shoot);
        mVideoSwitcher = (ImageView) findViewById(R.id.video_open_camera);
        mVideoMuteSwitcher = (ImageView) findViewById(R.id.video_mute);
        mVideoGift = (ImageView) findViewById(R.id.video_gift);
        mVideoChatList = (LoadMoreListView) findViewById(R.id.video_social_list);
        mVideoChat = (ImageView) findViewById(R.id.video_chat);
        mLlBeautyContainer = (LinearLayout) findViewById(R.id.ll_beauty_container);
        mIvVideoBeauty = (ImageView) findViewById(R.id.iv_video_beauty);
        mRlVideoStartLayout = (RelativeLayout) findViewById(R.id.rl_video_start_layout);
        mRlVideoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        mRlDealLayout = (RelativeLayout) findViewById(R.id.rl_deal_layout);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mChatEdit = (EditText) findViewById(R.id.edit_edit);
        mEditSubmitButton = (TextView) findViewById(R.id.edit_submit_button);
        mLlShowTime = (LinearLayout) findViewById(R.id.ll_show_time);
        mVideoFinish = (ImageView) findViewById(R.id.video_finish);
        mLlRemainTime = findViewById(R.id.ll_remain_time);
        mTvRemainTime = (TextView) findViewById(R.id.tv_remain_time);
        mIv_guard = (ImageView) findViewById(R.id.iv_guard);

        // Only the caller gets the guard button and dialog. For the callee mGuardDialog stays
        // null, and onClick checks isCaller again before showing it.
        if (isCaller) {
            mIv_guard.setVisibility(View.VISIBLE);
            mGuardDialog = new GuardDialog(this);
            mGuardDialog.setData(mGuard_price, mDiff_num + "");
            mGuardDialog.setOnClickGuard(new GuardDialog.OnClickGuard() {
                @Override
                public void onClickGuard(int month, String price) {
                    if (mGuardDialog != null) {
                        mGuardDialog.dismiss();
                    }
                    guard(mToUid, mRoomId, month, price);
                }
            });
        } else {
            mIv_guard.setVisibility(View.GONE);
        }
        // Both images load the avatar path appended to a fixed media host.
        mBackground.setImageURI("https://media.example/" + mAvatar);
        mStartPhoto.setImageURI("https://media.example/" + mAvatar);
        mStartName.setText(mNickName);

        // 288 dp is the distance the control panel moves up while the gift dialog is open.
        mDialogHeight = UiUtils.dip2px(this, 288);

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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String toString = editable.toString();
                // Text of 200 characters or more leaves chatText unchanged; an emptied field
                // leaves nothing to send. Accepted text is trimmed.
                if (!TextUtils.isEmpty(toString) && toString.length() < 200) {
                    chatText = toString.trim();
                } else if (TextUtils.isEmpty(toString)) {
                    chatText = null;
                }
            }
        });


        // Gestures on the remote picture. A first tap while the remote picture is the small tile
        // (isLocalMain) swaps the two views. Two taps within 500 ms slide the controls and the
        // timer bar in or out. A horizontal swipe of more than 100 px hides them when leftward and
        // shows them when rightward. Returning true consumes every event.
        mRemoteVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    remoteX1 = motionEvent.getX();
                    clickCount++;
                    hideKeyBoard();
                    // Any tap while the beauty panel is open closes it and brings back the
                    // controls and the timer bar.
                    if (mLlBeautyContainer != null && mLlBeautyContainer.getVisibility() == View.VISIBLE) {
                        mLlBeautyContainer.setVisibility(View.GONE);
                        mRlDealLayout.setVisibility(View.VISIBLE);
                        mLlShowTime.setVisibility(View.VISIBLE);
                    }
                    // clickCount counts taps in a possible double tap; it is reset to 0 when a
                    // double tap completes.
                    if (1 == clickCount) {//第一次点击时获取当前第一次的时间
                        firstClick = System.currentTimeMillis();
                        if (isLocalMain) {
                            swapLocalRemoteDisplay();
                        }
                    } else if (2 == clickCount) {
                        // Example: taps at 1000 ms and 1350 ms are 350 ms apart, which toggles the
                        // panels and resets the counter. Taps at 1000 ms and 1800 ms instead make
                        // the second tap the new first tap (firstClick 1800, count 1), and it
                        // swaps the views again if the remote picture is still the small tile.
                        secondClick = System.currentTimeMillis();
                        //如果第两次点击的时间-第一次点击的时间小于五百毫秒的话执行代码
                        if (secondClick - firstClick < 500) {
                            if (isScreen) {
                                isScreen = false;
                                // isScreen true means the panels sit at translationX 0. Animating
                                // to -mWidth moves them fully off the left edge, and back from
                                // -mWidth returns them.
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
                            firstClick = secondClick;
                            clickCount = 1;
                            if (isLocalMain) {
                                swapLocalRemoteDisplay();
                            }
                        }
                        secondClick = 0;
                    }
                }
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    remoteX2 = motionEvent.getX();
                    // Compares the x of the down event with the x of the up event. The isScreen
                    // checks keep a swipe from replaying an animation that starts from the wrong
                    // position.
                    if (remoteX1 - remoteX2 > 100) {
                        if (isScreen) {
                            isScreen = false;
                            ObjectAnimator.ofFloat(mRlDealLayout, "translationX", 0, -mWidth).setDuration(500).start();
                            ObjectAnimator.ofFloat(mLlShowTime, "translationX", 0, -mWidth).setDuration(500).start();
                        }
                    } else if (remoteX2 - remoteX1 > 100) {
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

        // Same gestures as the remote handler, with separate counters and positions. Here a first
        // tap swaps the views when the local picture is the small tile (!isLocalMain).
        mLocalVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    localX1 = motionEvent.getX();
                    localClickCount++;
                    hideKeyBoard();
                    if (mLlBeautyContainer != null && mLlBeautyContainer.getVisibility() == View.VISIBLE) {
                        mLlBeautyContainer.setVisibility(View.GONE);
                        mRlDealLayout.setVisibility(View.VISIBLE);
                        mLlShowTime.setVisibility(View.VISIBLE);
                    }
                    if (1 == localClickCount) {//第一次点击时获取当前第一次的时间
                        localFirstClick = System.currentTimeMillis();
                        if (!isLocalMain) {
                            swapLocalRemoteDisplay();
                        }
                    } else if (2 == localClickCount) {
                        localSecondClick = System.currentTimeMillis();
                        //如果第两次点击的时间-第一次点击的时间小于五百毫秒的话执行代码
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
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    localX2 = motionEvent.getX();
                    if (localX1 - localX2 > 100) {
                        if (isScreen) {
                            isScreen = false;
                            ObjectAnimator.ofFloat(mRlDealLayout, "translationX", 0, -mWidth).setDuration(500).start();
                            ObjectAnimator.ofFloat(mLlShowTime, "translationX", 0, -mWidth).setDuration(500).start();
                        }
                    } else if (localX2 - localX1 > 100) {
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

        // The adapter holds the same list object that the notice handler changes, so
        // notifyDataSetChanged is enough to show new entries.
        mVideoChatAdapter = new VideoAdapter(this);
        mVideoChatAdapter.setChatBeanList(mChatBeanList);
        mVideoChatList.setAdapter(mVideoChatAdapter);
        // The list is used as a plain list: the empty view and the load-more footer are removed.
        mVideoChatList.dimissEmptyView();
        mVideoChatList.removeFooterView(mVideoChatList.getLoadMoreView());

        // 软键盘弹起
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // The edit bar is visible only while the keyboard is up. The zero-length 0→0
            // animations keep its translationY pinned at 0.
            @Override
            public void keyBoardShow(int height) {

                Log.v("wwls", "keyBoardShow height =" + height);
                mLlEdit.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mLlEdit, "translationY", 0, 0).setDuration(0).start();
            }

            @Override
            public void keyBoardHide(int height) {

                Log.v("wwls", "keyBoardHide height =" + height);
                mLlEdit.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(mLlEdit, "translationY", 0, 0).setDuration(0).start();
            }
        });

        // onResume reads this manager to register the accelerometer.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);


        initCsvUtil(this);
        initVideoModule();
    }

    /**
     * Posts a guard purchase for the given month count and price against the peer and room. On
     * success the dialog shows the updated guard price and diff_num from the server; failures only
     * show a toast.
     */
    private void guard(int tu_aid, int roomId, int month, String price) {
        MainManager.postVideoGuard(this, tu_aid, roomId, month, price, new HttpUiCallBack<VideoGuardBean>() {
            @Override
            public void onSuccess(BaseActivity activity, VideoGuardBean result) {
                if (mGuardDialog != null) {
                    mGuardDialog.setData(result.getGuard_price(), result.getDiff_num() + "");
                }
                MaleToast.showMessage(activity, "守护成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showFailureMsg(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showFailureMsg(activity, "守护失败");
            }
        });
    }


    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, which hides the keyboard whether or not that field
        // has focus.
        imm.hideSoftInputFromWindow(mChatEdit.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Opens the call socket with reconnect=0 and handles each event. onOpen starts the heartbeat,
     * onMessage parses replies into UI changes, and onFailure schedules a retry.
     * MainManager.sendWebSocketMessage, used by every request method below, relies on this
     * connection.
     */
    private void connectSocket() {
        MainManager.createWebSocket(new CaiWebSocket.WebSocketListener() {
            @Override
            public void onOpen() {
                // The timers are created only when both are null, so a later open does not stack a
                // second heartbeat. stopTimer sets them back to null so that a new connection can
                // start them again. A delay of 0 with a period of 30 000 sends the first heartbeat
                // at once, then one every 30 s.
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
                    heartTimer.schedule(heartTask, 0, 30000);
                }
            }

            @Override
            public void onMessage(String text) {

                Gson gson = new Gson();

                // Every "@@" is removed before parsing, and the method field picks the branch.
                // Switching on a null method string throws NullPointerException.
                String replace = text.replaceAll("@@", "");
                Log.d("nail", "onMessage: " + replace);

                WebSocketResultBean webSocketResultBean = gson.fromJson(replace, WebSocketResultBean.class);

                String method = webSocketResultBean.getMethod();
                switch (method) {
                    case "heartbeat":
                        // Each reply refills the watchdog to 40 seconds. The first reply also
                        // starts the one-second tick, which keeps running until stopTimer.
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
                    case "updatetip":
                        // Replaces the hint text on the ringing screen.
                        WebSocketResultBean<TipBean> tipBeanWebSocketResultBean = gson.fromJson(replace, new TypeToken<WebSocketResultBean<TipBean>>() {
                        }.getType());
                        TipBean data = tipBeanWebSocketResultBean.getData();
                        mStartHint.setText(data.getTip());
                        break;
                    case "cancalltime":
                        // Shows the remaining callable time sent by the server as hh:mm:ss.
                        // Example: 3725 s gives 01:02:05; hours are not capped, so 360000 s gives
                        // 100:00:00.
                        WebSocketResultBean<TimeRemainingBean> timeRemainingBeanWebSocketResultBean = gson.fromJson(replace, new TypeToken<WebSocketResultBean<TimeRemainingBean>>() {
                        }.getType());
                        mLlRemainTime.setVisibility(View.VISIBLE);
                        TimeRemainingBean data1 = timeRemainingBeanWebSocketResultBean.getData();
                        int tip = data1.getTip();

                        String h = new DecimalFormat("00").format(tip / 3600);

                        String m = new DecimalFormat("00").format(tip % 3600 / 60);

                        String s = new DecimalFormat("00").format(tip % 60);
                        String value = new String(h + ":" + m + ":" + s);
                        mTvRemainTime.setText(value);
                        break;
                    case "notice":
                        WebSocketResultBean<NoticeBean> noticeBeanWebSocketResultBean = gson.fromJson(replace, new TypeToken<WebSocketResultBean<NoticeBean>>() {
                        }.getType());
                        // The notice is wrapped for the chat list. Once six entries exist the
                        // oldest is removed, leaving the five newest.
                        WebSocketChatBean<NoticeBean> beanWebSocketChatBean = new WebSocketChatBean<>();
                        beanWebSocketChatBean.setData(noticeBeanWebSocketResultBean.getData());
                        mChatBeanList.add(beanWebSocketChatBean);
                        if (mChatBeanList.size() > 5) {
                            mChatBeanList.remove(0);
                        }
                        mVideoChatAdapter.notifyDataSetChanged();

                        // For notice type 3 the content string is itself JSON describing a gift. A
                        // non-empty animation path from it plays full screen, loaded from the
                        // media host.
                        if (noticeBeanWebSocketResultBean.getData().getType() == 3) {
                            Gson gson12 = new Gson();
                            NoticeGiftBean contentGiftBean = gson12.fromJson(noticeBeanWebSocketResultBean.getData().getContent(), NoticeGiftBean.class);
                            String giftsvga = contentGiftBean.getGiftsvga();
                            if (!TextUtils.isEmpty(giftsvga)) {
                                SvgAFullScreenDialog instance = SvgAFullScreenDialog.newInstance("https://media.example/" + giftsvga);
                                instance.show(getSupportFragmentManager(), "AgoraWithFUVideo2Activity");
                            }

                        }

                        break;
                    case "request":
                        // This side placed the call and is waiting. It shows the cancel button,
                        // the countdown and the hint, notifies the peer through the messaging SDK,
                        // and plays the ringtone on a separate thread.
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
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.start();
                                }
                            }
                        }).start();
                        break;
                    case "response":
                        // This side is being called. It plays the ringtone and shows the answer
                        // and refuse buttons with the countdown, with the hint hidden.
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
                    case "startvideo":
                        // The call has begun. It stops the ringtone and switches to the in-call
                        // layout; the callee does not get the button that turns local video off.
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

                        // Reset to 0 first, so a missing data object or duration field leaves 0
                        // after the JSONException is caught.
                        mRoomDuration = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(replace);
                            JSONObject data11 = jsonObject.getJSONObject("data");
                            mRoomDuration = data11.getInt("duration");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // initUIAndEvent joins the channel. The call timer starts only after
                        // mRoomDuration is set, because every tick adds it.
                        getRtcEngine().enableAudio();
                        initUIAndEvent();
                        startCallingTimer();
                        if (mStartCountDownTimer != null) {
                            mStartCountDownTimer.cancel();
                        }
                        break;
                    case "hangup":
                        // leave() runs first, stopping the channel, ringtone and timers. The toast
                        // and the choice of screen are then posted to the UI thread.
                        leave();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebSocketResultBean<HangUpBean> hangUpBeanWebSocketResultBean = gson.fromJson(replace, new TypeToken<WebSocketResultBean<HangUpBean>>() {
                                }.getType());
                                HangUpBean data = hangUpBeanWebSocketResultBean.getData();
                                int type = data.getType();
                                // Types 1, 2 and 3 show cancelled, refused and no-answer toasts
                                // and close. Types 4, 5, 6 and 10 also open the finish screen; 11
                                // opens it only for the caller; 7 closes without a toast. For 4/5
                                // and for 10/11 the caller and the callee see opposite messages,
                                // for example in type 4 the caller is told the other side hung up
                                // and the callee that the call ended.
                                switch (type) {
                                    case 1:
                                        MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "已取消");
                                        finish();
                                        break;
                                    case 2:
                                        MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "已拒绝");
                                        finish();
                                        break;
                                    case 3:
                                        MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "超时无应答");
                                        finish();
                                        break;
                                    case 4:
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "对方已挂断");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "通话已结束");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 5:
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "通话已结束");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "对方已挂断");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 6:
                                        MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "费用不足已断开");
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 7:
                                        finish();
                                        break;
                                    case 10:
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "本次视频违规，请遵守平台相关规则");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "因对方视频通话违规系统挂断，请严格遵守平台相关规定。");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 11:
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "因对方视频通话违规系统挂断，请严格遵守平台相关规定。");
                                            toVideoFinish();
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "本次视频违规，请遵守平台相关规则");
                                        }
                                        finish();
                                        break;
                                }

                            }
                        });
                        // Runs right after posting the Runnable, so every hangup type, including
                        // ones not listed in the switch, closes the activity.
                        finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClosing() {

            }

            @Override
            public void onClosed() {

            }

            @Override
            public void onFailure(String reason) {

                if (mReHandler != null) {
                    mReHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainManager.reconnectWebSocket(mSocketUrl + "&reconnect=1");
                        }
                    }, 3000);
                }
            }
        }, mSocketUrl + "&reconnect=0", this);
    }

    /**
     * Called once the call starts. It clears the remote container and shrinks the local view to a
     * 90×160 dp tile at the top right, with 16 dp right and 34 dp top margins. It then registers
     * for engine callbacks, becomes a broadcaster, and sets the encoder to 840×480 at 15 fps and
     * 610 kbps with adaptive orientation. It joins the channel named after the room id with the
     * stored user id, and finally wires the custom video source. The remote picture is attached
     * later, in onFirstRemoteVideoDecoded.
     */
    protected void initUIAndEvent() {

        if (mRemoteVideoView.getChildCount() > 0) {
            mRemoteVideoView.removeAllViews();
        }

        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
        rParams.height = convert(160);
        rParams.width = convert(90);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rParams.rightMargin = convert(16);
        rParams.topMargin = convert(34);
        mLocalVideoView.setLayoutParams(rParams);

        // Without this registration, onFirstRemoteVideoDecoded and onUserMuteVideo are never
        // called. leave and onDestroy remove it.
        getEventHandler().addEventHandler(this);
        getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);

        getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_840x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                610, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
        ));
        getWorker().joinChannel("" + mRoomId, SPUtils.getInt(this, "zb_user_id"));
        setRtcVideos();
    }

    private void setRtcVideos() {
        // A 640×480 NV21 texture source goes to the worker, and the engine takes frames through an
        // RtcVideoConsumer.
        mSource = new MyTextureSource(null, 640, 480);
        ((MyTextureSource) mSource).setPixelFormat(MediaIO.PixelFormat.NV21);
        getWorker().setVideoSource(mSource);
        getRtcEngine().setVideoSource(new RtcVideoConsumer());
    }


    /**
     * Gets the shared camera manager, stops capture if the camera reports an error, and links the
     * FaceUnity preprocessor and its panel data. It sets capture to 1280×720 at 24 fps and
     * previews into the local TextureView. Capture itself starts in onResume.
     */
    private void initVideoModule() {
        mVideoManager = BaseApplication.getInstance().videoManager();

        mVideoManager.setCameraStateListener(new VideoCapture.VideoCaptureStateListener() {
            @Override
            public void onFirstCapturedFrame(int width, int height) {
                Log.i(TAG, "onFirstCapturedFrame: " + width + "x" + height);
            }

            @Override
            public void onCameraCaptureError(int error, String msg) {
                Log.i(TAG, "onCameraCaptureError: error:" + error + " " + msg);
                // VideoCapture has exception occurred and stopped, call stop capture
                if (mVideoManager != null) {
                    mVideoManager.stopCapture();
                }
            }

            @Override
            public void onCameraClosed() {

            }
        });


        // The preprocessor comes from the camera manager. Its surface listener binds the renderer
        // when the GL surface is created and releases the renderer when the surface is destroyed.
        preprocessor = (PreprocessorFaceUnity) mVideoManager.getPreprocessor();
        FaceUnityView faceUnityView = (FaceUnityView) findViewById(R.id.fu_view);
        /* 初始化 FaceUnityView, 可直接设置效果面板 UI 的各种属性值 */
        mFaceUnityDataFactory = new FaceUnityDataFactory(-1);
        faceUnityView.bindDataFactory(mFaceUnityDataFactory);

        // set capture
        mVideoManager.setPictureSize(CAPTURE_WIDTH, CAPTURE_HEIGHT);
        mVideoManager.setFrameRate(CAPTURE_FRAME_RATE);
        mVideoManager.setFacing(0);
        mVideoManager.setLocalPreviewMirror(0);

        // set preview view
        mVideoManager.setLocalPreview(mLocalVideoView);

        preprocessor.setSurfaceListener(new PreprocessorFaceUnity.SurfaceViewListener() {
            @Override
            public void onSurfaceCreated() {
                mFaceUnityDataFactory.bindCurrentRenderer(true);
            }

            @Override
            public void onSurfaceDestroyed() {
                mFURenderer.release();
            }
        });

        if (preprocessor != null)
            preprocessor.setCSVUtils(mCSVUtils);
    }


    /**
     * Opens the call summary screen with the room id and the side of the call. The callers always
     * finish this activity right after.
     */
    private void toVideoFinish() {
        Intent intent = new Intent(this, VideoFinishActivity.class);
        intent.putExtra("roomId", mRoomId);
        intent.putExtra("isCaller", isCaller);
        startActivity(intent);
    }

    /**
     * Starts a fixed-rate timer that fires immediately and then once a second. Each tick formats
     * the call duration for the label and posts a screenshot check to the UI thread. stopAdvisory
     * cancels it.
     */
    private void startCallingTimer() {
        mBaseTime = SystemClock.elapsedRealtime();
        mCallingTimer = new Timer();
        mCallingTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Example: mRoomDuration 120 and 65 s since start gives 185, shown as 00:03:05.
                int time = (int) ((SystemClock.elapsedRealtime() - mBaseTime) / 1000) + mRoomDuration;

                String h = new DecimalFormat("00").format(time / 3600);

                String m = new DecimalFormat("00").format(time % 3600 / 60);

                String s = new DecimalFormat("00").format(time % 60);

                String value = new String(h + ":" + m + ":" + s);

                // Timer threads cannot touch views, so the text goes through mHandler message 4.
                Message message = new Message();
                message.what = 4;
                message.obj = value;
                mHandler.sendMessage(message);

                // Posted to the UI thread once per second, since the capture draws views. It gets
                // the same elapsed value that is shown on screen, so detection windows include any
                // duration carried over from the server.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shootScreen(time);
                    }
                });
            }
        };
        mCallingTimer.scheduleAtFixedRate(mCallingTimerTask, 0, 1000);
    }

    /**
     * Screenshots the remote view only while detection is on and time falls inside the first
     * remaining period at a multiple of the interval. The caller always posts the picture; the
     * callee posts only while remote video is on and check_from_user is 1.
     */
    private void shootScreen(int time) {
        if (!needChatShoot) {
            return;
        }
        if (isOpenDetection == 1) {
            if (mPornCheckV2List != null && mPornCheckV2List.size() > 0) {

                PornCheckBeanV2.PornCheckV2 porn_check_v2 = mPornCheckV2List.get(0);
                long start = porn_check_v2.getStart();
                long end = porn_check_v2.getEnd();

                // Only the head of the period list is checked. It is removed on the tick where
                // time equals its end, and that tick can still take a picture.
                if (time < start || time > end) {
                    return;
                }
                if (time == end) {
                    mPornCheckV2List.remove(0);
                }
                // The interval must be nonzero and time a nonzero multiple of it. Example: start
                // 60, end 300, interval 30 gives pictures at 60, 90, and so on up to 300, and at
                // 300 the period is dropped.
                if (detectionTime != 0) {
                    Log.v("wwlss", "time=" + time + "--------detectionTime=" + detectionTime);
                    if (time == 0 || time % detectionTime != 0) {
                        return;
                    }
                } else {
                    return;
                }

                // The caller and the callee post to different endpoints, both with the room id and
                // the compressed picture.
                if (isCaller) {
                    if (mRemoteVideoView != null) {
                        Bitmap bitmapFromView = getBitmapFromView(mRemoteVideoView);
                        if (bitmapFromView != null) {
                            String base64 = Bitmap2StrByBase64(bitmapFromView);
                            if (TextUtils.isEmpty(base64)) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    MainManager.postChatShootTo(AgoraWithFUVideo2Activity.this, mRoomId, base64, new HttpUiCallBack<ChatShootBean>() {
                                        @Override
                                        public void onSuccess(BaseActivity activity, ChatShootBean result) {
                                            Log.v("wwlss", "onSuccess isCaller=" + 8);
                                            int is_upload = result.getIs_upload();
                                            // An is_upload of 1 keeps shooting; any other value
                                            // turns shooting off for the rest of the activity.
                                            // Failures change nothing.
                                            if (is_upload == 1) {
                                                needChatShoot = true;
                                            } else {
                                                needChatShoot = false;
                                            }
                                        }

                                        @Override
                                        public void onFailure(BaseActivity activity, String tip) {
                                            Log.v("wwlss", "onFailure isCaller=" + 9);
                                        }

                                        @Override
                                        public void onException(BaseActivity activity, Throwable e) {
                                            Log.v("wwlss", "isCaller=" + 10);
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else {
                    if (!mMuted && check_from_user == 1) {
                        if (mRemoteVideoView != null) {
                            Bitmap bitmapFromView = getBitmapFromView(mRemoteVideoView);
                            if (bitmapFromView != null) {
                                String base64 = Bitmap2StrByBase64(bitmapFromView);
                                if (TextUtils.isEmpty(base64)) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainManager.postChatShootFrom(AgoraWithFUVideo2Activity.this, mRoomId, base64, new HttpUiCallBack<ChatShootBean>() {
                                            @Override
                                            public void onSuccess(BaseActivity activity, ChatShootBean result) {
                                                int is_upload = result.getIs_upload();
                                                if (is_upload == 1) {
                                                    needChatShoot = true;
                                                } else {
                                                    needChatShoot = false;
                                                }
                                            }

                                            @Override
                                            public void onFailure(BaseActivity activity, String tip) {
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
                }

            }
        }


    }

    /**
     * Draws the view into an ARGB_8888 bitmap of the same size. createBitmap throws
     * IllegalArgumentException for a zero width or height, so the view must already be laid out.
     */
    private Bitmap getBitmapFromView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Sends the peer a custom message through ChatManager, carrying a JSON request with id 11, the
     * call time (TimeZoneUtils.getTime() divided by 1000) and the room id.
     */
    private void sendCustomNotificationCall() {
        VideoRequestBean videoRequestBean = new VideoRequestBean();
        videoRequestBean.setId(11);
        VideoRequestDataBean videoRequestDataBean = new VideoRequestDataBean();
        videoRequestDataBean.setCallTime("" + TimeZoneUtils.getTime() / 1000);
        videoRequestDataBean.setRoomid("" + mRoomId);
        videoRequestBean.setData(videoRequestDataBean);
        Gson gson = new Gson();
        String content = gson.toJson(videoRequestBean);
        ChatManager.getInstance().sendVideoRequest(content, "" + mToUid);
    }

    /**
     * Cancels the heartbeat and watchdog timers and their tasks and sets all four to null, which
     * lets onOpen and the first heartbeat reply create them again. Called by the watchdog, leave
     * and onDestroy.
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
     * Cancels the call-duration timer and the remaining-time timer. It also clears and drops
     * mReHandler, so socket failures stop scheduling reconnects.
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

        if (mRemainTimer != null) {
            mRemainTimer.cancel();
            mRemainTimer = null;
        }

        if (mRemainTimerTask != null) {
            mRemainTimerTask.cancel();
            mRemainTimerTask = null;
        }
        if (mReHandler != null) {
            mReHandler.removeCallbacksAndMessages(null);
            mReHandler = null;
        }
    }

    /**
     * Saves the beauty settings, detaches from the engine and leaves the channel, cancels all
     * timers and releases the ringtone. Each step checks for null, so it also runs after leave has
     * already cleared them.
     */
    @Override
    public void onDestroy() {
        BaseApplication.getInstance().setVideo(false);
        saveBeaty();
        getEventHandler().removeEventHandler(this);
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
     * Writes the current beauty values and filters to disk through the FaceUnity helper, using the
     * data object created in onCreate.
     */
    private void saveBeaty() {
        //保存美颜数据
        FUDiskFaceBeautyUtils.saveFaceBeautyData2File(fuDiskFaceBeautyData, FaceBeautyAndFilterDataFactory.defaultFaceBeauty, FaceBeautySource.buildFilters());
    }


    /**
     * Stops the call without closing the screen. It detaches from the engine, leaves the channel,
     * stops (but keeps) the ringtone, and cancels every timer. Unlike onDestroy it neither saves
     * the beauty settings nor releases the player.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the activity directly; true is returned in every branch. An open
        // beauty panel is saved and closed. Otherwise the key hangs up with confirmation, cancels
        // or refuses, and the screen closes when the server's hangup reply arrives.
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
     * Asks before hanging up. Confirming only sends the hangup request; the server's hangup
     * message then leaves the channel and finishes the activity.
     */
    public void showLeaveMessage() {
        mMessageDialog = new BaseMessageDialog.Builder(this)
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
     * Loads the gift list on every tap of the gift button and builds a new dialog from it. Picking
     * a gift closes the dialog and sends one of that gift. The wallet entry opens recharge with
     * plain startActivity, so its result does not reach onActivityResult.
     */
    private void getGiftData() {
        MainManager.getGiftBeans(this, new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GiftListBean result) {

                mGiftDialog = new BottomGiftDialog(AgoraWithFUVideo2Activity.this, R.style.SelectiveDialog);
                mGiftDialog.setGiftListBean(result);

                mGiftDialog.setOnGiftItemClickedListener(new BottomGiftDialog.OnGiftItemClickedListener() {
                    @Override
                    public void onGiftClicked(DialogGiftBean gift) {
                        if (gift != null) {
                            mGiftDialog.dismiss();
                            sendGift(gift.getId());
                        }
                    }

                    @Override
                    public void onWalletClicked() {
                        Intent intent = new Intent(AgoraWithFUVideo2Activity.this, CaibeiRechargeActivity.class);
                        startActivity(intent);
                    }
                });

                mGiftDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        hideKeyBoard();
                        // After 100 ms the control panel moves up by mDialogHeight so it stays
                        // above the dialog; dismissing the dialog moves it back to 0.
                        new Handler().postDelayed(new Runnable() {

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
            public void onFailure(BaseActivity activity, String tip) {
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
            }
        });
    }

    /**
     * True while the local picture fills the screen and the remote picture is the small tile;
     * swapLocalRemoteDisplay and onUserMuteVideo flip it.
     */
    private boolean isLocalMain;
    /**
     * True while audio is turned off through the mute button.
     */
    private boolean isMute;

    /**
     * Handles every button registered in initView. The call-control buttons stop the ringtone and
     * send a request; the others toggle camera, video, audio, panels or dialogs locally.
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
            // The preprocessor is told to skip a frame before the camera switches. The icon is
            // chosen from the state before the flip.
            preprocessor.skipFrame();

            mVideoManager.switchCamera();
            if (isCameraSwitch) {
                mVideoCameraSwitcher.setImageResource(R.drawable.ic_camera_switch_direction);
            } else {
                mVideoCameraSwitcher.setImageResource(R.drawable.ic_video_photo);
            }
            isCameraSwitch = !isCameraSwitch;
        } else if (v == mVideoSwitcher) {
            // While enableVideo is true this stops sending local video and hides the local view.
            // If the local view was the large one, the remote view is first made full screen
            // again. The next press resumes sending and shows the local view.
            getRtcEngine().muteLocalVideoStream(enableVideo);
            if (!enableVideo) {
                mVideoSwitcher.setImageResource(R.drawable.ic_video_video);
                mLocalVideoView.setVisibility(View.VISIBLE);
            } else {
                mVideoSwitcher.setImageResource(R.drawable.ic_camera_switch_off);
                if (isLocalMain) {
                    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                    rParams.height = convert(160);
                    rParams.width = convert(90);
                    rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rParams.rightMargin = convert(16);
                    rParams.topMargin = convert(34);
                    mLocalVideoView.setLayoutParams(rParams);
                    mLocalVideoView.bringToFront();

                    RelativeLayout.LayoutParams sParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
                    sParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    sParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    sParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    sParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    sParams.rightMargin = 0;
                    sParams.topMargin = 0;
                    mRemoteVideoView.setLayoutParams(sParams);
                    mRemoteVideoView.getParent().requestLayout();

                    isLocalMain = !isLocalMain;
                }
                mLocalVideoView.setVisibility(View.GONE);
            }
            enableVideo = !enableVideo;
        } else if (v == mVideoMuteSwitcher) {
            // Turns the engine's audio off or back on and switches the icon to match.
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
            // Focuses the edit field and forces the keyboard up; the keyboard listener then shows
            // the edit bar.
            mChatEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

        } else if (v == mIvVideoBeauty) {
            // Opens the beauty panel and hides the controls. Back, or a tap on either video,
            // closes it again.
            mLlBeautyContainer.setVisibility(View.VISIBLE);
            mRlDealLayout.setVisibility(View.GONE);
            mLlShowTime.setVisibility(View.GONE);
            hideKeyBoard();
        } else if (v == mEditSubmitButton) {
            // chatText holds the last accepted text; clearing the field after sending clears it too.
            if (!TextUtils.isEmpty(chatText)) {
                submitMessage(chatText);
                mChatEdit.setText("");
            }
        } else if (v == mVideoFinish) {
            leave();
            finish();
        } else if (v == mLlRemainTime) {
            // Opened for a result, so a successful recharge sends cancalltime and the server
            // pushes the new remaining time.
            Intent intent = new Intent(this, CaibeiRechargeActivity.class);
            startActivityForResult(intent, REQUEST_RECHARGE);
        } else if (v == mIv_guard) {
            if (isCaller) {
                mGuardDialog.show();
            }
        }
    }

    /**
     * Swaps which view is full screen and which is the 90×160 dp tile at the top right. The tile
     * is brought to the front so it draws over the full-screen view. isLocalMain flips after every
     * call.
     */
    private void swapLocalRemoteDisplay() {
        if (isLocalMain) {//把本地视频移到小屏，显示对方视频的宽高
            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            rParams.height = convert(160);
            rParams.width = convert(90);
            rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rParams.rightMargin = convert(16);
            rParams.topMargin = convert(34);
            mLocalVideoView.setLayoutParams(rParams);
            mLocalVideoView.bringToFront();

            RelativeLayout.LayoutParams sParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            sParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            sParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            sParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            sParams.rightMargin = 0;
            sParams.topMargin = 0;
            mRemoteVideoView.setLayoutParams(sParams);
            mRemoteVideoView.getParent().requestLayout();
        } else {//把本地视频放到大屏
            RelativeLayout.LayoutParams sParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            sParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            sParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            sParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            sParams.rightMargin = 0;
            sParams.topMargin = 0;
            mLocalVideoView.setLayoutParams(sParams);
            mLocalVideoView.getParent().requestLayout();

            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            rParams.height = convert(160);
            rParams.width = convert(90);
            rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rParams.rightMargin = convert(16);//原AlignParentRight的margin
            rParams.topMargin = convert(34);
            mRemoteVideoView.setLayoutParams(rParams);
            mRemoteVideoView.bringToFront();
        }
        isLocalMain = !isLocalMain;
    }

    /**
     * Example: at density 3.0, 160 dp gives 480 px; a fractional result is truncated.
     */
    private int convert(int dp) {
        // convert dp to px
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * This and the next three methods send {method, data.room_id} over the socket and change
     * nothing locally; the screen reacts only to the server's reply.
     */
    private void calleeAgreeVideo() {
        WebSocketRequestBean<RoomIdBean> roomBean = new WebSocketRequestBean<>();
        roomBean.setData(new RoomIdBean());
        roomBean.getData().setRoom_id(mRoomId);
        roomBean.setMethod("agree");
        MainManager.sendWebSocketMessage(roomBean);
    }

    private void calleeRefuseVideo() {
        WebSocketRequestBean<RoomIdBean> roomBean = new WebSocketRequestBean<>();
        roomBean.setData(new RoomIdBean());
        roomBean.getData().setRoom_id(mRoomId);
        roomBean.setMethod("refuse");
        MainManager.sendWebSocketMessage(roomBean);
    }

    private void callerCancelVideo() {
        WebSocketRequestBean<RoomIdBean> roomBean = new WebSocketRequestBean<>();
        roomBean.setData(new RoomIdBean());
        roomBean.getData().setRoom_id(mRoomId);
        roomBean.setMethod("cancel");
        MainManager.sendWebSocketMessage(roomBean);
    }

    private void hangUpVideo() {
        WebSocketRequestBean<RoomIdBean> roomBean = new WebSocketRequestBean<>();
        roomBean.setData(new RoomIdBean());
        roomBean.getData().setRoom_id(mRoomId);
        roomBean.setMethod("hangup");
        MainManager.sendWebSocketMessage(roomBean);
    }

    /**
     * Sent by mHandler message 0, every 30 s while the socket is open; each reply resets the
     * watchdog.
     */
    private void sendHeartbeat() {
        WebSocketRequestBean<RoomIdBean> roomBean = new WebSocketRequestBean<>();
        roomBean.setMethod("heartbeat");
        roomBean.setData(new RoomIdBean());
        roomBean.getData().setRoom_id(mRoomId);
        MainManager.sendWebSocketMessage(roomBean);
    }

    /**
     * Sends the chat text with the room id as a "message" request. The text appears in the list
     * only when the server sends it back as a notice.
     */
    public void submitMessage(String content) {
        WebSocketRequestBean<TextBean> messageBean = new WebSocketRequestBean<>();
        TextBean textBean = new TextBean();
        textBean.setTxt(content);
        textBean.setRoom_id(mRoomId);

        messageBean.setMethod("message");
        messageBean.setData(textBean);
        MainManager.sendWebSocketMessage(messageBean);
    }

    /**
     * Always sends a count of one, with the gift id as a string.
     */
    private void sendGift(int id) {
        WebSocketRequestBean<GiftBean> messageBean = new WebSocketRequestBean<>();
        GiftBean textBean = new GiftBean();
        textBean.setGift_count(1);
        textBean.setGift_id("" + id);
        textBean.setRoom_id(mRoomId);

        messageBean.setMethod("gift");
        messageBean.setData(textBean);
        MainManager.sendWebSocketMessage(messageBean);
    }


    /**
     * Asks the server to send the remaining call time again after a recharge; the reply arrives as
     * a cancalltime message.
     */
    private void sendRechargeSucceed() {
        WebSocketRequestBean<RoomIdBean> roomBean = new WebSocketRequestBean<>();
        roomBean.setMethod("cancalltime");
        roomBean.setData(new RoomIdBean());
        roomBean.getData().setRoom_id(mRoomId);
        MainManager.sendWebSocketMessage(roomBean);
    }

    private int mRemoteUid = -1;

    /**
     * Each call replaces the SurfaceView with a new one. Hidden render mode crops the picture to
     * fill the view.
     */
    private void setupRemoteVideo(int uid) {
        SurfaceView surface = RtcEngine.CreateRendererView(this);
        getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        mRemoteVideoView.removeAllViews();
        mRemoteVideoView.addView(surface);
    }

    /**
     * Engine callbacks come off the UI thread, so the view setup is posted to it.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupRemoteVideo(uid);
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    /**
     * Stores the remote mute state for shootScreen. When the remote side turns video off and the
     * remote view is the large one, the local view takes the full screen and the remote view is
     * hidden. When it turns video on again, a new renderer surface is attached and shown.
     */
    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
        mMuted = muted;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (muted) {//对方关闭了视频
                    if (!isLocalMain) {//把本地视频放到大屏
                        RelativeLayout.LayoutParams sParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                        sParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        sParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        sParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        sParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        sParams.rightMargin = 0;
                        sParams.topMargin = 0;
                        mLocalVideoView.setLayoutParams(sParams);
                        mLocalVideoView.getParent().requestLayout();

                        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
                        rParams.height = convert(160);
                        rParams.width = convert(90);
                        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rParams.rightMargin = convert(16);//原AlignParentRight的margin
                        rParams.topMargin = convert(34);
                        mRemoteVideoView.setLayoutParams(rParams);
                        mRemoteVideoView.bringToFront();

                        isLocalMain = !isLocalMain;
                    }
                    mRemoteVideoView.setVisibility(View.GONE);
                } else {//对方打开了视频
                    setupRemoteVideo(uid);
                    mRemoteVideoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * These four getters read through the application's worker thread, which onCreate starts
     * before any of them is called.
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
     * Maps gravity to a renderer orientation when x or y exceeds 3 m/s², using the stronger axis:
     * x>0 gives 0, x<0 gives 180, y>0 gives 90 and y<0 gives 270. Example: a phone held upright
     * reads y≈9.8, giving 90. Lying flat, both axes stay small and the orientation is left
     * unchanged.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                if (Math.abs(x) > Math.abs(y)) {
                    mFURenderer.setDeviceOrientation(x > 0 ? 0 : 180);
                } else {
                    mFURenderer.setDeviceOrientation(y > 0 ? 90 : 270);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Only a successful return from the recharge screen opened by the remaining-time bar triggers
     * a refresh request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RECHARGE && resultCode == RESULT_OK) {
            sendRechargeSucceed();
        }
    }

    /**
     * Texture source handed to the worker. It keeps the frame consumer when opened and tracks
     * whether frames may be delivered between start and stop; buffers are declared as byte arrays.
     */
    private class MyTextureSource extends TextureSource {

        public MyTextureSource(EglBase.Context sharedContext, int w, int h) {
            super(sharedContext, w, h);
        }

        @Override
        protected boolean onCapturerOpened() {
            // Takes the consumer the engine attached to this source, stored in the field
            // mIVideoFrameConsumer.
            mIVideoFrameConsumer = mConsumer.get();
            return true;
        }

        @Override
        protected boolean onCapturerStarted() {
            // Ready only between started and stopped or closed.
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

        public void setWidth(int width) {
            mWidth = width;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        @Override
        public int getBufferType() {
            return MediaIO.BufferType.BYTE_ARRAY.intValue();
        }

        public void setPixelFormat(MediaIO.PixelFormat format) {
            mPixelFormat = format.intValue();
        }
    }

    /**
     * Video source created in setRtcVideos and passed to the worker.
     */
    private IVideoSource mSource;
    private MediaPlayer mMediaPlayer;
    private FUDiskFaceBeautyData fuDiskFaceBeautyData;
    private IVideoFrameConsumer mIVideoFrameConsumer;
    private boolean mVideoFrameConsumerReady;
    /**
     * Shared renderer instance; onSensorChanged sets its orientation and the surface listener
     * releases it.
     */
    private FURenderer mFURenderer = FURenderer.getInstance();
    private CameraVideoManager mVideoManager;
    private FaceUnityDataFactory mFaceUnityDataFactory;
    private int mWidth;
    private PreprocessorFaceUnity preprocessor;
    private PornCheckBeanV2 mPornCheckBeanV2;
    private boolean isCameraSwitch;

    /**
     * Tap and swipe state for the remote view's touch handler; the local* fields below serve the
     * local view.
     */
    private int clickCount = 0;
    private long firstClick = 0;
    private long secondClick = 0;
    private float remoteX1 = 0;
    private float remoteX2 = 0;
    private int localClickCount = 0;
    private long localFirstClick = 0;
    private long localSecondClick = 0;
    private float localX1 = 0;
    private float localX2 = 0;
    /**
     * True while the controls and the timer bar are on screen (translationX 0), false after they
     * slide off to the left.
     */
    private boolean isScreen = true;
    private final int totalTime = 500;


    //CSVUtils相关
    private CSVUtils mCSVUtils;
    private SensorManager mSensorManager;

    private int mCameraOrientation;//相机的方向

    /**
     * Prepares the CSV helper that the preprocessor receives in initVideoModule. The file lives in
     * a folder named by the current time as yyyyMMddHHmmss, with the '-' and '_' of the first
     * pattern removed, under Constant.filePath. It is named "excel-" plus a millisecond timestamp.
     * The header lists the renderer version, device maker and model, and the capture and encode
     * constants.
     */
    private void initCsvUtil(Context context) {
        mCSVUtils = new CSVUtils(context);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());

        String date = simpleDateFormat.format(new Date(System.currentTimeMillis())).replaceAll("-", "").replaceAll("_", "");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String dateStr = dateFormat.format(new Date());
        String form = "excel-" + dateStr + ".csv";
        String csvFilePath = Constant.filePath + date + File.separator + form;

        StringBuilder headerInfo = new StringBuilder();
        headerInfo.append("version：").append(FURenderer.getInstance().getVersion()).append(",");
        headerInfo.append("机型：").append(android.os.Build.MANUFACTURER).append(android.os.Build.MODEL).append(",");
        headerInfo.append("处理方式：").append("双输入纹理输出").append(",");
        headerInfo.append("编码方式：").append("硬件编码").append(",");
        headerInfo.append("编码分辨率：").append(ENCODE_FRAME_WIDTH).append("x").append(ENCODE_FRAME_HEIGHT).append(",");
        headerInfo.append("编码帧率：").append(ENCODE_FRAME_FPS).append(",");
        headerInfo.append("编码码率：").append(ENCODE_FRAME_BITRATE).append(",");
        headerInfo.append("预览分辨率：").append(CAPTURE_WIDTH).append("x").append(CAPTURE_HEIGHT).append(",");
        headerInfo.append("预览帧率：").append(CAPTURE_FRAME_RATE).append(",");
        mCSVUtils.initHeader(csvFilePath, headerInfo);
        // The CSV helper also gets the application's RTC event handler.
        mCSVUtils.setRtcEngineEventHandler(((BaseApplication) getApplication()).getRtcEventHandler());
    }

}
