/*
 * Shared base for the call tests: it grants call permissions, lets the ring tone play, and opens
 * the caller's ringing screen or the callee's incoming screen the way the app does. The caller
 * path taps the video button on the anchor's home page and reads the room from the started intent.
 * The callee path has the server start a call and then delivers the IM notice that MainActivity
 * turns into the incoming screen. Both paths record room and callScreen; the @After hook, sawFrame
 * and the tests read these. liveCallFromHomePage and waitLive then move a ringing call into the
 * live layout.
 */
package com.draraVex.chat.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.R;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.main.AgoraWithFUVideo2Activity;
import com.draraVex.chat.view.main.AgoraWithFUVideoActivity;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.netease.nimlib.sdk.NimStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineStandIn;

/** Opens the two call screens the way the app does: the caller from the anchor's page, the callee from an IM call notice. */
abstract class CallScreens extends AppTest {
    /**
     * These are user ids in the stub server's data; tests use MALE as the caller and ANCHOR as the
     * callee.
     */
    static final int MALE = 10004, ANCHOR = 10001;
    /**
     * The current call's room id. It is taken from the "roomId" extra or from server.startCall,
     * and each new call overwrites it.
     */
    int room;
    private Activity callScreen;

    @Before
    public void callEnvironment() {
        // All four permissions are granted up front, so the call screens' permission checks pass
        // without user input.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The ring tone is a raw resource; Robolectric's player needs to be told it can play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /** A call a test leaves open is ended, so its screen's heartbeat and reconnect timers stop with the test. */
    @After
    public void endOpenCall() {
        // The room is ended only when the screen is still open and the room's state is below 2.
        // The end uses type 7, and the hook waits for the screen to finish so its timers stop.
        if (callScreen != null && !callScreen.isFinishing() && server.room(room).state < 2) {
            server.endCall(room, 7);
            waitUntil(callScreen::isFinishing);
        }
    }

    /** The caller taps the video button on the anchor's page and the ringing screen opens. */
    AgoraWithFUVideo2Activity callFromHomePage(int caller, int anchor) {
        tapVideoOnHomePage(caller, anchor);
        Intent next = waitForStart(AgoraWithFUVideo2Activity.class);
        // A missing extra yields 0, which is not a room.
        room = next.getIntExtra("roomId", 0);
        AgoraWithFUVideo2Activity call = start(AgoraWithFUVideo2Activity.class, next);
        callScreen = call;
        // The cancel button becoming visible is the sign that the ringing layout is showing.
        waitUntil(() -> call.findViewById(R.id.video_caller_cancel).getVisibility() == View.VISIBLE);
        return call;
    }

    void tapVideoOnHomePage(int caller, int anchor) {
        signIn(caller);
        // The anchor id travels as a String extra named "userId".
        MainHomePageActivity home = start(MainHomePageActivity.class,
                new Intent(app, MainHomePageActivity.class).putExtra("userId", String.valueOf(anchor)));
        View video = home.findViewById(R.id.main_personal_page_video_button);
        // The button is waited for rather than clicked at once, because it stays hidden until the
        // page shows it.
        waitUntil(() -> video.getVisibility() == View.VISIBLE);
        video.performClick();
    }

    /** The IM call notice (id 11) for the room, sent secondsAgo seconds ago. */
    void callNotice(int caller, int secondsAgo) {
        // callTime is in Unix seconds, as a string. For example, 1,700,000,000,000 ms with
        // secondsAgo 181 gives "1699999819". roomid is the current room, also as a string.
        NimStandIn.receiveCustomNotification(String.valueOf(caller), "{\"id\":11,\"data\":{\"callTime\":\""
                + (System.currentTimeMillis() / 1000 - secondsAgo) + "\",\"roomid\":\"" + room + "\"}}");
        idle();   // the stand-in's post runs first, so the 3 s window starts where the app's delay does
        // Moving the main looper clock 3 s forward runs the work the app delayed after the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The caller rings the anchor: the IM call notice (id 11) reaches MainActivity, which opens the incoming-call screen. */
    AgoraWithFUVideoActivity incomingCall(int anchor, int caller) {
        signIn(anchor);
        start(MainActivity.class);
        // The server opens the room first, because the notice must carry its id.
        room = server.startCall(caller, anchor);
        callNotice(caller, 0);
        AgoraWithFUVideoActivity call = start(AgoraWithFUVideoActivity.class, waitForStart(AgoraWithFUVideoActivity.class));
        callScreen = call;
        waitUntil(() -> call.findViewById(R.id.video_callee_answer).getVisibility() == View.VISIBLE);
        return call;
    }

    /** The anchor answers the caller's ringing screen. */
    AgoraWithFUVideo2Activity liveCallFromHomePage() {
        AgoraWithFUVideo2Activity call = callFromHomePage(MALE, ANCHOR);
        // The server plays an "agree" from the anchor, as if the anchor had answered on another
        // device.
        server.play(room, ANCHOR, "agree", null);
        waitLive(call);
        return call;
    }

    /** The other side answers (or the user did): both screens switch to the call. */
    void waitLive(Activity call) {
        waitUntil(() -> call.findViewById(R.id.rl_video_layout).getVisibility() == View.VISIBLE);
    }

    /** The engine the call screens use. */
    RtcEngine callEngine() {
        return BaseApplication.getInstance().getWorkerThread().getRtcEngine();
    }

    /** Runs the engine callbacks the stand-in has queued, then the UI work they posted. */
    static void engineCallbacks() {
        // Queued engine callbacks run first; idle then runs the UI work they posted to the main
        // looper.
        RtcEngineStandIn.flushCallbacks();
        idle();
    }

    /** What initSDK does once per process: the application's engine for BeautySettingActivity. */
    void initSdk() throws Exception {
        // isInitSDK is a static flag, so it is reset through reflection; otherwise initSDK would
        // skip its work in every test after the first.
        Field done = BaseApplication.class.getDeclaredField("isInitSDK");
        done.setAccessible(true);
        done.setBoolean(null, false);   // one process here hosts one Application per test
        app.initSDK();
    }

    boolean sawFrame(int userId, String method) {
        // Each frame the server sent to userId in this room is matched on the substring
        // "method":"<method>", so any frame carrying that method counts.
        for (String f : server.framesTo(room, userId)) if (f.contains("\"method\":\"" + method + "\"")) return true;
        return false;
    }

    static void assertVisible(Activity a, int id, int visibility) {
        assertEquals(visibility, a.findViewById(id).getVisibility());
    }
}
