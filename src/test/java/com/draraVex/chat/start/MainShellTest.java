/*
 * Covers the launcher CoverActivity and the work MainActivity does by itself: consent, routing by
 * the login flag, startup downloads, the online-report service, updates, the ad popup, the
 * notification nag, pushes, banners and being kicked out. Timed steps are reached by moving
 * Robolectric's main-looper clock with idleFor. The tests check shared preferences, started
 * intents and services, posted notifications and server user fields. freshDownloadPath resets a
 * static path that an earlier test may have fixed. advanceUntil steps the clock until the delayed
 * banners and pushes appear.
 */
package com.draraVex.chat.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.manager.GlobalManager;
import com.draraVex.chat.service.UpdateOnlineService;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseWebViewActivity;
import com.draraVex.chat.view.base.utils.view.KidDialog;
import com.draraVex.chat.view.base.utils.view.ToastNoticeDialog;
import com.draraVex.chat.view.login.LoginActivity;
import com.draraVex.chat.view.main.CoverActivity;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.draraVex.chat.view.main.TransActivity;
import com.draraVex.chat.view.main.dialog.FirstTipDialog;
import com.draraVex.chat.view.main.dialog.UpdateDialog;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;
import com.galtafen.base.base.permission.PermissionHelperActivity;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import sun.misc.Unsafe;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** The launcher's routing and the main shell's own work: startup calls, update, pushes, banners, logout. */
public class MainShellTest extends StartBase {

