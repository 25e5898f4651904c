/*
 * Hosts the five-tab main screen and runs the startup work for a logged-in user. onCreate
 * registers with EventBus and calls init. If no login flag is stored, init hands over to
 * CoverActivity. Otherwise it installs the session token, wires up logout handling, builds or
 * restores the tab fragments, and sends a batch of independent server requests, with the ad
 * request leading on to the teen-mode check. EventBus events later come back into the same
 * helpers: unread counts update the tab badge, teen-mode events query that mode again, and custom
 * notifications become a call screen, a system notice or a sliding banner. onDestroy unregisters,
 * disposes the user-info subscription and dismisses the dialogs.
 */
package com.draraVex.chat.view.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.galtafen.base.base.permission.BasePermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.device.DeviceManager;
import com.galtafen.http.httprequest.HttpCallback;
import com.galtafen.uikit.bottomtab.BottomTab;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.ActiveUpdateEvent;
import com.draraVex.chat.controller.eventBus.KidEvent;
import com.draraVex.chat.controller.eventBus.NotificationEvent;
import com.draraVex.chat.controller.eventBus.UnReadCountEvent;
import com.draraVex.chat.controller.main.manager.GlobalManager;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.controller.user.manager.UserManager;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.im.uikit.common.util.storage.SysSPUtils;
import com.draraVex.chat.model.main.AttentionDialogBean;
import com.draraVex.chat.model.main.CallBean;
import com.draraVex.chat.model.main.ContactInfo;
import com.draraVex.chat.model.main.DialogAdBean;
import com.draraVex.chat.model.main.GlobalConfigBean;
import com.draraVex.chat.model.main.IsKidModelBean;
import com.draraVex.chat.model.main.SystemVersionBean;
import com.draraVex.chat.model.main.VideoRequestBean;
import com.draraVex.chat.model.settings.JifenSignInfoBean;
import com.draraVex.chat.model.settings.MissionListBean;
import com.draraVex.chat.model.user.bean.BaseUserInfo;
import com.draraVex.chat.service.UpdateOnlineService;
import com.draraVex.chat.utils.CitySPUtils;
import com.draraVex.chat.utils.LongSpUtils;
import com.draraVex.chat.utils.NoClearSPUtils;
import com.draraVex.chat.utils.NotificationsUpUtils;
import com.draraVex.chat.utils.NotificationsUtils;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.utils.TimeZoneUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.view.AttentionDialog;
import com.draraVex.chat.view.base.utils.view.KidDialog;
import com.draraVex.chat.view.base.utils.view.KidOpenDialog;
import com.draraVex.chat.view.base.utils.view.SignInDialog;
import com.draraVex.chat.view.dynamics.fragment.DynamicViewPagerFragment;
import com.draraVex.chat.view.login.LoginActivity;
import com.draraVex.chat.view.main.dialog.UpdateDialog;
import com.draraVex.chat.view.main.receiver.NotificationClickReceiver;
import com.draraVex.chat.view.main.utils.JumpUtils;
import com.draraVex.chat.view.news.fragment.MainMessageFragment;
import com.draraVex.chat.view.news.im.DemoCache;
import com.draraVex.chat.view.news.messaging.ChatManager;
import com.draraVex.chat.view.rank.MainRankFragment;
import com.draraVex.chat.view.settings.SettingFragment;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 主页
 */
public class MainActivity extends BaseActivity {

    /**
     * Built once when the class loads, from the application instance's external cache directory.
     * setUpdate creates this folder and downloads the package into temp.apk inside it, and install
     * reads the file back from the same path.
     */
    public static final String DOWNLOAD_PATH = BaseApplication.getInstance().getExternalCacheDir().getAbsolutePath()+ "/baihe/cache/";
    /**
     * Notification id for the incoming-call notice. The custom message notice uses mCallID + 1, so
     * each kind replaces only its own previous notification.
     */
    public static final int mCallID = 1 ;
    /**
     * Keys under which onSaveInstanceState stores each tab fragment and addFragments looks it up
     * again, so each pair must stay identical in both methods.
     */
    private static String recommend_fragment = "recommend_fragment";
    private static String dynamic_fragment = "dynamic_fragment";
    private static String rank_fragment = "rank_fragment";
    private static String news_fragment = "news_fragment";
    private static String setting_fragment = "setting_fragment";

    private BottomTab mBottomTab;

    private AttentionDialog mAttentionDialog;

    /**
     * Set on the first reselection of tab 0. Only later reselections refresh the recommend list,
     * so the first tap on the already selected tab refreshes nothing.
     */
    private boolean isOne = false;
    /**
     * Makes the logout branch in handleLoginInfo open LoginActivity only once, even if the
     * user-info observer emits several times.
     */
    private boolean isLoginViewShowed;
    /**
     * Filled in by checkUpdate before the update dialog is shown, and read when the user confirms
     * the download.
     */
    private String mDownloadUrl;
    /**
     * Subscription handle received from UserManager. onDestroy disposes it so the observer stops
     * calling into a finished activity.
     */
    private Disposable mDisposable;
    private UpdateDialog mUpdateDialog;

    MainRecommendFragment mMainRecommendFragment;
    private DynamicViewPagerFragment mDynamicViewPagerFragment;
    private MainRankFragment mMainRankFragment;
    private MainMessageFragment mMainMessageFragment;
    SettingFragment mSettingFragment;

    /**
     * Assigned each time getSign finds an unsigned day. The sign listener reads this field, so it
     * always refers to the most recent dialog.
     */
    private SignInDialog signInDialog;
    private RelativeLayout mToastLayout;//礼物通知
    private LinearLayout mLlRecharge;
    private SimpleDraweeView mSvRechargeAvatar;
    private TextView mTvRechargeName;
    private TextView mTvRechargeTotal;
    private RelativeLayout mRlSend;
    private SimpleDraweeView mSvSendAvatar;
    private TextView mTvSendName;
    private TextView mTvReceiveName;
    private SimpleDraweeView mSvReceiveAvatar;
    private SimpleDraweeView mSvGift;
    private TextView mTvGiftTotal;

