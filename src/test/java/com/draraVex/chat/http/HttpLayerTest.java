/*
 * Drives the request layer end to end: each test calls a manager or works a screen against the
 * server from the base class, waits for a callback, a toast or a started screen, and then checks
 * both what the app reported and what the server state now holds. Answer records a single
 * callback, so a test can poll its done flag with waitUntil. Server state that the test changes is
 * changed under a lock on server.state(). Tests that need a logged-in user call signIn before they
 * start any screen.
 */
package com.draraVex.chat.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.ActiveUpdateEvent;
import com.draraVex.chat.controller.eventBus.WeChatLoginEvent;
import com.draraVex.chat.controller.login.manager.LoginManager;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.login.bean.LoginBean;
import com.draraVex.chat.model.settings.JifenSignInfoBean;
import com.draraVex.chat.start.StartBase;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.login.LoginActivity;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.draraVex.chat.view.register.InfoEditActivity;
import com.draraVex.chat.view.register.RegisterActivity;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;
import com.galtafen.device.DeviceManager;
import com.galtafen.http.httprequest.OkHttp.CaiWebSocket;
import com.galtafen.uikit.dialog.GiftListBean;
import com.galtafen.uikit.photopicker.MultiImageSelectorActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/** The request layer (HttpWithUiTask over the transport) against the backend stand-in, through managers as screens call them. */
public class HttpLayerTest extends StartBase {

    /** Records what a request reported. */
    private static class Answer<T> implements HttpUiCallBack<T> {
        /**
         * Set only by onSuccess; stays null when the request failed.
         */
        T result;
        /**
         * The failure tip as delivered; stays null after a success.
         */
        String failure;
        /**
         * Set by both onSuccess and onFailure, so a test can wait on it without knowing which path
         * will fire.
         */
        boolean done;

        @Override
        public void onSuccess(BaseActivity activity, T r) {
            result = r;
            done = true;
        }

        @Override
        public void onFailure(BaseActivity activity, String tip) {
            failure = tip;
            done = true;
        }

        @Override
        public void onException(BaseActivity activity, Throwable e) {
            // An exception is never an expected outcome here, so it fails the test at once instead
            // of marking the answer done.
            fail("exception: " + e);
        }
    }

    @Test
    public void successHandsTheParsedDataToTheScreen() {
        LoginActivity login = start(LoginActivity.class);
        Answer<LoginBean> answer = new Answer<>();
        // The phone and password belong to an existing server user with id 10004; the empty fourth
        // argument is passed as it stands.
        LoginManager.login(login, "13800000004", "123456", "", answer);
        waitUntil(() -> answer.done);
        // The parsed bean must carry the server's own user id, token and finish status, which
        // shows the response reached the callback intact.
        assertEquals(10004, answer.result.getUserinfo().getUser_id());
        assertEquals(user(10004).token, answer.result.getUserinfo().getToken());
        assertEquals(1, answer.result.getUserinfo().getFinish_status());
    }

    @Test
    public void failureMessageIsShown() {
        RegisterActivity register = start(RegisterActivity.class);
        register.sendCode("13800000004", "");
        // The server refuses an already registered number, and its tip reaches the user as a
        // toast; no SMS code is stored for that number.
        waitForToast("该手机号已注册");
        assertEquals(null, server.smsCode("13800000004"));
    }

    @Test
    public void notLoggedInForcesTheLogout() {
        signIn(10004);
        adSeen(10004);
        MainActivity main = start(MainActivity.class);
        settle();
        // Removing the token under the state lock makes the next authenticated call come back as
        // not logged in.
        synchronized (server.state()) {
            server.state().tokens.remove(user(10004).token);
        }
        // The event makes main send a request that now fails authentication; the app must then
        // open login, finish main and clear is_login.
        EventBus.getDefault().post(new ActiveUpdateEvent());
        waitUntil(() -> started(LoginActivity.class) != null);
        assertTrue(main.isFinishing());
        assertFalse(SPUtils.getBoolean(app, "is_login", false));
    }

