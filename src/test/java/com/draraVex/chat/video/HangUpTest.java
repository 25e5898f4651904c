/*
 * Tests how a live call ends: by the caller after a confirm dialog, by the other side, or by the
 * server because coins ran out or for moderation. Each test sets up a live call through
 * CallScreens, triggers the end, and checks the toast, the room's end_type and the
 * VideoFinishActivity summary intent. Some tests also check that the channel was left and the
 * camera closed. The remaining-time test also follows the shown balance through a recharge result.
 */
package com.draraVex.chat.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.view.main.AgoraWithFUVideo2Activity;
import com.draraVex.chat.view.main.AgoraWithFUVideoActivity;
import com.draraVex.chat.view.main.VideoFinishActivity;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.agora.capture.video.camera.CameraStandIn;
import io.agora.rtc.RtcEngineStandIn;

/** Ending a call: by the user after confirming, by the other side, by the server (coins, moderation); the balance shown meanwhile. */
public class HangUpTest extends CallScreens {

    @Test
    public void callerConfirmsHangUpAndGetsTheSummary() {
        AgoraWithFUVideo2Activity call = liveCallFromHomePage();
        call.findViewById(R.id.video_end).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否挂断？", ((TextView) confirm.findViewById(R.id.uikit_message_text)).getText().toString());
        confirm.findViewById(R.id.uikit_message_positive).performClick();
        waitUntil(call::isFinishing);
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast());
        // Hanging up after the confirm dialog leaves end_type 5, and the server must have sent the
        // anchor a hangup frame.
        assertEquals(5, server.room(room).end_type);
        assertTrue("the anchor is told", sawFrame(ANCHOR, "hangup"));
        assertSummary(true);
        assertNull("left the channel", RtcEngineStandIn.channel(callEngine()));
        assertFalse(app.isVideo());
        // onPause is called by hand because this finishing activity is not taken through its
        // lifecycle here; capture is expected to stop on pause.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        assertFalse("the camera is closed", CameraStandIn.isCapturing(app.videoManager()));
    }

    @Test
    public void anchorKeepsTheCallOnBackThenTheCallerHangsUp() {
        AgoraWithFUVideoActivity call = incomingCall(ANCHOR, MALE);
        call.findViewById(R.id.video_callee_answer).performClick();
        waitLive(call);
        call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The negative button keeps the call, so the room stays in state 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.uikit_message_negative).performClick();
        assertEquals(1, server.room(room).state);

        server.play(room, MALE, "hangup", null);
        waitUntil(call::isFinishing);
        assertEquals("对方已挂断", ShadowToast.getTextOfLatestToast());
        assertSummary(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        assertFalse("the camera is closed", CameraStandIn.isCapturing(app.videoManager()));
    }

    @Test
    public void remainingTimeRechargeAndOutOfCoins() {
        AgoraWithFUVideo2Activity call = liveCallFromHomePage();
        waitUntil(() -> call.findViewById(R.id.ll_remain_time).getVisibility() == View.VISIBLE);
        // 480 coins left at 20 a minute: 24 minutes plus the rest of the paid minute.
        assertEquals("00:25:00", ((TextView) call.findViewById(R.id.tv_remain_time)).getText().toString());

        call.findViewById(R.id.ll_remain_time).performClick();
        // The remaining-time row starts the recharge screen for a result, which the test answers
        // below.
        Intent recharge = shadowOf(call).getNextStartedActivityForResult().intent;
        assertEquals(CaibeiRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        synchronized (server.state()) {
            // 600 coins are added before RESULT_OK is delivered, so the screen's refresh sees the
            // new balance.
            server.user(MALE).coin += 600;
        }
        shadowOf(call).receiveResult(recharge, Activity.RESULT_OK, null);
        TextView remain = call.findViewById(R.id.tv_remain_time);
        waitUntil(() -> !"00:25:00".equals(remain.getText().toString()));
        // 1080 coins at 20 a minute is 54 minutes, plus the rest of the paid minute. Depending on
        // how much time has passed, the clock reads 00:54:xx or 00:55:xx.
        assertTrue(remain.getText().toString(), remain.getText().toString().matches("00:5[45]:\\d\\d"));

        synchronized (server.state()) {
            // 5 coins is less than one minute's 20, so the next tick ends the call with end_type
            // 6.
            server.user(MALE).coin = 5;
        }
        server.tick(room);
        waitUntil(call::isFinishing);
        assertEquals("费用不足已断开", ShadowToast.getTextOfLatestToast());
        assertEquals(6, server.room(room).end_type);
        assertSummary(true);
    }

    @Test
    public void moderationHangUpGivesTheAnchorNoSummary() {
        AgoraWithFUVideoActivity call = incomingCall(ANCHOR, MALE);
        call.findViewById(R.id.video_callee_answer).performClick();
        waitLive(call);
        // The server ends the room with type 11. The anchor gets the violation toast and no
        // further screen, so nextStarted is null after idle.
        server.endCall(room, 11);
        waitUntil(call::isFinishing);
        assertEquals("本次视频违规，请遵守平台相关规则", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void aSecondCallAfterHangUpIsSignalledToTheNewScreen() {
        AgoraWithFUVideo2Activity first = liveCallFromHomePage();
        server.play(room, ANCHOR, "hangup", null);
        waitUntil(first::isFinishing);
        waitForStart(VideoFinishActivity.class);

        // The second call overwrites room and callScreen, so the hangup below is played into the
        // new room.
        AgoraWithFUVideo2Activity second = liveCallFromHomePage();
        server.play(room, ANCHOR, "hangup", null);
        waitUntil(second::isFinishing);
        assertEquals("对方已挂断", ShadowToast.getTextOfLatestToast());
    }

    private void assertSummary(boolean caller) {
        Intent summary = waitForStart(VideoFinishActivity.class);
        assertEquals(room, summary.getIntExtra("roomId", 0));
        // The default is !caller, so a missing extra fails the assertion instead of matching by
        // chance.
        assertEquals(caller, summary.getBooleanExtra("isCaller", !caller));
    }
}
