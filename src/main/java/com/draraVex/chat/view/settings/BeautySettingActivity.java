/*
 * Shows a camera preview with live face-beauty processing so the user can tune beauty values,
 * joins an RTC channel as broadcaster, and writes the chosen values to disk. onCreate wires the
 * buttons and requests camera permission; the channel join and CSV logger start only after the
 * permission is granted, while capture and the FaceUnity preprocessor are set up straight away.
 * onResume and onPause start and stop capture, rendering and the accelerometer listener that feeds
 * device orientation to the shared FURenderer. Values are saved by the Save button, the dialog's
 * positive button and onDestroy; onDestroy skips saving once isDiscard is set.
 */
package com.draraVex.chat.view.settings;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.faceunity.nama.FURenderer;
import com.faceunity.nama.data.FaceBeautyAndFilterDataFactory;
import com.faceunity.nama.data.FaceUnityDataFactory;
import com.faceunity.nama.facebeauty.FUDiskFaceBeautyData;
import com.faceunity.nama.facebeauty.FUDiskFaceBeautyUtils;
import com.faceunity.nama.repo.FaceBeautySource;
import com.faceunity.nama.ui.FaceUnityView;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.draraVex.chat.R;
import com.draraVex.chat.agora.RtcEngineEventHandler;
import com.draraVex.chat.agora.ui.framework.PreprocessorFaceUnity;
import com.draraVex.chat.agora.ui.framework.RtcVideoConsumer;
import com.draraVex.chat.agora.ui.profile.CSVUtils;
import com.draraVex.chat.agora.ui.profile.Constant;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.base.RtcBasedActivity;

import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.capture.video.camera.VideoCapture;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 美颜设置
 */
public class BeautySettingActivity extends RtcBasedActivity implements View.OnClickListener, RtcEngineEventHandler, SensorEventListener {
    //美颜面板
    private LinearLayout mLlBeautyContainer;
    //展示美颜面板
    private ImageView mIvBeautyShow;
    //取消
    private TextView mTvCancel;
    //恢复默认
    private TextView mTvRecover;
    //关闭美颜按钮
    private ImageView mIvBeautyOff;
    //打开美颜按钮
    private ImageView mIvBeautyOpen;
    //切换摄像头
    private ImageView mIvBeautySwitch;
    //美颜保存
    private TextView tvSave;
    /**
     * Container sized to a third of the screen in initView; it also holds the remote user's
     * SurfaceView, and it is emptied both in initUIAndEvent and when a remote user goes offline.
     */
    private FrameLayout mLocalViewContainer;

    private GLSurfaceView mGLSurfaceViewLocal;
    private static final String TAG = "wwl";

    /**
     * Taken from the video manager in initVideoModule, so every later call on it needs
     * initVideoModule to have run first.
     */
    private PreprocessorFaceUnity preprocessor; // 自定义视频处理器
    private FaceUnityDataFactory mFaceUnityDataFactory; // 动效控制器
    private FUDiskFaceBeautyData fuDiskFaceBeautyData;//美颜值数据
    /**
     * Set by the open and close buttons and read nowhere else in this class.
     */
    private boolean isClose;//是否关闭
    /**
     * Only Cancel and the dialog's negative button set this; onDestroy checks it to decide whether
     * to save.
     */
    private boolean isDiscard;//是否放弃保存

    /**
     * Process-wide singleton; the surface listener releases it and the accelerometer handler sets
     * its orientation.
     */
    private FURenderer mFURenderer = FURenderer.getInstance();

    private CSVUtils mCSVUtils;

    // 编码分辨率
    private static final int ENCODE_FRAME_WIDTH = 960;
    /**
     * These encode values appear only in the CSV header; joinChannel configures the encoder with
     * its own 640x360 at 24 fps.
     */
    private static final int ENCODE_FRAME_HEIGHT = 540;
    private static final int ENCODE_FRAME_FPS = 30;
    private static final int ENCODE_FRAME_BITRATE = 1000;
    // 相机采集帧率
    private static final int CAPTURE_FRAME_RATE = 24;
    // 视频分辨率
    private static final int CAPTURE_WIDTH = 1280;
    /**
     * Passed to the video manager as the capture size and frame rate, and also written into the
     * CSV header.
     */
    private static final int CAPTURE_HEIGHT = 720;

    private CameraVideoManager mVideoManager;

