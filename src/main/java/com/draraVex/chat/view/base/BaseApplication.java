/*
 * Boots the app's third-party services and holds state that the rest of the program shares through
 * the single Application instance. onCreate first runs getThreeData, which is guarded to run once
 * per instance: it sets up crash reporting, install tracking, Fresco, the beauty renderer and the
 * NIM client, and in the main process also the UI-kit parsers, view holders and observers. It then
 * registers a receiver that can re-trigger that guarded setup, and calls initApp, which starts
 * location, the Agora RtcEngine and MobSDK consent only when the stored login flag is set. Engine,
 * handler proxy, camera manager and worker thread are exposed through getters, and activity
 * start/stop counts drive the foreground flag.
 */
package com.draraVex.chat.view.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.faceunity.nama.FURenderer;
import com.fm.openinstall.OpenInstall;
import com.google.gson.Gson;
import com.galtafen.analytics.AnalyticsManager;
import com.galtafen.base.base.ContextHolder;
import com.galtafen.device.DeviceManager;
import com.galtafen.location.LocationManager;
import com.galtafen.uikit.toast.MaleToast;
import com.mob.MobSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.draraVex.chat.R;
import com.draraVex.chat.agora.RtcEngineEventHandler;
import com.draraVex.chat.agora.WorkerThread;
import com.draraVex.chat.agora.ui.framework.PreprocessorFaceUnity;
import com.draraVex.chat.controller.eventBus.ActiveUpdateEvent;
import com.draraVex.chat.controller.eventBus.NotificationEvent;
import com.draraVex.chat.controller.eventBus.UnReadCountEvent;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.im.uikit.api.model.recent.RecentCustomization;
import com.draraVex.chat.im.uikit.api.model.session.SessionCustomization;
import com.draraVex.chat.im.uikit.api.wrapper.MessageRevokeTip;
import com.draraVex.chat.im.uikit.impl.customization.DefaultRecentCustomization;
import com.draraVex.chat.model.main.VideoRequestBean;
import com.draraVex.chat.model.user.bean.BaseUserInfo;
import com.draraVex.chat.utils.NoClearSPUtils;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.news.activity.ChatSettingActivity;
import com.draraVex.chat.view.news.activity.FakeActivity;
import com.draraVex.chat.view.news.im.DemoCache;
import com.draraVex.chat.view.news.im.holder.AttentionFansHolder;
import com.draraVex.chat.view.news.im.holder.DynamicHolder;
import com.draraVex.chat.view.news.im.holder.GiftViewHolder;
import com.draraVex.chat.view.news.im.holder.OnlineNoticeHolder;
import com.draraVex.chat.view.news.im.holder.SysInfoDoubleImageViewHolder;
import com.draraVex.chat.view.news.im.holder.SysInfoSingleImageViewHolder;
import com.draraVex.chat.view.news.im.holder.SysInfoViewHolder;
import com.draraVex.chat.view.news.im.holder.VideoViewHolder;
import com.draraVex.chat.view.news.im.mixpush.DemoMixPushMessageHandler;
import com.draraVex.chat.view.news.im.mixpush.DemoPushContentProvider;
import com.draraVex.chat.view.news.messaging.AttentionAttachment;
import com.draraVex.chat.view.news.messaging.ChatManager;
import com.draraVex.chat.view.news.messaging.CustomAttachment;
import com.draraVex.chat.view.news.messaging.CustomParser;
import com.draraVex.chat.view.news.messaging.DynamicAttachment;
import com.draraVex.chat.view.news.messaging.GiftAttachment;
import com.draraVex.chat.view.news.messaging.OnlineNoticeAttachment;
import com.draraVex.chat.view.news.messaging.SysInfoAttachment;
import com.draraVex.chat.view.news.messaging.SysInfoDoubleImageAttachment;
import com.draraVex.chat.view.news.messaging.SysInfoSingleImageAttachment;
import com.draraVex.chat.view.news.messaging.VideoAttachment;

import de.greenrobot.event.EventBus;

