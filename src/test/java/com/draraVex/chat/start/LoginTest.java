/*
 * Exercises the login screen against the test server. fill starts LoginActivity and types a phone
 * and password, after which tests tick the agreement box (tvChose) and press login. They then
 * check the stored login flag, the user id, the device token and the chat account. Other tests
 * cover WeChat login through WXEntryActivity's callback, the double-back exit and the captcha gate
 * switched on by server config. They also cover a password reset whose result is handed back to
 * the login screen, and the agreement pages, which are fetched over HTTP to check their content.
 */
package com.draraVex.chat.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseWebViewActivity;
import com.draraVex.chat.view.login.ForgetActivity;
import com.draraVex.chat.view.login.LoginActivity;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.register.InfoEditActivity;
import com.draraVex.chat.wxapi.WXEntryActivity;
import com.galtafen.device.DeviceManager;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nis.captcha.Captcha;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Login screen: phone + password, WeChat, forgotten password, agreement pages. */
public class LoginTest extends StartBase {

    private LoginActivity fill(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phone_number_layout, phone);
        type(login, R.id.login_password_layout, password);
        return login;
    }

    @Test
    public void logInWithPhoneAndPasswordOpensMain() {
        LoginActivity login = fill("13800000004", "123456");
        // With the agreement unticked, login is refused with a toast; the following check shows
        // the account does exist, so the refusal comes from the box alone.
        click(login, R.id.login_button);
        assertEquals("请同意用户协议", toast());
        assertNotNull(server.user(10004));

        click(login, R.id.tvChose);
        click(login, R.id.login_button);
        waitUntil(login::isFinishing);

        // The default of -1 tells a missing extra apart from 0; a plain login passes isRegister 0,
        // while profile completion in RegisterTest passes 1.
        assertEquals(0, started(MainActivity.class).getIntExtra("isRegister", -1));
        assertTrue(SPUtils.getBoolean(app, "is_login", false));
        assertEquals(10004, SPUtils.getInt(app, "zb_user_id"));
        // Login stores the server-issued token in DeviceManager and signs the chat SDK in with the
        // user id as a string.
        assertEquals(user(10004).token, DeviceManager.getInstance().getToken());
        assertEquals("10004", NimStandIn.getAccount());
    }

    @Test
    public void wrongPasswordAndMissingWeChatAreToldAndNothingOpens() {
        LoginActivity login = fill("13800000004", "654321");
        // The WeChat tap only raises the not-installed toast, even before the agreement is ticked.
        click(login, R.id.tv_login_weixin);
        assertEquals("请您先安装微信应用", toast());

        click(login, R.id.tvChose);
        click(login, R.id.login_button);
        // The account's password is "123456", so "654321" brings back the server's error toast,
        // the screen stays and no login flag is saved.
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(SPUtils.getBoolean(app, "is_login", false));
    }

    @Test
    public void loginVerificationRunsTheCaptchaFirst() {
        synchronized (server.state()) {
            // The server config is changed before baseConfigFetched, so the config the app fetches
            // already asks for login verification.
            server.state().conf.is_login_verify = "1";
        }
        baseConfigFetched();
        LoginActivity login = fill("13800000004", "123456");
        click(login, R.id.tvChose);
        // The unpassed check sends no login, so after settle the login flag is still false.
        click(login, R.id.login_button);   // the check is closed unvalidated: nothing is sent
        settle();
        assertFalse(SPUtils.getBoolean(app, "is_login", false));

        // Arms the captcha to pass once; the next press then logs in.
        Captcha.passNextCheck("captcha-ok");
        click(login, R.id.login_button);
        waitUntil(login::isFinishing);
        assertTrue(SPUtils.getBoolean(app, "is_login", false));
    }

    @Test
    public void backTwiceLeavesTheLoginScreen() {
        LoginActivity login = start(LoginActivity.class);
        // Both presses come with no clock advance between them: the first only toasts, the second
        // finishes the screen.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", toast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatAuthorizationLogsInNewUserAndAsksForProfile() {
        LoginActivity login = start(LoginActivity.class);
        // WeChat answers the authorization through the app's callback screen.
        WXEntryActivity entry = start(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks a successful authorization; its code becomes the new user's wechat bind
        // on the server, which the loop below uses to find that user.
        resp.errCode = 0;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());

        waitUntil(() -> started(InfoEditActivity.class) != null);
        // A user created through WeChat has an incomplete profile, so the profile editor opens
        // with a toast while the login screen stays open.
        assertEquals("个人资料不完善，请更新", toast());
        State.User u = null;
        for (State.User x : server.state().users.values()) {
            if ("wx-code-1".equals(x.binds.get("wechat"))) {
                u = x;
            }
        }
        assertEquals(u.token, DeviceManager.getInstance().getToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetByCodeThenLoginRuns() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvChose);
        click(login, R.id.login_forget_view);
        // The request intent is kept so ForgetActivity's result can later be delivered against it.
        Intent request = started(ForgetActivity.class);
        ForgetActivity forget = follow(ForgetActivity.class);

        type(forget, R.id.forget_phone_num_layout, "13800000005");
        click(forget, R.id.forget_send_code_button);
        waitUntil(() -> !forget.findViewById(R.id.forget_send_code_button).isEnabled());
        String code = server.smsCode("13800000005");
        type(forget, R.id.forget_password_layout, "abcdef");
        // Picks a wrong code that surely differs from the real one: "000000" unless that is the
        // real code, in which case "111111".
        type(forget, R.id.forget_verify_edit, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.forget_button);
        waitForToast("验证码错误");
        // The refused reset leaves the stored password at its old "123456".
        assertEquals("123456", user(10005).password);

        type(forget, R.id.forget_verify_edit, code);
        click(forget, R.id.forget_button);
        waitUntil(forget::isFinishing);
        assertEquals("abcdef", user(10005).password);

        // The result is handed to the login screen with receiveResult; the login that follows
        // lands on the main screen as user 10005.
        shadowOf(login).receiveResult(request, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        waitUntil(login::isFinishing);
        assertTrue(started(MainActivity.class) != null);
        assertEquals(10005, SPUtils.getInt(app, "zb_user_id"));
    }

    @Test
    public void codeVerificationRunsTheCaptchaBeforeTheResetCode() {
        // Shared with RegisterTest: the helper gets the screen class, its phone field, its
        // send-code button and the number.
        codeOnlyAfterTheCaptcha(ForgetActivity.class, R.id.forget_phone_num_layout, R.id.forget_send_code_button, "13800000005");
    }

    @Test
    public void agreementAndPrivacyOpenAsWebPages() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login_agreement);
        BaseWebViewActivity page = follow(BaseWebViewActivity.class);
        // The WebView's last loaded URL is compared, then the same URL is fetched to check that
        // the server page carries the expected title.
        assertEquals(ConstUrl.AGREEMENT_URL, shadowOf((WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl());
        assertTrue(fetch(ConstUrl.AGREEMENT_URL).contains("用户协议"));

        click(login, R.id.tv_login_privacy);
        page = follow(BaseWebViewActivity.class);
        assertEquals(ConstUrl.USER_PRIVACY_URL, shadowOf((WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl());
        assertTrue(fetch(ConstUrl.USER_PRIVACY_URL).contains("隐私政策"));
    }

    private static String fetch(String url) throws Exception {
        // A blocking GET whose body is read as a string; a non-2xx reply is not checked here, only
        // the text.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