    /**
     * -1 means no remote view is shown yet; onRemoteVideoStateChanged only accepts a new user
     * while the value is -1.
     */
    private int mRemoteUid = -1;

    private SensorManager mSensorManager;
    private BaseMessageDialog mMessageDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Keeps the screen awake and hides the status bar while the preview runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_beauty_setting);
        hideTitleBar();
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        //初始化视图
        mLlBeautyContainer = findViewById(R.id.ll_beauty_container);
        mIvBeautyShow = findViewById(R.id.iv_beauty_show);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvRecover = findViewById(R.id.tv_recover);
        mIvBeautyOff = findViewById(R.id.iv_beauty_off);
        mIvBeautyOpen = findViewById(R.id.iv_beauty_open);
        mIvBeautySwitch = findViewById(R.id.iv_beauty_switch);
        tvSave = findViewById(R.id.tv_save);
        mLocalViewContainer = (FrameLayout) findViewById(R.id.local_video_view_container);

        mIvBeautyShow.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvRecover.setOnClickListener(this);
        mIvBeautyOff.setOnClickListener(this);
        mIvBeautyOpen.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        mIvBeautySwitch.setOnClickListener(this);
        mLocalViewContainer.setOnClickListener(this);
        // initUIAndEvent runs only from the grant callback, so the channel join and CSV setup
        // depend on the camera permission.
        PermissionHelper.request(new String[]{Manifest.permission.CAMERA}, new AbsPermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                initUIAndEvent();
            }
        });
        // Runs without waiting for the permission, so preprocessor and mVideoManager are ready
        // before onResume uses them.
        initVideoModule();
    }

    /**
     * Empties the video container, sizes it, joins the channel and then hands the new CSVUtils to
     * the preprocessor; initCsvUtil must come before setCSVUtils, otherwise a null would be
     * passed.
     */
    protected void initUIAndEvent() {
        mGLSurfaceViewLocal = new GLSurfaceView(this);
        mGLSurfaceViewLocal.setEGLContextClientVersion(2);
        // 清空视频容器
        if (mLocalViewContainer.getChildCount() > 0) {
            mLocalViewContainer.removeAllViews();
        }
        initView();
        initRoom();
        Log.i(TAG, "onCreate: agora sdk version " + RtcEngine.getSdkVersion());
        initCsvUtil(this);
        if (preprocessor != null)
            preprocessor.setCSVUtils(mCSVUtils);
    }


    private void initView() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int screenHeigh = outMetrics.heightPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalViewContainer.getLayoutParams();
        // Example: a 1080x2340 display gives a 360x780 container.
        layoutParams.width = screenWidth / 3;
        layoutParams.height = screenHeigh / 3;
        mLocalViewContainer.setLayoutParams(layoutParams);
    }


    private void initRoom() {
        //auto join
        rtcEngine().setVideoSource(new RtcVideoConsumer());
        // The custom video source is set before joining, so frames go to RtcVideoConsumer rather
        // than the engine's own camera.
        joinChannel();
    }

    private void initVideoModule() {
        mVideoManager = videoManager();
        // 监听视频采集状态
        mVideoManager.setCameraStateListener(mCameraStateListener);
        // 可自定义视频处理
        preprocessor = (PreprocessorFaceUnity) mVideoManager.getPreprocessor();

        FaceUnityView mFuView = (FaceUnityView) findViewById(R.id.fu_view);
        // The factory is bound to the FaceUnityView panel, so changes made in the panel reach the
        // renderer through it.
        mFaceUnityDataFactory = new FaceUnityDataFactory(-1);
        mFuView.bindDataFactory(mFaceUnityDataFactory);

        mVideoManager.setPictureSize(CAPTURE_WIDTH, CAPTURE_HEIGHT);
        mVideoManager.setFrameRate(CAPTURE_FRAME_RATE);
        // Facing 0 and mirror mode 0 are passed as they stand; the local preview goes to the
        // layout's TextureView.
        mVideoManager.setFacing(0);
        mVideoManager.setLocalPreviewMirror(0);
        TextureView local = findViewById(R.id.local_video_view);
        mVideoManager.setLocalPreview(local);

        // The renderer is rebound each time the preprocessor's GL surface is created and the
        // FURenderer singleton is released when it is destroyed.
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
        fuDiskFaceBeautyData = new FUDiskFaceBeautyData();

    }

    private void joinChannel() {
        // Encoder runs at 640x360, 24 fps, standard bitrate and fixed portrait orientation.
        rtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ));
        // 设置主播角色，不发送本地音频
        rtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        // Broadcaster role sends the local video, while local audio capture is switched off.
        rtcEngine().enableLocalAudio(false);
        //跳转到美颜页面时传过来
        String stringExtra = getIntent().getStringExtra("ecHANEL");
        // The channel name comes from the launching intent's "ecHANEL" extra; the token and info
        // are null, and uid 0 lets the SDK assign a uid.
        rtcEngine().joinChannel(null, stringExtra, null, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The accelerometer drives onSensorChanged at normal rate, and only while the activity is
        // in the foreground.
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        preprocessor.setRenderEnable(true);
        mVideoManager.startCapture();
        // The factory binds again after capture restarts so beauty settings take effect on resumed
        // frames.
        if (mFURenderer != null) {
            mFaceUnityDataFactory.bindCurrentRenderer(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The renderer is released before capture stops; onResume reverses this by enabling
        // render, restarting capture and rebinding.
        preprocessor.releaseFURender();
        mVideoManager.stopCapture();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onDestroy() {
        // Every exit saves, except Cancel and the dialog's negative button, which mark the
        // settings as discarded before finish.
        if (!isDiscard) {
            saveBeaty();
        }
        // The channel is left after the optional save so no frames are sent once the page closes.
        rtcEngine().leaveChannel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBeautyShow) {
            mLlBeautyContainer.setVisibility(View.VISIBLE);
        } else if (v == mTvCancel) {
            // Setting the flag before finish makes onDestroy skip the save.
            isDiscard = true;
            finish();
        } else if (v == mTvRecover) {
            // 恢复默认：暂无处理
        } else if (v == mIvBeautyOff) {//关闭美颜
            mIvBeautyOff.setVisibility(View.GONE);
            mIvBeautyOpen.setVisibility(View.VISIBLE);
            // The close button turns processing off and shows the open button, so only one of the
            // two buttons is visible at a time.
            isClose = false;
            preprocessor.setRenderEnable(false);
        } else if (v == mIvBeautyOpen) {//打开美颜
            mIvBeautyOff.setVisibility(View.VISIBLE);
            mIvBeautyOpen.setVisibility(View.GONE);
            isClose = true;
            preprocessor.setRenderEnable(true);
        } else if (v == tvSave) {//保存美颜
            // Saves here, and onDestroy saves again afterwards because isDiscard is still false.
            saveBeaty();
            finish();
        } else if (v == mIvBeautySwitch) {//切换摄像头
            // skipFrame is called on the preprocessor before the camera is switched.
            preprocessor.skipFrame();
            mVideoManager.switchCamera();
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The mask prints the int uid as unsigned; for example, uid -1 prints as 4294967295.
        Log.i(TAG, "onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL));
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Log.i(TAG, "onUserJoined " + (uid & 0xFFFFFFFFL));
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        Log.i(TAG, "onRemoteVideoStateChanged " + (uid & 0xFFFFFFFFL) + " " + state + " " + reason);
        // Only the first remote user whose video reaches the decoding state gets a view; later
        // users are ignored until onRemoteUserLeft resets mRemoteUid to -1.
        if ((mRemoteUid == -1) && (state == io.agora.rtc.Constants.REMOTE_VIDEO_STATE_DECODING)) {
            // The engine callback runs off the UI thread, so the uid assignment and the view
            // creation are posted to it.
            runOnUiThread(() -> {
                mRemoteUid = uid;
                setRemoteVideoView(uid);
            });
        }
    }

    private void setRemoteVideoView(int uid) {
        SurfaceView surface = RtcEngine.CreateRendererView(this);
        // Hidden render mode fills the view and crops the video to keep its aspect ratio.
        rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        mLocalViewContainer.addView(surface);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Any offline user, not only mRemoteUid, clears the container and resets the slot.
        runOnUiThread(() -> onRemoteUserLeft());
    }

    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
    }

    private void onRemoteUserLeft() {
        mRemoteUid = -1;
        removeRemoteView();
    }

    private void removeRemoteView() {
        // Removes every child of the container, not only the remote SurfaceView.
        mLocalViewContainer.removeAllViews();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0..2] are acceleration along x, y and z in m/s²; z is read but not used.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // 仅在设备明显倾斜时更新方向
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                // The axis with the larger gravity component picks the orientation when either
                // axis exceeds 3. Example: x=-9.5, y=0.5 gives 180; x=0.2, y=9.8 gives 90; x=1,
                // y=2 leaves the orientation unchanged.
                if (Math.abs(x) > Math.abs(y)) {
                    mFURenderer.setDeviceOrientation(x > 0 ? 0 : 180);
                } else {
                    mFURenderer.setDeviceOrientation(y > 0 ? 90 : 270);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * On a capture error, capture is stopped and not retried here; onResume starts it again.
     */
    private VideoCapture.VideoCaptureStateListener mCameraStateListener = new VideoCapture.VideoCaptureStateListener() {
        @Override
        public void onFirstCapturedFrame(int width, int height) {
            Log.i(TAG, "onFirstCapturedFrame: " + width + "x" + height);
        }

        @Override
        public void onCameraCaptureError(int error, String msg) {
            Log.i(TAG, "onCameraCaptureError: error:" + error + " " + msg);
            if (mVideoManager != null) {
                mVideoManager.stopCapture();
            }
        }

        @Override
        public void onCameraClosed() {

        }
    };

    private void initCsvUtil(Context context) {
        mCSVUtils = new CSVUtils(context);

        String dateStr = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        // The folder name is the current time down to seconds with dashes and underscores removed,
        // 14 digits in all.
        dateStr = dateStr.replaceAll("-", "").replaceAll("_", "");
        String strFilter = "yyyyMMddHHmmssSSS";
        SimpleDateFormat formatter = new SimpleDateFormat(strFilter, Locale.getDefault());
        String format = formatter.format(new Date());
        // The path is Constant.filePath, then the seconds folder, then "excel-" plus a millisecond
        // timestamp and ".csv"; the two Date objects are created apart, so their times can differ
        // slightly.
        String filePath = Constant.filePath + dateStr + File.separator + "excel-" + format + ".csv";
        Log.d(TAG, "initLog: CSV file path:" + filePath);

        StringBuilder headerInfo = new StringBuilder();
        // The header fields are comma separated, with each field written as a Chinese label
        // followed by its value, and the line ends with a trailing comma.
        headerInfo.append("version：").append(FURenderer.getInstance().getVersion()).append(",")
                .append("机型：").append(Build.MANUFACTURER).append(Build.MODEL).append(",")
                .append("处理方式：").append("双输入纹理输出").append(",")
                .append("编码方式：").append("硬件编码").append(",")
                .append("编码分辨率：").append(ENCODE_FRAME_WIDTH).append("x").append(ENCODE_FRAME_HEIGHT).append(",")
                .append("编码帧率：").append(ENCODE_FRAME_FPS).append(",")
                .append("编码码率：").append(ENCODE_FRAME_BITRATE).append(",")
                .append("预览分辨率：").append(CAPTURE_WIDTH).append("x").append(CAPTURE_HEIGHT).append(",")
                .append("预览帧率：").append(CAPTURE_FRAME_RATE).append(",");
        mCSVUtils.initHeader(filePath, headerInfo);
        BaseApplication application = (BaseApplication) getApplication();
        // The logger gets the application-wide RTC event handler rather than this activity.
        mCSVUtils.setRtcEngineEventHandler(application.getRtcEventHandler());
    }

    public void showLeaveMessage() {
        // Back shows this dialog; the positive button saves, and the save runs again in onDestroy,
        // while the negative button sets isDiscard so nothing is saved.
        mMessageDialog = new BaseMessageDialog.Builder(this)
                .setMessage("是否保存？")
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveBeaty();
                        mMessageDialog.dismiss();
                        finish();
                    }
                }).setNegative("取消").setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDiscard = true;
                        mMessageDialog.dismiss();
                        finish();
                    }
                }).build();
        mMessageDialog.show();
    }

    private void saveBeaty() {
        // Writes the values held in fuDiskFaceBeautyData together with the default face-beauty set
        // and the filter list to disk.
        FUDiskFaceBeautyUtils.saveFaceBeautyData2File(fuDiskFaceBeautyData, FaceBeautyAndFilterDataFactory.defaultFaceBeauty, FaceBeautySource.buildFilters());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the activity never closes without the save dialog; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveMessage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