import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.rtc.RtcEngine;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    /**
     * Assigned in onCreate, so getInstance() returns null for any call made before the
     * Application's onCreate has run.
     */
    private static BaseApplication instance;
    public static BaseApplication getInstance() {
        return instance;
    }
    /**
     * Static, so one flag covers the whole process and initSDK does its work at most once however
     * many times it is called.
     */
    private static boolean isInitSDK;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before getThreeData so getInstance() already returns this object during the setup
        // calls below.
        instance = this;
        // Runs before the receiver exists, so a later init broadcast reaches getThreeData only to
        // hit its guard and return.
        getThreeData();
        // The splash's consent broadcast; Android 14 wants an app-only receiver marked as not exported.
        IntentFilter sdkFilter = new IntentFilter("com.init.sdkBroadCast");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(new InitSDKReceiver(), sdkFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new InitSDKReceiver(), sdkFilter);
        }
        // With no stored login, location, RTC and MobSDK stay off until something calls the public
        // initSDK.
        initApp();
    }
    protected final void initApp() {
        Log.i(TAG, "initApp");
        // Reads the "is_login" flag that setUserInfo writes as true.
        if (isLogin()) {
            initSDK();
        }
    }

    public final void initSDK() {
        Log.i(TAG, "initSDK--" + isInitSDK);
        if (!isInitSDK) {
            // The flag is raised before the work, so if initRtcEngine throws, a later call will
            // not retry the setup.
            isInitSDK = true;
            LocationManager.getInstance().init(this);
            initRtcEngine();
            // Reports privacy-policy consent to MobSDK; on this path it is sent only for a
            // logged-in user.
            MobSDK.submitPolicyGrantResult(true);
        }
    }
    /**
     * Instance field rather than static, unlike isInitSDK; it stops the receiver from repeating
     * the setup in the same instance.
     */
    private boolean isThreeDataInit;
    private void getThreeData() {
        if (isThreeDataInit) {
            return;
        }
        isThreeDataInit = true;
        //APP异常管理
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Clipboard reading has to be enabled before preInit for OpenInstall to use it.
        OpenInstall.clipBoardEnabled(true);
        OpenInstall.preInit(this);
        disableAPIDialog();
        // Registered before any activity starts, so mFinalCount counts from zero and the first
        // start reads as entering the foreground.
        activityLifeCallback();
        // Downsampling lets Fresco decode large images at a reduced size instead of full
        // resolution.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build();
        //美颜
        FURenderer.getInstance().setup(this);
        //初始化Fresco
        Fresco.initialize(this, config);
        ContextHolder.init(this);
        DeviceManager.getInstance().init(this);
        //云信
        NIMClient.init(this, getLoginInfo(), options(this));
        // Application.onCreate runs in every process of the app, so UI-kit setup, the attachment
        // parser and the observers are limited to the main process.
        if (NIMUtil.isMainProcess(this)) {
            // 注册厂商推送消息处理器。
            NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());
            // imkit初始化
            NimUIKit.init(this);
            // 消息提醒设置
            NIMClient.toggleNotification(NoClearSPUtils.getBoolean(this, "new_message_notice", true));
            // The parser turns custom message payloads into the attachment classes that the
            // view-holder mappings below are keyed on, so both must agree.
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomParser());
            // Each custom attachment class maps to one view holder; the UI kit chooses the holder
            // from the message's attachment class.
            NimUIKit.registerMsgItemViewHolder(SysInfoAttachment.class, SysInfoViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(SysInfoSingleImageAttachment.class, SysInfoSingleImageViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(SysInfoDoubleImageAttachment.class, SysInfoDoubleImageViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, GiftViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(VideoAttachment.class, VideoViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(AttentionAttachment.class, AttentionFansHolder.class);
            NimUIKit.registerMsgItemViewHolder(DynamicAttachment.class, DynamicHolder.class);
            NimUIKit.registerMsgItemViewHolder(OnlineNoticeAttachment.class, OnlineNoticeHolder.class);
            NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());
            // Recomputes the total unread count from the service rather than from the changed
            // contacts, so the posted UnReadCountEvent always carries the full total.
            mMessageObserver = messages -> {
                if (messages != null) {
                    int msgUnRead = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                    EventBus.getDefault().post(new UnReadCountEvent(msgUnRead));
                }
            };
            // The boolean true registers the observer; the same call with false would remove it.
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(mMessageObserver, true);
            NimUIKit.setRecentCustomization(getRecentCustomization());
            //监听云信系统通知
            ChatManager.getInstance().registerCustomNotification(notification -> {
                String content = notification.getContent();
                // The notification content is read as JSON; a null result or an id other than 10,
                // 11, 12 or 13 is dropped without an event.
                VideoRequestBean videoRequestBean = new Gson().fromJson(content, VideoRequestBean.class);
                if (videoRequestBean != null && (11 == videoRequestBean.getId() || 10 == videoRequestBean.getId()
                        || 12 == videoRequestBean.getId() || 13 == videoRequestBean.getId())) {
                    // new Handler() binds to the looper of the thread running this callback; the
                    // NotificationEvent is posted after a 3000 ms delay.
                    new Handler().postDelayed(() -> EventBus.getDefault().post(new NotificationEvent(videoRequestBean)), 3000);
                }
            });
        }
        // Unlike the block above, the P2P session customization is set in every process.
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        AnalyticsManager.getInstance(this).onInint(this);
        // Camera and renderer setup run on a background thread so startup does not wait;
        // videoManager() returns null until that thread finishes.
        initVideoCaptureAsync();
    }
    /**
     * Finds the running process whose pid matches this one and compares its name to the package
     * name; if no entry matches, the result stays false.
     */
    private boolean isMainProcess() {
        boolean isMainProcess = false;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        //noinspection ConstantConditions
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                isMainProcess = appProcess.processName.equals(getPackageName());
                break;
            }
        }
        return isMainProcess;
    }
    //声网引擎
    private void initRtcEngine() {
        // An empty agora_app_id resource aborts startup with a RuntimeException.
        String appId = getString(R.string.agora_app_id);
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
        }
        // The proxy is created before the engine so it can be passed to create; handlers given to
        // addRtcHandler are added to this proxy, which stays null until initSDK has run.
        mRtcEventHandler = new RtcEngineEventHandlerProxy();
        try {
            mRtcEngine = RtcEngine.create(this, appId, mRtcEventHandler);
            mRtcEngine.enableVideo();
            mRtcEngine.setChannelProfile(1);
        } catch (Exception e) {
            // Any failure creating or configuring the engine is rethrown with its stack trace,
            // which stops the app during initSDK.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }
    private void initVideoCaptureAsync() {
        // Runs off the main thread; only the field assignment at the end publishes the manager to
        // videoManager().
        new Thread(() -> {
            Context context = getApplicationContext();
            FURenderer.getInstance().setup(context); //提前调用setup方案，获取资源包的导入，避免阻塞
            mVideoManager = new CameraVideoManager(context, new PreprocessorFaceUnity(context));
        }).start();
    }
    /**
     * Returns null until initSDK has created the engine.
     */
    public RtcEngine rtcEngine() {
        return mRtcEngine;
    }
    /**
     * Requires initSDK to have run first, since mRtcEventHandler is null until then.
     */
    public void addRtcHandler(RtcEngineEventHandler rtcEventHandler) {
        mRtcEventHandler.addEventHandler(rtcEventHandler);
    }
    public void removeRtcHandler(RtcEngineEventHandler rtcEventHandler) {
        mRtcEventHandler.removeEventHandler(rtcEventHandler);
    }
    public RtcEngineEventHandlerProxy getRtcEventHandler() {
        return mRtcEventHandler;
    }
    /**
     * Created, read and cleared only through the synchronized methods at the end of the class.
     */
    private WorkerThread mWorkerThread;
    private RtcEngine mRtcEngine;
    private RtcEngineEventHandlerProxy mRtcEventHandler;
    private CameraVideoManager mVideoManager;
    public CameraVideoManager videoManager() {
        return mVideoManager;
    }
    // 通过反射关闭隐藏 API 的警告弹窗
    private void disableAPIDialog() {
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception ignored) {
        }
    }
    /**
     * Number of activities started and not yet stopped. Example: A starts (1, foreground), B
     * starts (2), A stops (1), B stops (0, background).
     */
    private int mFinalCount;
    private void activityLifeCallback() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }
            @Override
            public void onActivityStarted(Activity activity) {
                mFinalCount++;//如果mFinalCount ==1，说明是从后台到前台
                //说明从后台回到了前台
                if (mFinalCount == 1) {
                    // Posted on every return to the foreground, including the first activity start
                    // after launch.
                    EventBus.getDefault().post(new ActiveUpdateEvent());
                    setFront(true);
                }
            }
            @Override
            public void onActivityResumed(Activity activity) {

            }
            @Override
            public void onActivityPaused(Activity activity) {

            }
            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching zero marks the app as in the background; isFront stays false until the
                // next start brings the count back to 1.
                mFinalCount--;//如果mFinalCount==0，说明是前台到后台
                if (mFinalCount == 0) {
                    setFront(false);
                }
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
    // 定制IM通知栏提醒文案
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            if (message != null) {
                if (message.getMsgType().getValue() == 100) {
                    return "神秘惊喜";
                }
            }
            return null;
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
            // Revoke notices take their text from MessageRevokeTip, using the revoked item and the
            // account that revoked it.
            return MessageRevokeTip.getRevokeTipContent(item, revokeAccount);
        }
    };

    /**
     * Built once on first call and cached in recentCustomization, so every later call returns the
     * same object.
     */
    private RecentCustomization getRecentCustomization() {
        if (recentCustomization == null) {
            recentCustomization = new DefaultRecentCustomization() {
                @Override
                public String getDefaultDigest(RecentContact recent) {
                    // Only custom messages get digests here; each attachment type code from 11 to
                    // 18 is cast to its subclass, and anything unmatched falls through to the
                    // default digest after the switch.
                    switch (recent.getMsgType()) {
                        case custom:
                            // The cast requires every custom attachment to be a CustomAttachment,
                            // or it throws ClassCastException.
                            CustomAttachment attachment = (CustomAttachment) recent.getAttachment();
                            if (attachment.getType() == 11) {
                                SysInfoAttachment sysInfoAttachment = (SysInfoAttachment)attachment;
                                return sysInfoAttachment.getSysInfoTextBean().getTitle();
                            } else if (attachment.getType() == 12) {
                                SysInfoSingleImageAttachment sysInfoSingleImageAttachment = (SysInfoSingleImageAttachment)attachment;
                                // act_type 1 shows the action string, 2 shows the title, and any
                                // other value shows a fixed label.
                                if (sysInfoSingleImageAttachment.getAct_type() == 1) {
                                    return sysInfoSingleImageAttachment.getAct_string();
                                } else if (sysInfoSingleImageAttachment.getAct_type() == 2) {
                                    return sysInfoSingleImageAttachment.getTitle();
                                } else
                                    return "图文";
                            } else if (attachment.getType() == 13) {
                                SysInfoDoubleImageAttachment sysInfoDoubleImageAttachment = (SysInfoDoubleImageAttachment)attachment;
                                // Shows the first image's title, so the image list must hold at
                                // least one entry.
                                return sysInfoDoubleImageAttachment.getImageList().get(0).getTitle();
                            } else if (attachment.getType() == 14) {
                                GiftAttachment giftAttachment = (GiftAttachment)attachment;
                                // The sender is compared with the "zb_user_id" saved by
                                // setUserInfo, which picks the sent-gift label over the received
                                // one.
                                if (giftAttachment.getFrom_uid() == SPUtils.getInt(getApplicationContext(), "zb_user_id")) {
                                    return "[赠送礼物]";
                                } else {
                                    return "[收到礼物]";
                                }
                            } else if (attachment.getType() == 15) {
                                VideoAttachment videoAttachment = (VideoAttachment)attachment;
                                // from_uid is a String here, so the stored int is turned into text
                                // before comparing; a user id 42 matches only "42".
                                if (videoAttachment.getFrom_uid().equals(SPUtils.getInt(getApplicationContext(), "zb_user_id") + "")) {
                                    if (videoAttachment.getStatus() == 1) {
                                        return "[视频通话]" + "[已取消]";
                                    } else if (videoAttachment.getStatus() == 2) {
                                        return "[视频通话]" + "[对方已拒绝]";
                                    } else if (videoAttachment.getStatus() == 3) {
                                        return "[视频通话]" + "[超时未接听]";
                                    } else if (videoAttachment.getStatus() == 4) {
                                        // For status 4 the call length goes through secondToTime,
                                        // for example 125 seconds shows as 00:02:05.
                                        return "[视频通话]" + "[通话时长:" + secondToTime(videoAttachment.getCall_time()) + "]";
                                    } else {
                                        return "[视频通话]";
                                    }
                                } else {
                                    // For calls started by the other side, a status outside 1 to 4
                                    // returns nothing here and ends up with the default digest.
                                    if (videoAttachment.getStatus() == 1) {
                                        return "[视频通话]" + "[对方已取消]";
                                    } else if (videoAttachment.getStatus() == 2) {
                                        return "[视频通话]" + "[已拒绝]";
                                    } else if (videoAttachment.getStatus() == 3) {
                                        return "[视频通话]" + "[超时未接听]";
                                    } else if (videoAttachment.getStatus() == 4) {
                                        return "[视频通话]" + "[通话时长:" + secondToTime(videoAttachment.getCall_time()) + "]";
                                    }
                                }
                            } else if (attachment.getType() == 16) {
                                AttentionAttachment attentionAttachment = (AttentionAttachment) attachment;
                                // Types 16 and 18 prepend the attachment's nickname to fixed text;
                                // type 17 returns fixed text alone.
                                return attentionAttachment.getNickname() + "关注了你";
                            } else if (attachment.getType() == 17) {
                                return "动态更新";
                            } else if (attachment.getType() == 18) {
                                OnlineNoticeAttachment onlineNoticeAttachment = (OnlineNoticeAttachment) attachment;
                                return onlineNoticeAttachment.getNickname() + "上线啦";
                            }
                    }
                    return super.getDefaultDigest(recent);
                }
            };
        }
        return recentCustomization;
    }
    private RecentCustomization recentCustomization;

    private Observer<List<RecentContact>> mMessageObserver;
    /**
     * Drops whole days before splitting into hours, minutes and seconds. Example: 3725 gives
     * 01:02:05, while 90000 wraps to 3600 and gives 01:00:00.
     */
    private String secondToTime(long second) {
        long hours = second % (24 * 3600);
        long hour = hours / 3600;
        hours = hours % 3600;
        long minute = hours / 60;
        hours = hours % 60;
        long second1 = hours;
        return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second1);
    }
    /**
     * Bundles the per-vendor app ids, keys and certificate names the NIM client uses for its
     * vendor push channels.
     */
    private MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();
        // 小米推送
        config.xmAppId = "YOUR_XIAOMI_APP_ID";
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "xiayueXiaomi";
        // 华为推送
        config.hwCertificateName = "xiayueHuawei";
        // 魅族推送
        config.mzAppId ="YOUR_MEIZU_APP_ID";
        config.mzAppKey = "YOUR_MEIZU_APP_KEY";
        config.mzCertificateName = "xiayueMeizu";
        return config;
    }

    /**
     * Both "im_account" and "im_token" must be non-empty; only then is the account cached in
     * DemoCache and a LoginInfo returned.
     */
    private LoginInfo getLoginInfo() {
        String account = SPUtils.getString(this, "im_account");
        String token = SPUtils.getString(this, "im_token");

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account);
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Reacts to the "com.init.sdkBroadCast" action registered in onCreate.
     */
    private class InitSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("wwls", "isfirst-------3333333333-----------");
            // Runs the third-party setup only if it has not already run in this process.
            getThreeData();
        }
    }

    /**
     * Plain flag kept for other code; nothing in this class reads or writes it apart from its
     * accessors.
     */
    private boolean isVideo = false;
    public boolean isVideo() {
        return isVideo;
    }
    public void setVideo(boolean video) {
        isVideo = video;
    }
    /**
     * Starts true and is updated by the lifecycle callback as mFinalCount moves between 0 and 1.
     */
    private boolean isFront = true;
    public boolean isFront() {
        return isFront;
    }
    public void setFront(boolean front) {
        isFront = front;
    }

    private SDKOptions options(Context context) {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给 SDK 完成，需要添加以下配置。
        StatusBarNotificationConfig config = getStatusConfig(NoClearSPUtils.getBoolean(this, "ring_notice", true), NoClearSPUtils.getBoolean(this, "shake_notice", true)); // 该配置用于新消息通知栏的提醒（配置了就有提醒，不配置就不提醒）；
        options.statusBarNotificationConfig = config;
        // NIM files go under a "nim" folder inside the directory chosen by getAppCacheDir.
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";      // 配置 APP 保存文件（语音、图片、视频等）的根目录

        // 配置是否需要预下载附件缩略图。
        options.preloadAttach = true;

        // 定制通知栏提醒文案（可选）
        options.messageNotifierCustomization = messageNotifierCustomization;
        options.mixPushConfig = buildMixPushConfig();
        return options;
    }

    // 配置通知栏
    public StatusBarNotificationConfig getStatusConfig(boolean notice,boolean shake) {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Tapping a message notification opens FakeActivity; the LED blinks green for 1000 ms on
        // and 1500 ms off.
        config.notificationEntrance = FakeActivity.class; // 点击通知栏跳转到该Activity
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.ring = notice;
        config.vibrate = shake;
        return config;
    }

    /**
     * Prefers the canonical path of the external cache dir; a missing dir or an IOException leaves
     * the path null, which switches to a folder named after the package under external storage.
     */
    private String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除，用户也可以在设置界面中手动清除)
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
        }
        if (TextUtils.isEmpty(storageRootPath)) {
            // SD卡应用公共存储区(APP卸载后，该目录不会被清除)
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }
        return storageRootPath;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can be loaded during startup.
        MultiDex.install(base);
    }
    /**
     * Marks the user as logged in and copies each profile field into SPUtils; it does not call
     * initSDK itself, and the digest code later reads "zb_user_id" from here.
     */
    public void setUserInfo(BaseUserInfo userInfo) {
        SPUtils.saveBoolean(this, "is_login", true);
        SPUtils.saveString(this, "zb_usercode", userInfo.getUsercode());
        SPUtils.saveString(this, "zb_nickname", userInfo.getNickname());
        SPUtils.saveInt(this, "zb_type", userInfo.getType());
        SPUtils.saveString(this, "zb_mobile", userInfo.getMobile());
        SPUtils.saveString(this, "zb_avatar", userInfo.getAvatar());
        SPUtils.saveInt(this, "zb_gender", userInfo.getGender());
        SPUtils.saveInt(this, "zb_age", userInfo.getAge());
        SPUtils.saveString(this, "zb_birthday", userInfo.getBirthday());
        SPUtils.saveString(this, "zb_city", userInfo.getCity());
        SPUtils.saveInt(this, "zb_finish_status", userInfo.getFinish_status());
        SPUtils.saveString(this, "zb_im_token", userInfo.getIm_token());
        SPUtils.saveInt(this, "zb_is_anchor", userInfo.getIs_anchor());
        SPUtils.saveString(this, "zb_invite_code", userInfo.getInvite_code());
        SPUtils.saveString(this, "zb_token", userInfo.getToken());
        SPUtils.saveInt(this, "zb_user_id", userInfo.getUser_id());
    }
    private static SessionCustomization p2pCustomization;

    /**
     * Builds a new customization on each call and overwrites the static field with it.
     */
    public static SessionCustomization getP2pCustomization() {
        p2pCustomization = new SessionCustomization();
        ArrayList<SessionCustomization.OptionsButton> operationList = new ArrayList<SessionCustomization.OptionsButton>();
        SessionCustomization.OptionsButton detailsButton = new SessionCustomization.OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                // An empty session id shows a failure toast instead of opening
                // ChatSettingActivity, which otherwise receives the session id under "userId".
                if (!TextUtils.isEmpty(sessionId))
                {
                    Intent intent = new Intent(context, ChatSettingActivity.class);
                    intent.putExtra("userId", sessionId);
                    context.startActivity(intent);
                }
                else
                    MaleToast.showFailureMsg(context,"请重试");
            }
        };
        detailsButton.iconId = R.drawable.ic_im_details;
        operationList.add(detailsButton);
        p2pCustomization.buttons = operationList;
        return p2pCustomization;
    }
    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }
    /**
     * Creates and starts the thread only when none exists, then blocks the caller until
     * waitForReady returns.
     */
    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();

            mWorkerThread.waitForReady();
        }
    }
    /**
     * Requires initWorkerThread to have run, since mWorkerThread is used without a null check; the
     * reference is cleared even if the join is interrupted.
     */
    public synchronized void deInitWorkerThread() {
        mWorkerThread.exit();
        try {
            mWorkerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mWorkerThread = null;
    }

    /**
     * Returns false when "is_login" has never been saved.
     */
    public final boolean isLogin() {
        return SPUtils.getBoolean(this, "is_login", false);
    }

}
