/*
 * Covers a video call from ring to answer, refusal, cancel or timeout, on both the caller's and
 * the callee's side. Each test opens a screen through the CallScreens helpers and drives it with
 * clicks or server events. It then checks the screen's texts and visibility, the toast shown, the
 * IM notice sent, and the room and coin state on the stub server.
 */
package com.draraVex.chat.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.view.main.AgoraWithFUVideo2Activity;
import com.draraVex.chat.view.main.AgoraWithFUVideoActivity;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.agora.rtc.RtcEngineStandIn;

/** Ringing, answering, refusing and cancelling a video call, on both sides. */
public class CallTest extends CallScreens {

    @Test
    public void callerRingsAnchorAndCancels() {
        AgoraWithFUVideo2Activity call = callFromHomePage(MALE, ANCHOR);
        assertEquals("正在呼叫" + server.user(ANCHOR).nickname + "，请稍候", ((TextView) call.findViewById(R.id.video_start_hint)).getText().toString());
        assertVisible(call, R.id.video_start_count_down, View.VISIBLE);
        assertVisible(call, R.id.video_callee_answer, View.GONE);
        assertVisible(call, R.id.video_finish, View.GONE);   // the close-without-hangup button goes once the server rings
        // The first sent notification must be the call notice to the anchor, with id 11 and this
        // room.
        CustomNotification notice = NimStandIn.getSentNotifications().get(0);
        assertEquals(String.valueOf(ANCHOR), notice.getSessionId());
        assertTrue(notice.getContent(), notice.getContent().contains("\"id\":11") && notice.getContent().contains("\"roomid\":\"" + room + "\""));
        // A room that is ringing and not yet answered has state 0.
        assertEquals(0, server.room(room).state);

        call.findViewById(R.id.video_caller_cancel).performClick();
        waitUntil(call::isFinishing);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        // Cancelling from the caller's side leaves end_type 1 on the room.
        assertEquals(1, server.room(room).end_type);
    }

    @Test
    public void unansweredCallEndsWhenTheServerTimesItOut() {
        AgoraWithFUVideo2Activity call = callFromHomePage(MALE, ANCHOR);
        // 180 s of main-looper time passes, which lets the screen's countdown run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        // The 180 s countdown only hides itself; the server decides that nobody answered.
        assertVisible(call, R.id.video_start_count_down, View.GONE);
        assertFalse(call.isFinishing());
        // Three server ticks are what it takes before the server ends the unanswered room with
        // end_type 3.
        for (int i = 0; i < 3; i++) server.tick(room);
        waitUntil(call::isFinishing);
        assertEquals("超时无应答", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.room(room).end_type);
    }

    @Test
    public void anchorAnswersIncomingCallAndJoinsTheChannel() {
        AgoraWithFUVideoActivity call = incomingCall(ANCHOR, MALE);
        assertEquals(server.user(MALE).nickname, ((TextView) call.findViewById(R.id.video_start_name)).getText().toString());
        call.findViewById(R.id.video_callee_answer).performClick();
        waitLive(call);
        assertEquals(1, server.room(room).state);
        // The caller starts with 500 coins, and answering charges one price of the room.
        assertEquals(500 - server.room(room).price, server.user(MALE).coin);
        assertEquals(String.valueOf(room), RtcEngineStandIn.channel(callEngine()));
        assertEquals(ANCHOR, RtcEngineStandIn.uid(callEngine()));
        assertVisible(call, R.id.video_open_camera, View.GONE);

        RtcEngineStandIn.remoteUserJoined(MALE, 640, 480);
        engineCallbacks();
        assertEquals(1, ((android.view.ViewGroup) call.findViewById(R.id.video_remote_view)).getChildCount());
    }

    @Test
    public void anchorRefusesIncomingCall() {
        AgoraWithFUVideoActivity call = incomingCall(ANCHOR, MALE);
        call.findViewById(R.id.video_callee_cancel).performClick();
        waitUntil(call::isFinishing);
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.room(room).end_type);
        assertEquals(500, server.user(MALE).coin);
    }

    @Test
    public void callerWithoutCoinsIsSentToRecharge() {
        // User 10005's balance is too low to call, so the app opens the recharge screen and
        // server.lastRoom stays 0.
        tapVideoOnHomePage(10005, ANCHOR);
        waitForStart(CaibeiRechargeActivity.class);
        waitUntil(() -> "云钻不足，请先充值".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("no room opened", 0, server.lastRoom());
    }

    @Test
    public void callNoticeTooOldOrDuringACallRingsNothing() {
        signIn(ANCHOR);
        start(MainActivity.class);
        room = server.startCall(MALE, ANCHOR);
        // A notice 181 s old rings nothing, and one that arrives while setVideo(true) is in effect
        // rings nothing either. Only the third notice opens the incoming screen.
        callNotice(MALE, 181);
        app.setVideo(true);
        callNotice(MALE, 0);
        app.setVideo(false);
        callNotice(MALE, 0);
        // waitForStart takes the one expected start. The loop then drains every other started
        // intent and fails if any of them is a second incoming screen.
        waitForStart(AgoraWithFUVideoActivity.class);
        idle();
        for (Intent i; (i = nextStarted()) != null; )
            assertNotEquals("rung once", AgoraWithFUVideoActivity.class.getName(), i.getComponent().getClassName());
    }
}