    @Test
    public void notEnoughCoinsOpensRecharge() {
        signIn(10005);
        MainHomePageActivity home = start(MainHomePageActivity.class,
                new Intent(app, MainHomePageActivity.class).putExtra("userId", "10001"));
        Answer<GiftListBean> answer = new Answer<>();
        // User 10005 has no coins, so the gift fails with the shortage tip, the recharge screen
        // opens and the balance stays at 0.
        MainManager.sendGift(home, 1, "10001", 1, 1, answer);
        waitUntil(() -> answer.done);
        assertEquals("云钻不足，请先充值", answer.failure);
        assertNotNull(started(CaibeiRechargeActivity.class));
        assertEquals(0, user(10005).coin);
    }

    @Test
    public void signInfoIsTakenFromTheMissionList() {
        signIn(10004);
        // Set after signIn so the sign info request sees 35 points; getNum must return exactly
        // this value.
        user(10004).points = 35;
        LoginActivity login = start(LoginActivity.class);
        Answer<JifenSignInfoBean> answer = new Answer<>();
        SettingManager.jifenSign(login, answer);
        waitUntil(() -> answer.done);
        assertEquals(35, answer.result.getNum());
    }

    @Test
    public void socketThatFailsBeforeOpeningReportsIt() {
        LoginActivity login = start(LoginActivity.class);
        // A one-element array so the anonymous listener can write to it.
        String[] failure = {null};
        MainManager.createWebSocket(new CaiWebSocket.WebSocketListener() {
            @Override public void onOpen() { }
            @Override public void onMessage(String text) { }
            @Override public void onClosing() { }
            @Override public void onFailure(String msg) { failure[0] = msg; }
            @Override public void onClosed() { }
        }, "ws://127.0.0.1:" + server.port() + "/no-socket-here", login);
        waitUntil(() -> failure[0] != null);
    }

    @Test
    public void nullParamIsLeftOutOfTheRequest() {
        // Counted before the screen starts, to show the failed WeChat authorization created no
        // account.
        int users = server.state().users.size();
        start(LoginActivity.class);
        // an authorization without a code: "code" must not arrive as the text "null"
        EventBus.getDefault().post(new WeChatLoginEvent(null));
        waitForToast("授权失败");
        assertEquals(users, server.state().users.size());
    }

    @Test
    public void uploadArrivesWhole() throws Exception {
        // A fresh user with an unfinished profile, so the edit screen opens; its token is
        // installed directly and no login runs.
        State.User u = server.createUser("13900000011", "123456", 2, "", 0);
        synchronized (server.state()) {
            u.finish_status = 0;
        }
        DeviceManager.getInstance().setToken(server.tokenOf(u.id));
        byte[] photo = new byte[4096];
        for (int i = 0; i < photo.length; i++) {
            // Carriage returns, line feeds and dashes are mixed into the bytes, so any change to
            // line endings or boundary-like bytes in transit makes the array comparison fail.
            photo[i] = (byte) (i % 7 == 0 ? '\r' : i % 5 == 0 ? '\n' : i % 3 == 0 ? '-' : i);
        }
        File file = new File(app.getCacheDir(), "head.jpg");
        Files.write(file.toPath(), photo);

        InfoEditActivity edit = start(InfoEditActivity.class);
        click(edit, R.id.info_edit_head_layout);
        // The head layout click starts the image picker; its result is supplied by hand with the
        // file path under select_result.
        Intent pick = started(MultiImageSelectorActivity.class);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file.getAbsolutePath());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));

        // last_header turns non-empty once the upload is stored, and its key then finds the
        // received bytes, which must equal all 4096 sent.
        waitUntil(() -> !user(u.id).last_header.isEmpty());
        assertArrayEquals(photo, server.state().files.get(user(u.id).last_header).bytes);
    }
}