    /**
     * Holds the latest notification prompt so that its button listeners can dismiss it.
     */
    private AlertDialog mAlertDialog;

    /**
     * Reminder and blocking dialogs for teen mode, shown and dismissed by getKidModel.
     */
    private KidDialog mKidDialog;
    private KidOpenDialog mKidOpenDialog;

    /**
     * Page index for the follow-suggestion dialog. It starts at 1, goes up by one each time the
     * user asks for another batch, and is never reset.
     */
    private int mPage = 1;
    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, which fits in an int.
     * handleLoginInfo compares the age of the last notification prompt against it.
     */
    int weekTime = 7 * 24 * 60 * 60 * 1000 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registration comes before init so that events raised during startup are delivered. This
        // EventBus finds the onEventMainThread handlers below by method name and parameter type.
        EventBus.getDefault().register(this);

        // init also runs when the user turns out not to be logged in. It then finishes the
        // activity early, but the EventBus registration above stays until onDestroy.
        init(savedInstanceState);

    }

    @Override
    protected boolean isStatusBarWhite() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Only fragments already attached to the manager are saved, because
        // FragmentManager.putFragment rejects a fragment it does not hold. addFragments reads the
        // same keys back and creates new instances for any that are missing.
        if (mMainRecommendFragment != null && mMainRecommendFragment.isAdded()) {

            getSupportFragmentManager().putFragment(outState, recommend_fragment, mMainRecommendFragment);
        }

        if (mDynamicViewPagerFragment != null && mDynamicViewPagerFragment.isAdded()) {

            getSupportFragmentManager().putFragment(outState, dynamic_fragment, mDynamicViewPagerFragment);
        }

        if (mMainRankFragment != null && mMainRankFragment.isAdded()) {

            getSupportFragmentManager().putFragment(outState, rank_fragment, mMainRankFragment);
        }

        if (mMainMessageFragment != null && mMainMessageFragment.isAdded()) {

            getSupportFragmentManager().putFragment(outState, news_fragment, mMainMessageFragment);
        }

        if (mSettingFragment != null && mSettingFragment.isAdded()) {

            getSupportFragmentManager().putFragment(outState, setting_fragment, mSettingFragment);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化activity
     */
    private void init(Bundle savedInstanceState) {

        //初始化控件
        initView();

        // Without the stored login flag, the cached base configuration is blanked and the cover
        // screen replaces this one. The return keeps the requests, the service and the dialogs
        // below from starting for a logged-out user.
        if (!SPUtils.getBoolean(this, "is_login", false)) {

            SPUtils.saveString(this, "base_config_info", "");
            Intent intent = new Intent(this, CoverActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // The stored session token goes to the device layer before any of the requests below are
        // sent.
        DeviceManager.getInstance().setToken(SPUtils.getString(this, "zb_token"));

        //处理登录信息
        handleLoginInfo();

        //添加Fragment
        addFragments(savedInstanceState);
        //更新
        setUpdate();

        // setUpdate must run first, because this check's callback fills in and shows
        // mUpdateDialog.
        checkUpdate();
        //关注弹框
        setAttention();

        //查询城市
        queryCities();

        //获取GlobalConfig信息
        getGlobalConfig();

        //更新活动
        activeUpdate();

        //用户上下线
        startService(new Intent(this, UpdateOnlineService.class));

        // Both success branches of the ad request call getKidModel(0), so the teen-mode check
        // starts from there and not here. On failure or exception neither runs.
        adDialog();

        // Seeds the tab badge from the IM SDK's stored unread total. Later changes arrive as
        // UnReadCountEvent.
        int count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (count != 0) {
            setNewsCount(count);
        }

        //监听im连接状态
        ChatManager.getInstance().observeOnlineStatus(new ChatManager.OnlineClientStatusListener() {
            @Override
            public void onStatusChanged(int code) {
            }

            // Pushes an empty BaseUserInfo through UserManager, so the observer registered in
            // handleLoginInfo decides whether to clear the session and open LoginActivity.
            @Override
            public void onKickOff() {

                //被踢下线的时候回调这个
                UserManager.getInstance().notifyUserInfoChanged(new BaseUserInfo());
            }
        });

        // The teen-mode dialogs are created last in init, and getKidModel checks them for null
        // before using them.
        mKidDialog = new KidDialog(this);
        mKidOpenDialog = new KidOpenDialog(this);
    }

    //获取手机通讯录的权限
    String[] permissionList ;

    /**
     * Requests only the contact and storage permissions not yet granted, with request code 111,
     * which onRequestPermissionsResult matches. Below Android 6.0, permissions are granted at
     * install time, so the contacts are read directly.
     */
    private void getPhonePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionList = new String[]{
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            //收集还没有授予的权限
            List<String> requestPermissionList = new ArrayList<>() ;
            for (String permission : permissionList ) {
                int hasPermission = ActivityCompat.checkSelfPermission(MainActivity.this, permission) ;
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    //未授权
                    //需要授权
                    requestPermissionList.add(permission) ;
                }
            }
            if (requestPermissionList.size() > 0) {
                //申请权限
                ActivityCompat.requestPermissions(this, requestPermissionList.toArray(requestPermissionList.toArray(new String[requestPermissionList.size()])), 111);
            } else {
                //已经授权,执行读取数据库操作
                setDate();
            }

        } else {
            //已经授权,执行读取数据库操作
            setDate();
        }
    }

    /**
     * Reads the contact list and writes it to the verbose log as JSON. Nothing else is done with
     * the result.
     */
    private void setDate() {
                List<ContactInfo> contactInfoList = getContacts() ;
                Log.v("wwls","contactInfoList = "+new Gson().toJson(contactInfoList));

    }

    /**
     * Walks every contact. For each one flagged as having a phone number, it queries the phone
     * table by contact id and adds one ContactInfo per number, so a contact with two numbers gives
     * two entries with the same name.
     */
    private List<ContactInfo> getContacts() {

        List<ContactInfo> contactInfoList = new ArrayList<>();

        //1.获取内容解析者
        ContentResolver resolver = getContentResolver();

        //2.联系人表的地址
        Uri rawUri = ContactsContract.Contacts.CONTENT_URI;

        //3.查询语句
        Cursor cursor = resolver.query(rawUri, null, null, null, null);

        //4.解析
        while (cursor.moveToNext()) {
            //5.获取联系人 _id
            String _id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String name = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            //判断是否有电话号码
            int hasPhoneNum = cursor.getInt(cursor
                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            if (hasPhoneNum > 0) {
                //6.获取电话表的地址
                Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                //7.查询语句
                Cursor phoneCursor = resolver.query(phoneUri, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                                + _id, null, null);

                //8.解析cursor
                while (phoneCursor.moveToNext()) {

                    // 手机号
                    ContactInfo contactInfo = new ContactInfo();
                    String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    // Trims the number and strips spaces and hyphens, so "555 123-4567" becomes
                    // "5551234567".
                    String phoneNum = phone.trim().replace(" ", "").replace("-", "");
                    contactInfo.setPhoneNumber(phoneNum);
                    contactInfo.setContactName(name);
                    contactInfoList.add(contactInfo) ;

                }
                //关闭cursor
                phoneCursor.close();

            }
        }
        //关闭cursor
        cursor.close();

        return contactInfoList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the contacts permission decides whether contacts are read. The storage result from
        // the same request is ignored.
        if(requestCode == 111){
            for(int i = 0; i < permissions.length; i ++){
                if(permissions[i].equals(Manifest.permission.READ_CONTACTS)){
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        //获取到了访问联系人的权限
                        setDate();
                    }
                }
            }
        }
    }

    /**
     * Picks the check for enabled notifications by API level, using the channel-aware check from
     * Android 8.0. If notifications are off, it shows the prompt and stores the current time under
     * "time", which handleLoginInfo uses to wait a week before asking again.
     */
    private void notificationRun() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!NotificationsUpUtils.isEnableV26(this)) {
                notificationDialog();
                LongSpUtils.saveLong(this,"time",System.currentTimeMillis());
            }
        }else {
            if (!NotificationsUtils.isNotificationEnabled(this)){
                notificationDialog();
                LongSpUtils.saveLong(this,"time",System.currentTimeMillis());
            }
        }
    }

    /**
     * Builds a prompt that cannot be cancelled by tapping outside; its positive button opens this
     * app's details page in system settings. Both buttons dismiss through mAlertDialog, which is
     * assigned before the dialog is shown and so is set whenever either is clicked.
     */
    private void notificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("检测到您没有打开通知权限，可能不能接听视频和回复消息，请打开");
        //设置点击外部是否消失
        builder.setCancelable(false);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                Intent localIntent = new Intent();
                localIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(localIntent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();

        // The button colours are set after show, because AlertDialog.getButton returns the buttons
        // only once the dialog has been created.
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Fetches the call details for a room and opens the receiving side of the video call screen.
     * The caller's avatar, name, price and check settings are passed as extras.
     */
    private void getCallInfoFromRoom(int roomId){
        MainManager.getCallInfoFromRoom(this, roomId, new HttpUiCallBack<CallBean>() {
            @Override
            public void onSuccess(BaseActivity activity, CallBean result) {

                Log.v("wwlss","getCallInfoFromRoom result.getPorn_checkV2() = "+result.getPorn_checkV2());
                Intent intent = new Intent(MainActivity.this, AgoraWithFUVideoActivity.class);
                intent.putExtra("socket_url", result.getSocket_url());
                intent.putExtra("isCaller", false);
                // room_id arrives as a string and is parsed here. A non-numeric value throws
                // NumberFormatException inside the callback.
                intent.putExtra("roomId", Integer.valueOf(result.getRoom_id()));
                intent.putExtra("avatar", result.getFrom_avatar());
                intent.putExtra("nickName", result.getFrom_nickname());
                intent.putExtra("price", result.getSkill().getPrice());
                intent.putExtra("porn_check_bean_v2", result.getPorn_checkV2());
                // From Android 10, an app in the background may not start activities directly, so
                // the call screen is raised through a full-screen notification instead. Below
                // Android 10, or when the app is in the foreground, the screen starts at once.
                if (isAppOnForeground(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    startActivity(intent);
                }else {
                    //后台时通过全屏通知拉起来电页面

                    //创建 PendingIntent 对象，跳转到来电页面
                    PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(activity, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    //创建 Notification 通知对象
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification is built on "CHANNEL_ID12", the channel created just below,
                    // so both must use the same id.
                    Notification notification = new NotificationCompat.Builder(activity, "CHANNEL_ID12")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(result.getFrom_nickname()) //设置通知栏题目
                            .setContentText("邀请您通话") //设置通知内容
                            .setPriority(NotificationCompat.PRIORITY_HIGH) //设置通知等级
                            .setCategory(Notification.CATEGORY_CALL) //设置通知类别
                            .setFullScreenIntent(fullScreenPendingIntent, true)
                            .setAutoCancel(true)
                            .build();

                    //创建来电提醒的通知渠道
                    NotificationChannel channel = new NotificationChannel("CHANNEL_ID12", "来电提醒", NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription("1111111111"); //描述可要可不要
                    //自定义消息提醒的声音
                    channel.setSound(Uri.parse("android.resource://" + activity.getPackageName() + "/2131689474"), Notification.AUDIO_ATTRIBUTES_DEFAULT);


                    //自定义的灯光
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);

                    //自定义震动的时间
                    channel.enableVibration(true);
                    // The pattern alternates off and on durations in milliseconds and starts with
                    // a wait: 100 ms off, then 200 ms on, and so on.
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    //注册通知
                    notificationManager.createNotificationChannel(channel);
                    // Posting under mCallID replaces any earlier call notice. The channel's sound,
                    // light and vibration settings take effect only the first time this channel id
                    // is registered; later registrations keep those first settings.
                    notificationManager.notify(mCallID, notification);
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(MainActivity.this, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(MainActivity.this, "请重试");
            }
        });
    }
    //此方法的作用是用于判断你的app是否位于前台,是返回true，否返回false；
    public static boolean isAppOnForeground(Context context) {
        // Matches on the exact process name, so a component running in a separate process with a
        // suffixed name is never counted. A null process list counts as background.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    /**
     * Asks the server for a pop-up ad. A status other than 1 skips the dialog, and both paths then
     * call getKidModel(0), so the teen-mode logic follows this request.
     */
    private void adDialog() {
        MainManager.adDialog(this, new HttpUiCallBack<DialogAdBean>() {
            @Override
            public void onSuccess(final BaseActivity activity, final DialogAdBean result) {

                //status 0无广告 1有广告
                if (result.getAdvert().getStatus() != 1) {
                    getKidModel(0);
                    return;
                }

                View dialogView = View.inflate(activity, R.layout.dialog_ad, null);
                AlertDialog adAlertDialog = new AlertDialog.Builder(activity)
                        .setView(dialogView)//添加布局
                        .create();

                //解决布局无法铺满屏幕
                Window window = adAlertDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);

                final ImageView image = (ImageView) dialogView.findViewById(R.id.dialog_ad_imageView);
                ImageView dialog_ad_clear = (ImageView) dialogView.findViewById(R.id.dialog_ad_clear);
                Point point = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(point);

                // The image is a square four-fifths of the screen width wide, so on a
                // 1080-pixel-wide display it is 864 by 864.
                image.getLayoutParams().width = (point.x * 4) / 5;
                image.getLayoutParams().height = (point.x * 4) / 5;
                // The server's image path is appended to a fixed media host prefix. The close
                // button and the tap-to-jump action are set up only after the image has loaded.
                Glide.with(activity).load("https://media.example/"+result.getAdvert().getImage()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        image.setImageDrawable(resource);
                        dialog_ad_clear.setVisibility(View.VISIBLE);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JumpUtils.jump(result.getAdvert().getLink_type(), result.getAdvert().getLink_url(), activity);
                            }
                        });
                    }
                });
                dialog_ad_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adAlertDialog.dismiss();
                    }
                });
                // The dialog is shown before the image finishes loading. getKidModel(0) fires
                // straight away, not after the ad is closed, so a teen-mode dialog can appear on
                // top of it.
                adAlertDialog.show();
                getKidModel(0);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {

            }
        });
    }

    /**
     * Binds the bottom tab and the banner views that warmAnimator fills in. setReuseClick needs
     * mBottomTab, so it runs last.
     */
    private void initView() {

        mBottomTab = (BottomTab) findViewById(R.id.main_bottom_tab);
        mToastLayout = findViewById(R.id.toast_layout);
        mLlRecharge = findViewById(R.id.ll_recharge);
        mSvRechargeAvatar = findViewById(R.id.sv_recharge_avatar);
        mTvRechargeName = findViewById(R.id.tv_recharge_name);
        mTvRechargeTotal = findViewById(R.id.tv_recharge_total);
        mRlSend = findViewById(R.id.rl_send);
        mSvSendAvatar = findViewById(R.id.sv_send_avatar);
        mTvSendName = findViewById(R.id.tv_send_name);
        mTvReceiveName = findViewById(R.id.tv_receive_name);
        mSvReceiveAvatar = findViewById(R.id.sv_receive_avatar);
        mSvGift = findViewById(R.id.sv_gift);
        mTvGiftTotal = findViewById(R.id.tv_gift_total);
        setReuseClick();
    }

    /**
     * 更新活动
     */
    private void activeUpdate() {
        // Sends the activity-update request and ignores every outcome. ActiveUpdateEvent repeats
        // the same request.
        MainManager.activeUpdate(MainActivity.this, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {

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
     * 获取GlobalConfig信息
     */
    private void getGlobalConfig() {
        MainManager.getGlobalConfig(MainActivity.this, new HttpUiCallBack<GlobalConfigBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GlobalConfigBean result) {

                // Keeps the global config in UserManager and stores the sys id, service id and
                // withdraw switch in SysSPUtils for later reads.
                UserManager.setGlobalConfigInfo(result);

                SysSPUtils.saveString(MainActivity.this, "sys_id", result.getConfig().getSysId());
                SysSPUtils.saveString(MainActivity.this, "serv_id", result.getConfig().getServId());
                SysSPUtils.saveString(MainActivity.this, "withdraw", result.getSwitchs().getWithdraw());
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
     * 获取城市列表
     */
    private void queryCities() {

        GlobalManager.queryCity(MainActivity.this, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                // The city response is cast directly to Gson's LinkedTreeMap, so a response of
                // another shape throws ClassCastException in this callback.
                GlobalManager.setCityMap((LinkedTreeMap) result);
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
     * Submits the daily points sign-in. Status 1 shows a success toast, and other statuses stay
     * silent.
     */
    private void getSignjifen() {

        MainManager.getSign(this, new HttpUiCallBack<JifenSignInfoBean>() {
            @Override
            public void onSuccess(BaseActivity activity, JifenSignInfoBean result) {

                if(result.getStatus()==1){
                    MaleToast.showMessage(activity, "签到成功");
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "签到失败");
            }
        });
    }


    /**
     * Loads the mission list. If its sign-in entry has status 0, it shows the sign-in dialog with
     * the points amount, and the dialog's button closes it and calls getSignjifen.
     */
    private void getSign() {

        SettingManager.missions(this, new HttpUiCallBack<MissionListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MissionListBean result) {

                if(result.getJifen_sign_info()!=null){
                    if(result.getJifen_sign_info().getStatus()==0){

                        signInDialog = new SignInDialog(MainActivity.this);
                        signInDialog.show();

                        signInDialog.setIntegral(result.getJifen_sign_info().getNum());
                        //签到
                        signInDialog.setOnClickSignListener(new SignInDialog.OnClickSignListener() {
                            @Override
                            public void onClickSignListener() {

                                if(signInDialog!=null){
                                    signInDialog.dismiss();
                                }

                                getSignjifen();
                            }
                        });
                    }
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

    /**
     * 网红关注弹框
     */
    private void setAttention() {
        //判断从启动页还是从注册页进入此页面
        int isRegister = getIntent().getIntExtra("isRegister", 0);
        // Only an isRegister extra of 1 shows the follow-suggestion dialog. A missing extra
        // defaults to 0.
        if (isRegister == 1) {
            showAttentionDialog();
        }
    }

    private void setReuseClick(){

        // position is the tapped tab and currentPosition the selected one. Tapping tab 0 or 1
        // again refreshes that list. Switching to tab 0 from another tab runs the update check
        // again, which is limited to once a day.
        mBottomTab.setOnTabClickListener(new BottomTab.TabClickListener() {
            @Override
            public void onClick(int position,int currentPosition) {

                if(position==currentPosition){

                    if(position==0){

                        if(isOne){

                            if(mMainRecommendFragment!=null){
                                mMainRecommendFragment.clickRefresh();
                            }
                        }
                        isOne = true;
                        
                    }else if(position==1){

                        if(mDynamicViewPagerFragment!=null){
                            mDynamicViewPagerFragment.clickRefresh();
                        }
                    }
                }else{
                    if(position==0){

                        checkUpdate();
                    }
                }
            }
        });
    }

    /**
     * 更新
     */
    private void setUpdate() {
        // The dialog is prepared once here, and checkUpdate fills it in and shows it. On confirm,
        // the download folder is made ready, then the package is downloaded to temp.apk and
        // installed.
        mUpdateDialog = new UpdateDialog(this, R.style.SelectiveDialog);
        mUpdateDialog.setConfirmListener(new UpdateDialog.DownloadConfirmListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onConfirm() {

                File file = new File(DOWNLOAD_PATH);
                // A plain file at the folder path would make mkdirs fail, so it is deleted first.
                if (file.isFile()) {

                    file.delete();
                }

                if (!file.exists()) {
                    file.mkdirs();
                }
                // Downloads from mDownloadUrl as set by the last update check. Success dismisses
                // the dialog and passes the file to install; failure only dismisses it.
                MainManager.downloadNewApp(MainActivity.this, mDownloadUrl, DOWNLOAD_PATH + "temp.apk", new HttpCallback<String>() {
                    @Override
                    public void onFailure(int httpStatusCode, String message, Throwable throwable) {

                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                            mUpdateDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int httpStatusCode, String result) {

                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                            mUpdateDialog.dismiss();
                        }

                        install(DOWNLOAD_PATH + "temp.apk");
                    }

                    // Progress is a percentage: 512 of 2048 bytes gives 25. With a total of 0, the
                    // division gives NaN or infinity, which the int cast turns into 0 or
                    // Integer.MAX_VALUE.
                    @Override
                    public void onProgress(long prog, long total, boolean done) {

                        //更新progressbar
                        mUpdateDialog.setProgress((int) (((double) prog / (double) total) * 100));
                    }
                });
            }
        });
    }

    /**
     * Requests the current page of follow suggestions and shows the dialog only when the list is
     * non-empty. The "change batch" button loads the next page into the same dialog. An empty page
     * keeps the current list and shows a toast.
     */
    private void showAttentionDialog() {

        MainManager.attentionDialogList(this, mPage, new HttpUiCallBack<AttentionDialogBean>() {
            @Override
            public void onSuccess(BaseActivity activity, final AttentionDialogBean result) {

                if (result != null && result.getList() != null && result.getList().size() != 0) {
                    mAttentionDialog = new AttentionDialog(MainActivity.this);
                    mAttentionDialog.setData(result.getList());
                    mAttentionDialog.setOnClickAttention(new AttentionDialog.OnClickAttention() {
                        //换一批
                        @Override
                        public void onClickChange() {

                            // mPage moves on before the request, even if that request then fails,
                            // so the next tap asks for the page after it.
                            mPage++;
                            MainManager.attentionDialogList(MainActivity.this, mPage, new HttpUiCallBack<AttentionDialogBean>() {
                                @Override
                                public void onSuccess(BaseActivity activity, AttentionDialogBean result) {
                                    if (result != null && result.getList() != null) {
                                        if (result.getList().size() == 0) {
                                            MaleToast.showMessage(MainActivity.this, "没有更多了");
                                        } else {
                                            mAttentionDialog.setData(result.getList());
                                        }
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

                        //一键关注
                        @Override
                        public void onClickOneKeyAttention(String uids) {

                            // The dialog passes the chosen ids as a single string. An empty string
                            // means nobody was chosen, so no request is sent.
                            if (!TextUtils.isEmpty(uids)) {
                                MainManager.batchFollow(MainActivity.this, uids, new HttpUiCallBack<Object>() {
                                    public void onSuccess(BaseActivity activity, Object result) {

                                        mAttentionDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(BaseActivity activity, String tip) {
                                        MaleToast.showMessage(activity, tip);
                                    }

                                    @Override
                                    public void onException(BaseActivity activity, Throwable e) {
                                        MaleToast.showMessage(activity, "请重试");
                                    }
                                });
                            } else {
                                MaleToast.showMessage(MainActivity.this, "至少关注一人");
                            }
                        }
                    });

                    mAttentionDialog.show();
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

    private void install(String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.yuehuaNew.app.profile.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * On a restore, the instances saved by onSaveInstanceState are reused and any missing one is
     * created. Otherwise all five are new. The add order fixes the tab indexes: 0 recommend, 1
     * dynamic, 2 rank, 3 messages, 4 settings.
     */
    private void addFragments(Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            mMainRecommendFragment = (MainRecommendFragment) getSupportFragmentManager().getFragment(savedInstanceState, recommend_fragment);
            mDynamicViewPagerFragment = (DynamicViewPagerFragment) getSupportFragmentManager().getFragment(savedInstanceState, dynamic_fragment);
            mMainRankFragment = (MainRankFragment) getSupportFragmentManager().getFragment(savedInstanceState, rank_fragment);
            mMainMessageFragment = (MainMessageFragment) getSupportFragmentManager().getFragment(savedInstanceState, news_fragment);
            mSettingFragment = (SettingFragment) getSupportFragmentManager().getFragment(savedInstanceState, setting_fragment);

            if (mMainRecommendFragment == null) {

                mMainRecommendFragment = new MainRecommendFragment();
            }

            if (mDynamicViewPagerFragment == null) {

                mDynamicViewPagerFragment = new DynamicViewPagerFragment();
            }

            if (mMainRankFragment == null) {

                mMainRankFragment = new MainRankFragment();
            }

            if (mMainMessageFragment == null) {

                mMainMessageFragment = new MainMessageFragment();
            }

            if (mSettingFragment == null) {

                mSettingFragment = new SettingFragment();
            }
        } else {
            mMainRecommendFragment = new MainRecommendFragment();
            mDynamicViewPagerFragment = new DynamicViewPagerFragment();
            mMainRankFragment = new MainRankFragment();
            mMainMessageFragment = new MainMessageFragment();
            mSettingFragment = new SettingFragment();
        }

        mBottomTab.addTab(mMainRecommendFragment);
        mBottomTab.addTab(mDynamicViewPagerFragment);
        mBottomTab.addTab(mMainRankFragment);
       mBottomTab.addTab(mMainMessageFragment);
        mBottomTab.addTab(mSettingFragment);


        mBottomTab.change(0);
    }

    //榜单分类
    public void clickRank(int position) {

        // Index 2 is the rank tab, as fixed by the add order in addFragments. The ranking is
        // selected after the switch.
        if(mBottomTab!=null&&mMainRankFragment!=null){
            mBottomTab.change(2);
            mMainRankFragment.selectRank(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press sends the user to the home screen instead of finishing, so the main
        // screen stays in its task. Repeat events from holding the key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            Intent i= new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each result goes to three fragments with only the low 16 bits of the request code,
        // because a fragment-started request carries the fragment's index in the upper bits. For
        // example, 0x10065 becomes 0x65. All three receive every result, so their request codes
        // must not overlap.
        if (mMainRecommendFragment != null) {

            mMainRecommendFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }

        if (mDynamicViewPagerFragment != null) {

            mDynamicViewPagerFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }

        if (mSettingFragment != null) {

            mSettingFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }

    }

    /**
     * type 0 comes from the ad flow at startup, and other values come from KidEvent. When teen
     * mode is on, the blocking open dialog shows whatever the type. Otherwise, type 0 shows the
     * reminder at most once a week and type 1 closes the open dialog.
     */
    private void getKidModel(final int type) {

        MainManager.getIsKidModel(this, new HttpUiCallBack<IsKidModelBean>() {
            @Override
            public void onSuccess(BaseActivity activity, IsKidModelBean result) {

                //is_open	是否开启青少年模式
                if (result.getIs_open() == 1) {

                    if (mKidOpenDialog != null) {
                        //不可点击外部消失
                        mKidOpenDialog.setCancelable(false);
                        mKidOpenDialog.show();
                    }
                } else {

                    if (type == 0) {
                        // The week here is 604,800,000 ms, the same as weekTime. The time is saved
                        // only when the reminder actually shows, so it returns seven days after it
                        // was last shown.
                        Long lastShowTime = SPUtils.getLong(MainActivity.this, "KidModel");
                        Long now = System.currentTimeMillis(); //获取系统时间
                        //1000 * 60 * 60 * 24 * 7 一周的毫秒数
                        if ((lastShowTime == null || lastShowTime != null && now - lastShowTime > 1000 * 60 * 60 * 24 * 7) && mKidDialog != null) {

                            mKidDialog.show();
                            SPUtils.saveLong(MainActivity.this, "KidModel", now);
                        }
                    } else if (type == 1) {

                        if (mKidOpenDialog != null) {

                            mKidOpenDialog.dismiss();
                        }
                    }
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

    private void handleLoginInfo() {

        // The notification prompt shows at most once a week, counted from the time notificationRun
        // stored when it last showed.
        if(System.currentTimeMillis()-LongSpUtils.getLong(this,"time")>= weekTime){
            notificationRun();
        }

        //把其他端踢下线
        ChatManager.getInstance().kickOtherClient();
        isLoginViewShowed = false;
        // Registered each time init runs for a logged-in user. Emissions arrive until onDestroy
        // disposes the handle caught in onSubscribe.
        UserManager.getInstance().registerUserInfoObserver(new Observer<BaseUserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(BaseUserInfo userInfo) {

                // A user id of 0 means logged out. The branch clears the IM cache and both
                // preference stores, logs out of the IM SDK, blanks the IM credentials, then opens
                // LoginActivity and finishes this screen.
                if (userInfo != null && userInfo.getUser_id() == 0 && !isLoginViewShowed) {
                    DemoCache.clear();
                    NimUIKit.logout();
                    SPUtils.clear(MainActivity.this);
                    SysSPUtils.clear(MainActivity.this);
                    NIMClient.getService(AuthService.class).logout();
                    SPUtils.saveString(MainActivity.this,"im_account",null);
                    SPUtils.saveString(MainActivity.this,"im_token",null);
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    Log.i("main","跳转到欢迎页");
                    // Set before startActivity, so any emission that arrives while the login
                    // screen opens is ignored.
                    isLoginViewShowed = true;
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The server check runs at most once every 86,400,000 ms (a day). A stored hint date of 0,
     * which a forced update writes, makes every call check again.
     */
    private void checkUpdate() {
        Long lastHintDate = SPUtils.getLong(this, "UpdateHintDate");
        final Long currentTime = System.currentTimeMillis();
        if (0 == lastHintDate || currentTime - lastHintDate > 1000 * 60 * 60 * 24) {
            MainManager.checkUpdate(this, new HttpUiCallBack<SystemVersionBean>() {
                // The dialog shows only when the version name differs and the server's version
                // code is higher than the installed one. A different name with a lower or equal
                // code still asks for storage permission but shows nothing.
                @Override
                public void onSuccess(BaseActivity activity, final SystemVersionBean result) {

                    //版本改变
                    if (!result.getVersion().equals(getVersionName())) {

                        //检查申请权限
                        PermissionHelper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new BasePermissionResultCallBack() {
                                    @Override
                                    public void onPermissionGranted() {

                                        mUpdateDialog.setCancelable(false);
                                        mDownloadUrl = result.getDownloadurl();
                                        mUpdateDialog.setInfo(result.getUpgradetext(), result.getVersion());
                                        if (result.getVersioncode() > getVersionCode()) {

                                            mUpdateDialog.show();

                                            //强制更新不记录时间 else 记录时间
                                            if (result.getEnforce() == 1) {

                                                // A forced update hides the finish option and leaves
                                                // the hint date at 0. An optional update records the
                                                // current time, which holds back further prompts for
                                                // a day.
                                                mUpdateDialog.setFinishHide();
                                                SPUtils.saveLong(MainActivity.this, "UpdateHintDate", 0L);


                                            } else {

                                                SPUtils.saveLong(MainActivity.this, "UpdateHintDate", currentTime);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onPermissionDenied(String... showRationale) {
                                        // Refusing storage permission for a forced update closes
                                        // the main screen. For an optional update, nothing
                                        // happens.
                                        if (result.getEnforce() == 1) {
                                            finish();
                                        }
                                    }
                                });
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
    }

    /**
     * Returns 0 when the package lookup fails, which makes any positive server version code count
     * as newer.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo;
            PackageManager packetManager = getPackageManager();
            packageInfo = packetManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //忽略
        }

        return versionCode;
    }


    /**
     * KidEvent's type is passed unchanged to getKidModel, so 1 closes the open dialog when teen
     * mode is off.
     */
    public void onEventMainThread(KidEvent kidEvent) {
        getKidModel(kidEvent.getType());
    }

    /**
     * IM信息未读数更新接收事件（UnReadCountEvent）
     *
     * @param unReadCountEvent IM未读数据
     */
    public void onEventMainThread(UnReadCountEvent unReadCountEvent) {
        // Each event replaces the badge count. The starting value came from the IM SDK in init.
        setNewsCount(unReadCountEvent.getCount());
    }

    /**
     * 活动更新
     *
     * @param activeUpdateEvent
     */
    public void onEventMainThread(ActiveUpdateEvent activeUpdateEvent) {

        activeUpdate();
    }

    /**
     * Dispatches custom notifications by id: 11 is an incoming call, 10 a system message notice,
     * and 12 and 13 the recharge and gift banners. A null payload or any other id is ignored.
     */
    public void onEventMainThread(NotificationEvent notificationEvent) {

        VideoRequestBean videoRequest = notificationEvent.getCustomNotification();

        if(videoRequest!=null){
            if(11 == videoRequest.getId()){
                String callTime = videoRequest.getData().getCallTime();
                if(!TextUtils.isEmpty(callTime)){
                    // callTime is in seconds, and the current time is divided down to seconds, so
                    // calls older than 180 seconds are dropped. For example, a call at 1,000 seen
                    // at 1,150 gives a gap of 150 and passes. A non-numeric callTime throws
                    // NumberFormatException.
                    if(((TimeZoneUtils.getTime()/1000) - Long.parseLong(callTime))<=3 * 60){
                        //只是三分钟内有效

                        if(!BaseApplication.getInstance().isVideo()){
                            // No call screen opens while the application reports a video session
                            // in progress, and an empty room id is skipped.
                            String roomId = videoRequest.getData().getRoomid();
                            if(!TextUtils.isEmpty(roomId)){
                                getCallInfoFromRoom(Integer.parseInt(roomId));
                            }
                        }

                    }
                }

            }else if(10 == videoRequest.getId()){

                // The notice is suppressed by the user's message-notice switch, which is on by
                // default, or by an ongoing video session.
                if(!NoClearSPUtils.getBoolean(this,"new_message_notice",true)){
                    return;
                }

                if(BaseApplication.getInstance().isVideo()){
                    return;
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    String channelId = "custombaihe";
                    String channelName = getString(R.string.app_name) + "系统通知";
                    createNotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                }

                // Tapping the notice broadcasts to NotificationClickReceiver with the link type
                // and URL. Request code 0 with FLAG_UPDATE_CURRENT means every notice shares one
                // PendingIntent, and the newest notice overwrites its extras.
                Intent intent = new Intent(this, NotificationClickReceiver.class);
                intent.putExtra("linkType",videoRequest.getData().getLink_type());
                intent.putExtra("linkUrl",videoRequest.getData().getLink_url());

                //动态渠道ID 共用一个PendingIntent 时，除第一个PendingIntent外，其他都启动不了
                PendingIntent recommendPendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager manager= (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "custombaihe")
                        //设置通知标题、内容、时间、小图标等
                        .setContentTitle(videoRequest.getData().getTitle())
                        .setContentText(videoRequest.getData().getContent())
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher))
                        //设置通知的点击行为
                        .setAutoCancel(true)
                        .setContentIntent(recommendPendingIntent);


                // The fixed id mCallID + 1 means each new message notice replaces the previous
                // one.
                manager.notify(mCallID + 1, notification.build());
            }else if(12 == videoRequest.getId() || 13 == videoRequest.getId()){

                if(!NoClearSPUtils.getBoolean(this,"flutter_notice",true)){
                    return;
                }

                long time = videoRequest.getData().getTime();
                // time is in seconds, and banners older than 1,800 seconds (30 minutes) are
                // dropped. Banners are also skipped during a video session or when the app is not
                // in front. The flutter_notice switch defaults to on.
                if(((System.currentTimeMillis()/1000)-time)<= 60 * 30){

                    if(BaseApplication.getInstance().isVideo()){
                        return;
                    }

                    if(!BaseApplication.getInstance().isFront()){
                        return;
                    }

                    warmAnimator(videoRequest);
                }

            }
        }
    }

    /**
     * Id 12 fills the recharge layout and 13 the gift layout, and each hides the other so the
     * shared banner shows only one. Taps open TransActivity for the recharging user, the gift
     * sender, or the receiver; tapping the gift row opens the receiver.
     */
    private void warmAnimator(final VideoRequestBean videoRequestBean) {

        if(videoRequestBean!=null){

            if (12 == videoRequestBean.getId()) {
                //充值
                mLlRecharge.setVisibility(View.VISIBLE);
                mRlSend.setVisibility(View.GONE);
                mSvRechargeAvatar.setImageURI("https://media.example/"+videoRequestBean.getData().getAvatar());
                mTvRechargeName.setText(videoRequestBean.getData().getNickname());
                mTvRechargeTotal.setText("充值了"+ videoRequestBean.getData().getAmount() +"云钻");

                mLlRecharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(MainActivity.this, TransActivity.class);
                        intent.putExtra("userId", "" + videoRequestBean.getData().getId());
                        startActivity(intent);
                    }
                });

            } else if (13 == videoRequestBean.getId()) {
                //礼物
                mRlSend.setVisibility(View.VISIBLE);
                mLlRecharge.setVisibility(View.GONE);

                mSvSendAvatar.setImageURI("https://media.example/"+videoRequestBean.getData().getAvatar());
                mTvSendName.setText(videoRequestBean.getData().getNickname());
                mTvReceiveName.setText(videoRequestBean.getData().getTonickname());
                mSvReceiveAvatar.setImageURI("https://media.example/"+videoRequestBean.getData().getToavatar());
                mSvGift.setImageURI("https://media.example/"+videoRequestBean.getData().getGiftimg());
                mTvGiftTotal.setText("X "+videoRequestBean.getData().getGifttotal());

                mSvSendAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, TransActivity.class);
                        intent.putExtra("userId", "" + videoRequestBean.getData().getId());
                        startActivity(intent);
                    }
                });
                mSvReceiveAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, TransActivity.class);
                        intent.putExtra("userId", "" + videoRequestBean.getData().getToid());
                        startActivity(intent);
                    }
                });
                mRlSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, TransActivity.class);
                        intent.putExtra("userId", "" + videoRequestBean.getData().getToid());
                        startActivity(intent);
                    }
                });
            }

            // The banner is first moved 2000 pixels to the right with zero duration, so it becomes
            // visible off-screen, and then it slides in over 2 seconds.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mToastLayout, "translationX", 0f, 2000f);
            animator1.setDuration(0);
            animator1.start();
            mToastLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mToastLayout, "translationX", 2000f, 0f);
            //设置动画时长
            animator2.setDuration(2000);
            animator2.start();
            //延迟四秒后滑出
            Handler handler = new Handler();

            // The delay counts from posting, so the slide-out begins 4 seconds after the slide-in
            // starts, 2 seconds after it ends, and lasts another 2 seconds. The layout stays
            // VISIBLE but is moved off-screen. A second event inside that window starts new
            // animations on the same view.
            handler.postDelayed(new Runnable() {
                public void run() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mToastLayout, "translationX", 0f, 2000f);
                    //动画时长
                    animator.setDuration(2000);
                    animator.start();
                }
            }, 4000);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();

        if (mDisposable != null) {
            mDisposable.dispose();
        }

        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }

        if (mAttentionDialog != null) {
            mAttentionDialog.dismiss();
        }

        // City preference data is cleared whenever this screen is destroyed, including when it is
        // recreated after a configuration change.
        CitySPUtils.clear(this);
    }

    /**
     * Depends on initView having run, because it writes straight to mBottomTab.
     */
    public void setNewsCount(int count) {

        mBottomTab.setNewCount(count);
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public String getVersionName() {
        // Returns null when the lookup fails. checkUpdate calls equals on the server version with
        // this value, so null simply counts as a different version.
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //忽略
        }

        return versionName;
    }
}