    @Test
    public void firstStartAsksConsentOnceThenRoutes() {
        CoverActivity cover = start(CoverActivity.class);
        FirstTipDialog consent = dialog(FirstTipDialog.class);
        assertNotNull(consent);
        // Without consent the launcher does not route, even after the 3 s that later routing
        // takes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(started(LoginActivity.class));

        click(consent.findViewById(R.id.tvAgree));
        assertFalse(consent.isShowing());
        // Agreeing writes first=false into the zb_login_config preferences, which is what stops
        // the dialog on the next launch.
        assertFalse(app.getSharedPreferences("zb_login_config", 0).getBoolean("first", true));
        // the application's receiver got the consent broadcast
        assertFalse(ShadowLog.getLogsForTag("wwls").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(started(LoginActivity.class));
        assertTrue(cover.isFinishing());

        // On the second launch first is false, so no consent dialog shows and the launcher
        // finishes after the delay.
        CoverActivity next = start(CoverActivity.class);
        assertNull(dialog(FirstTipDialog.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(next.isFinishing());
    }

    @Test
    public void launcherSavesConfigAndRoutesByLoginFlag() {
        signIn(10004);
        // Marks consent as already given so the launcher goes straight to fetching config and
        // routing.
        SPUtils.saveLoginBoolean(app, "first", false);
        CoverActivity cover = start(CoverActivity.class);
        // The launcher stores the fetched config and the server's base host before routing on
        // is_login to the main screen.
        waitUntil(() -> !SPUtils.getString(app, "base_config_info", "").isEmpty());
        assertEquals(server.baseHost(), SPUtils.getString(app, "base_host"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(started(MainActivity.class));
        assertTrue(cover.isFinishing());

        // a main screen without the login flag goes back to the launcher
        SPUtils.saveBoolean(app, "is_login", false);
        MainActivity main = start(MainActivity.class);
        assertNotNull(started(CoverActivity.class));
        assertTrue(main.isFinishing());
        assertEquals("", SPUtils.getString(app, "base_config_info"));
    }

    @Test
    public void startupLoadsCitiesConfigAndStartsOnlineReports() {
        signIn(10004);
        start(MainActivity.class);
        // Startup loads the city map and the sys_config values from the server; the expected
        // strings are exactly what the test server returns.
        waitUntil(() -> "110100".equals(GlobalManager.getCityMap().get("北京"))
                && "4".equals(app.getSharedPreferences("sys_config", 0).getString("serv_id", "")));
        assertEquals("2", app.getSharedPreferences("sys_config", 0).getString("sys_id", ""));
        // The first queued service start is the online-report service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateOnlineService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void onlineServiceReportsTheSignedInUser() {
        signIn(10005);
        synchronized (server.state()) {
            // active is reset to 0 so that any positive value afterwards proves the service
            // reported this user.
            user(10005).active = 0;
        }
        ServiceController<UpdateOnlineService> service = Robolectric.buildService(UpdateOnlineService.class).create().startCommand(0, 1);
        waitUntil(() -> user(10005).active > 0);
        service.destroy();
    }

    @Test
    public void onlineReportsStopWhenTheServerSwitchesThemOff() {
        synchronized (server.state()) {
            // The switch is turned off before sign-in and before the service starts; the service
            // then stops itself.
            server.state().conf.user_online_open = 0;
        }
        signIn(10005);
        ServiceController<UpdateOnlineService> service = Robolectric.buildService(UpdateOnlineService.class).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void newVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Arbitrary bytes, compared byte for byte with the downloaded file further down.
        byte[] apk = new byte[]{'P', 'K', 3, 4, 0, (byte) 0xff, 10, 13, 1};
        // The third argument is 0 here and 1 in the forced test below.
        server.publishVersion("2.0.0", 2, 0, "修复了一些问题", apk);
        // Must run before the main screen starts, so the download goes under the current
        // application's cache directory.
        freshDownloadPath();
        signIn(10004);
        MainActivity main = start(MainActivity.class);

        // the storage permission is asked through the helper screen
        PermissionHelperActivity helper = follow(PermissionHelperActivity.class);
        ShadowActivity.PermissionsRequest ask = shadowOf(helper).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ask.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is given both to the shadow application and in the result, so the helper
        // finishes and the update dialog follows.
        helper.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(helper.isFinishing());

        UpdateDialog update = waitForDialog(UpdateDialog.class);
        assertEquals("修复了一些问题", ((TextView) update.findViewById(R.id.downloader_update_info)).getText().toString());
        assertEquals("版本2.0.0", ((TextView) update.findViewById(R.id.tv_code)).getText().toString());
        click(update.findViewById(R.id.downloader_update_confirm));

        waitUntil(() -> !update.isShowing());
        // The install step is an ACTION_VIEW intent with the package-archive MIME type, reading
        // DOWNLOAD_PATH plus temp.apk; UpdateHintDate records when the hint was handled.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(MainActivity.DOWNLOAD_PATH + "temp.apk").toPath()));
        assertTrue(SPUtils.getLong(app, "UpdateHintDate") > 0);
        assertFalse(main.isFinishing());
    }

    /**
     * MainActivity.DOWNLOAD_PATH is fixed when the class loads, from the application of that time;
     * Android loads it afresh in each process, but here an earlier test's application may have set it.
     */
    private void freshDownloadPath() throws Exception {
        // getField finds only public fields. theUnsafe is the private static Unsafe instance,
        // reached by reflection. staticFieldBase and staticFieldOffset locate the static's
        // storage, where putObject writes the new path directly.
        Field path = MainActivity.class.getField("DOWNLOAD_PATH");
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(path), unsafe.staticFieldOffset(path),
                app.getExternalCacheDir().getAbsolutePath() + "/baihe/cache/");
    }

    @Test
    public void forcedUpdateWithoutStorageClosesMain() {
        server.publishVersion("2.0.0", 2, 1, "必须更新", new byte[]{1});
        signIn(10004);
        MainActivity main = start(MainActivity.class);
        PermissionHelperActivity helper = follow(PermissionHelperActivity.class);
        ShadowActivity.PermissionsRequest ask = shadowOf(helper).getLastRequestedPermission();
        // Denying storage to a forced update finishes the main screen without showing the update
        // dialog.
        helper.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
        assertNull(dialog(UpdateDialog.class));
    }

    @Test
    public void adPopupShowsOnceADayBeforeTheTeenCheck() {
        signIn(10004);
        start(MainActivity.class);
        waitUntil(() -> adDialog() != null);
        AlertDialog ad = adDialog();
        // The server records the day the ad was shown in ad_day, which is what limits it to once a
        // day.
        assertFalse(user(10004).ad_day.isEmpty());
        // its picture comes from the image host; only then can it be closed or tapped
        View close = ad.findViewById(R.id.dialog_ad_clear);
        // The close button shows only after the picture has loaded, so the tap on the image and
        // the close both wait for it.
        waitUntil(() -> close.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) ad.findViewById(R.id.dialog_ad_imageView)).getDrawable());
        click(ad.findViewById(R.id.dialog_ad_imageView));
        assertNotNull(started(CaibeiRechargeActivity.class));
        click(close);
        assertFalse(ad.isShowing());
        // Closing the ad lets the teen-mode prompt follow.
        waitUntil(() -> dialog(KidDialog.class) != null);
    }

    private static AlertDialog adDialog() {
        // The notification nag is an AlertDialog too, so the ad is told apart by its image view;
        // any other dialog gives null.
        AlertDialog d = dialog(AlertDialog.class);
        return d != null && d.findViewById(R.id.dialog_ad_imageView) != null ? d : null;
    }

    @Test
    public void switchedOffNotificationsAreNaggedAboutWeekly() {
        // Notifications are switched off, and the ad is marked seen so the nag is the first
        // dialog.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        signIn(10004);
        adSeen(10004);
        start(MainActivity.class);
        AlertDialog nag = dialog(AlertDialog.class);
        assertEquals("检测到您没有打开通知权限，可能不能接听视频和回复消息，请打开",
                ((TextView) nag.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens this app's details page in system settings via a package: URI;
        // the second start shows no nag, so the nag time is remembered.
        click(nag.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        start(MainActivity.class);
        assertNull(dialog(AlertDialog.class));
    }

    @Test
    public void systemPushIsNotifiedAndItsTapOpensTheLink() throws Exception {
        signIn(10004);
        adSeen(10004);
        start(MainActivity.class);
        // The double slash stays in the link, since ClickUrl is compared with it exactly.
        String link = server.baseHost() + "//index/about/help_boy.html";
        NimStandIn.receiveCustomNotification("2", "{\"id\":10,\"data\":{\"link_type\":1,\"link_url\":\"" + link
                + "\",\"title\":\"系统通知\",\"content\":\"新活动上线啦\"}}");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The push is posted under notification id mCallID + 1.
        advanceUntil(() -> shadowOf(manager).getNotification(MainActivity.mCallID + 1) != null);
        Notification n = shadowOf(manager).getNotification(MainActivity.mCallID + 1);
        assertEquals("系统通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新活动上线啦", n.extras.getString(Notification.EXTRA_TEXT));
        // Android shows a notification only on a channel the app created
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));

        // Sending the content intent opens the web screen with the link as ClickUrl, and the
        // NEW_TASK flag is set on that intent.
        n.contentIntent.send();
        waitUntil(() -> started(BaseWebViewActivity.class) != null);
        Intent web = started(BaseWebViewActivity.class);
        assertEquals(link, web.getStringExtra("ClickUrl"));
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rechargeAndGiftBannersLeadToTheUserCard() {
        signIn(10004);
        adSeen(10004);
        MainActivity main = start(MainActivity.class);
        // Both banner notices carry the current time in seconds.
        long now = System.currentTimeMillis() / 1000;
        NimStandIn.receiveCustomNotification("2", "{\"id\":12,\"data\":{\"id\":10005,\"nickname\":\"老王\",\"amount\":\"300\",\"time\":" + now + "}}");
        advanceUntil(() -> main.findViewById(R.id.ll_recharge).getVisibility() == View.VISIBLE);
        assertEquals("老王", text(main, R.id.tv_recharge_name));
        assertEquals("充值了300云钻", text(main, R.id.tv_recharge_total));

        NimStandIn.receiveCustomNotification("2", "{\"id\":13,\"data\":{\"id\":10004,\"nickname\":\"阿强\",\"toid\":10001,"
                + "\"tonickname\":\"小美\",\"gifttotal\":3,\"time\":" + now + "}}");
        // The gift banner takes over the recharge banner's place, so ll_recharge going gone marks
        // its arrival.
        advanceUntil(() -> main.findViewById(R.id.ll_recharge).getVisibility() == View.GONE);
        assertEquals("阿强", text(main, R.id.tv_send_name));
        assertEquals("小美", text(main, R.id.tv_receive_name));
        assertEquals("X 3", text(main, R.id.tv_gift_total));

        // Tapping the receiver's avatar goes through TransActivity with the receiver id 10001. It
        // shows a user card, and tapping the card's photo opens the home page and finishes
        // TransActivity.
        click(main, R.id.sv_receive_avatar);
        // Android starts only a screen that the manifest declares
        waitUntil(() -> started(TransActivity.class) != null);
        assertNotNull(app.getPackageManager().resolveActivity(started(TransActivity.class), 0));
        TransActivity trans = follow(TransActivity.class);
        assertEquals("10001", trans.getIntent().getStringExtra("userId"));
        ToastNoticeDialog card = waitForDialog(ToastNoticeDialog.class);
        assertEquals("小美", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.tv_value)).getText().toString().startsWith("魅力值"));
        click(card.findViewById(R.id.sv_photo));
        assertEquals("10001", started(MainHomePageActivity.class).getStringExtra("userId"));
        assertTrue(trans.isFinishing());
    }

    @Test
    public void kickedOffByAnotherDeviceLogsOut() {
        signIn(10004);
        adSeen(10004);
        MainActivity main = start(MainActivity.class);
        NimStandIn.setOnlineStatus(StatusCode.KICKOUT);
        // idle runs the queued status callback, which logs out: the login screen starts, the flag
        // is cleared and the chat account becomes null.
        idle();
        assertNotNull(started(LoginActivity.class));
        assertTrue(main.isFinishing());
        assertFalse(SPUtils.getBoolean(app, "is_login", false));
        assertNull(NimStandIn.getAccount());
    }

    /**
     * Pushes and banners come 3 s after their notice: moves the clock on in small steps until the condition
     * holds. (The stand-in delivers the notice by a main-looper post; a view change handled before it moves
     * the clock on by a frame, so a window of exactly 3 s may end just before the app's delay does.)
     */
    private static void advanceUntil(java.util.function.BooleanSupplier condition) {
        // At most 50 steps of 100 ms, 5 s of clock in all, before the final assert fails the test.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
