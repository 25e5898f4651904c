/*
 * Covers the settings area: logout, cache and chat clearing, the entry rows, notification
 * switches, the about page with its version check and download, and phone binding. Tests act
 * through real clicks and the confirmation dialogs these raise. Results are judged by server-side
 * records, shared preferences, files on disk, toasts, and which activity nextStarted reports.
 */
package com.draraVex.chat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.KidEvent;
import com.draraVex.chat.utils.NoClearSPUtils;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.settings.AboutActivity;
import com.draraVex.chat.view.settings.BindPhoneActivity;
import com.draraVex.chat.view.settings.BindPhoneConfirmActivity;
import com.draraVex.chat.view.settings.NewMessageNoticeActivity;
import com.draraVex.chat.view.settings.SystemSettingActivity;
import com.galtafen.uikit.editor.CaiEditText;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nis.captcha.Captcha;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

/** Jobs 9.16 (about, version check), 9.17 (system settings, logout) and 9.18 (bind phone). */
public class SettingsTest extends AppTest {

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Always reads the most recently shown dialog, so it must be called right after the click that
     * raises it and before anything else shows a dialog.
     */
    private static void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, text(d.findViewById(R.id.uikit_message_text)));
        d.findViewById(R.id.uikit_message_positive).performClick();
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() {
        signIn(10004);
        MainActivity main = start(MainActivity.class);
        // idle lets the tab switch complete before the settings button inside that tab is clicked.
        main.findViewById(R.id.bottom_tab_settings_layout).performClick();
        idle();
        main.findViewById(R.id.Rl_setting_button).performClick();
        SystemSettingActivity settings = start(SystemSettingActivity.class, nextStarted());
        // Logout must finish both the settings screen and main, start the login screen and set the
        // "is_login" preference to false.
        settings.findViewById(R.id.system_setting_logout).performClick();
        assertTrue(settings.isFinishing());
        waitUntil(main::isFinishing);
        assertEquals("com.draraVex.chat.view.login.LoginActivity", nextStarted().getComponent().getClassName());
        assertFalse(SPUtils.getBoolean(app, "is_login", false));
    }

    @Test
    public void cleanCacheAndClearChats() throws Exception {
        signIn(10004);
        // The 3 MiB file (3 * 1024 * 1024 = 3145728 bytes) in the cache dir makes the size label
        // start with "3"; after cleaning it reads "0M" and the file is gone.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "big.bin"))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        // An incoming text creates a P2P history with user 10001, so clearing chats has something
        // to remove.
        NimStandIn.receiveText("10001", "你好");
        SystemSettingActivity settings = start(SystemSettingActivity.class);
        TextView size = settings.findViewById(R.id.system_setting_clean_data_text);
        assertTrue(text(size), text(size).startsWith("3"));

        settings.findViewById(R.id.system_setting_clean_data).performClick();
        confirm("是否删除" + app.getString(R.string.app_name) + "数据？");
        assertEquals("0M", text(size));
        assertFalse(new File(app.getCacheDir(), "big.bin").exists());

        settings.findViewById(R.id.system_setting_clear_chat).performClick();
        confirm("是否确认清空？");
        idle();
        assertEquals("清空聊天记录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(NimStandIn.getMessages("10001", SessionTypeEnum.P2P).isEmpty());
    }

    @Test
    public void settingsEntriesAndTeenModeClose() {
        signIn(10004);
        SystemSettingActivity settings = start(SystemSettingActivity.class);
        // rows and screens are parallel arrays: clicking rows[i] must start the class
        // com.draraVex.chat.view. + screens[i], so both must keep the same order and length.
        int[] rows = {R.id.system_setting_bind_phone, R.id.system_setting_guard, R.id.system_setting_blacklist,
                R.id.rl_message_notice, R.id.system_setting_about};
        String[] screens = {"settings.BindPhoneActivity", "main.KidModelActivity", "settings.BlackListActivity",
                "settings.NewMessageNoticeActivity", "settings.AboutActivity"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals("com.draraVex.chat.view." + screens[i], nextStarted().getComponent().getClassName());
        }
        // A KidEvent(0) posted on the default bus must close the settings screen; idle lets the
        // event be handled before the check.
        EventBus.getDefault().post(new KidEvent(0));
        idle();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void messageNoticeSwitchesAreRemembered() {
        signIn(10004);
        NewMessageNoticeActivity notice = start(NewMessageNoticeActivity.class);
        // The switches are stored through NoClearSPUtils with a default of true, so an unset key
        // reads as on. Toggling new-message and shake turns those two off and leaves ring on.
        assertTrue(NoClearSPUtils.getBoolean(app, "new_message_notice", true));
        notice.findViewById(R.id.notice_switch_new_message).performClick();
        notice.findViewById(R.id.notice_switch_shake).performClick();
        assertFalse(NoClearSPUtils.getBoolean(app, "new_message_notice", true));
        assertFalse(NoClearSPUtils.getBoolean(app, "shake_notice", true));
        assertTrue(NoClearSPUtils.getBoolean(app, "ring_notice", true));

        // A second instance reads the stored values back: new-message is still off and flutter,
        // never touched, is still on.
        NewMessageNoticeActivity again = start(NewMessageNoticeActivity.class);
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.notice_switch_new_message)).isChecked());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.notice_switch_flutter)).isChecked());
    }

    @Test
    public void aboutShowsVersionAndPages() {
        signIn(10004);
        AboutActivity about = start(AboutActivity.class);
        // The name label is the app name followed directly by the version string, with no
        // separator.
        assertEquals(app.getString(R.string.app_name) + "1.0.0", text(about.findViewById(R.id.about_name)));
        about.findViewById(R.id.about_contract_1).performClick();
        // Each contract row opens a web screen whose "ClickUrl" extra ends with the agreement or
        // the privacy page path.
        assertTrue(nextStarted().getStringExtra("ClickUrl").endsWith("/index/about/agreement.html"));
        about.findViewById(R.id.about_contract_2).performClick();
        assertTrue(nextStarted().getStringExtra("ClickUrl").endsWith("/index/about/privacy.html"));

        // Write-storage permission is granted before the version check; with no newer version
        // published, the check ends in the up-to-date toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        about.findViewById(R.id.rl_version).performClick();
        waitUntil(() -> "您已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadedUpdateWithForeignSignatureIsRejected() {
        // A newer version is published whose package bytes are plain text rather than a signed
        // APK, so the downloaded file must fail verification.
        server.publishVersion("1.0.1", 2, 0, "修复已知问题", "not a signed apk".getBytes());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(10004);
        AboutActivity about = start(AboutActivity.class);
        about.findViewById(R.id.rl_version).performClick();
        // The update dialog appears only after the version check answers, hence the wait until it
        // is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本1.0.1", text(update.findViewById(R.id.tv_code)));
        assertEquals("修复已知问题", text(update.findViewById(R.id.downloader_update_info)));

        // Confirming starts the download. The failed check must show its toast, delete temp.apk
        // and start no ACTION_VIEW install intent; a null next intent passes too.
        update.findViewById(R.id.downloader_update_confirm).performClick();
        waitUntil(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(AboutActivity.DOWNLOAD_PATH + "temp.apk").exists());
        Intent next = nextStarted();
        assertTrue(next == null || !Intent.ACTION_VIEW.equals(next.getAction()));
    }

    @Test
    public void boundPhoneIsNotBoundAgain() {
        signIn(10004);
        BindPhoneActivity bind = start(BindPhoneActivity.class);
        // The bound number appears only after loading. The bind button then refuses with a toast
        // and starts nothing.
        waitUntil(() -> "13800000004".equals(text(bind.findViewById(R.id.bind_phone_confirm_text))));
        assertEquals("去绑定", text(bind.findViewById(R.id.bind_phone_confirm_weixin_text)));
        bind.findViewById(R.id.bind_phone_confirm).performClick();
        assertEquals("您已经绑定了手机号", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void bindPhoneWithCaptchaAndSmsCode() {
        // A fresh user with an empty phone and password, so the bind screen offers binding.
        int id = server.createUser("", "", 2, "微信用户", 0).id;
        signIn(id);
        BindPhoneActivity bind = start(BindPhoneActivity.class);
        waitUntil(() -> "去绑定".equals(text(bind.findViewById(R.id.bind_phone_confirm_text))));
        bind.findViewById(R.id.bind_phone_confirm).performClick();
        Intent request = shadowOf(bind).getNextStartedActivityForResult().intent;
        BindPhoneConfirmActivity form = start(BindPhoneConfirmActivity.class, request);
        Button send = form.findViewById(R.id.bind_phone_confirm_code_button);
        Button ok = form.findViewById(R.id.bind_phone_confirm_confirm);
        ((CaiEditText) form.findViewById(R.id.bind_phone_confirm_edit)).setText("13900000009");
        // With eleven digits typed, send is enabled, while confirm stays disabled until a code and
        // password are entered.
        assertTrue(send.isEnabled());
        assertFalse(ok.isEnabled());

        send.performClick();        // the human check is closed unanswered: no SMS
        idle();
        assertNull(server.smsCode("13900000009"));

        // passNextCheck lets the next human check pass with the given value, so this send does
        // issue an SMS code and then disables the button.
        Captcha.passNextCheck("validated");
        send.performClick();
        waitUntil(() -> server.smsCode("13900000009") != null);
        waitUntil(() -> !send.isEnabled());
        ((CaiEditText) form.findViewById(R.id.bind_password_layout)).setText("654321");
        ((CaiEditText) form.findViewById(R.id.bind_phone_confirm_code_input)).setText("000000".equals(server.smsCode("13900000009")) ? "111111" : "000000");
        ok.performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave the server's mobile empty.
        assertEquals("", server.user(id).mobile);

        ((CaiEditText) form.findViewById(R.id.bind_phone_confirm_code_input)).setText(server.smsCode("13900000009"));
        ok.performClick();
        waitUntil(form::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", server.user(id).mobile);
        assertEquals("654321", server.user(id).password);

        // Handing the form's result back to the bind screen makes it reload and show the new
        // number.
        shadowOf(bind).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitUntil(() -> "13900000009".equals(text(bind.findViewById(R.id.bind_phone_confirm_text))));
    }
}
