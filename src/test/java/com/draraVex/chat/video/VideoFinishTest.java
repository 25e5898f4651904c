/*
 * Checks VideoFinishActivity, the summary shown once a call ends, from the caller's side, from the
 * anchor's side and for a user outside the room. Each call test sets up a live call and has the
 * test server play a hangup from the other party. It then starts the intent the app launched for
 * the summary. It waits for tv_cost to fill before reading any field. Rating is offered and sent
 * only for the long call; the short one and the stranger's view end without a score.
 */
package com.draraVex.chat.video;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.draraVex.chat.R;
import com.draraVex.chat.view.main.AgoraWithFUVideoActivity;
import com.draraVex.chat.view.main.VideoFinishActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The summary after a call: cost or income, duration, skill, and the rating of calls over three minutes. */
public class VideoFinishTest extends CallScreens {

    @Test
    public void callerSeesCostAndRatesALongCall() {
        liveCallFromHomePage();
        // Four ticks on the room produce the 0小时4分0秒 duration asserted below, which is past three
        // minutes, so the rating layout is expected to show.
        for (int i = 0; i < 4; i++) server.tick(room);
        server.play(room, ANCHOR, "hangup", null);
        // waitForStart hands back the intent the app used to open the summary; starting that
        // intent is how the test reaches the screen.
        VideoFinishActivity finish = start(VideoFinishActivity.class, waitForStart(VideoFinishActivity.class));
        waitUntil(() -> text(finish, R.id.tv_cost).length() > 0);
        assertEquals("本次花费100云钻", text(finish, R.id.tv_cost));
        assertEquals("0小时4分0秒", text(finish, R.id.tv_duration));
        assertEquals(server.state().skills.get(0).name, text(finish, R.id.tv_skill));
        assertVisible(finish, R.id.video_evaluate_layout, View.VISIBLE);

        finish.findViewById(R.id.video_evaluate_star_3).performClick();
        finish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The tapped third star reaches the server only around leaving the screen, so the test
        // waits for the room's score to become 3 instead of asserting at once.
        waitUntil(() -> server.room(room).score == 3);
    }

    @Test
    public void anchorSeesIncomeAndNoRatingForAShortCall() {
        AgoraWithFUVideoActivity call = incomingCall(ANCHOR, MALE);
        call.findViewById(R.id.video_callee_answer).performClick();
        waitLive(call);
        server.play(room, MALE, "hangup", null);
        VideoFinishActivity finish = start(VideoFinishActivity.class, waitForStart(VideoFinishActivity.class));
        waitUntil(() -> text(finish, R.id.tv_cost).length() > 0);
        // The income figure is read from the server's room, so the label is matched against
        // whatever amount the server computed for this call.
        assertEquals("本次收入" + server.room(room).income + "云钻", text(finish, R.id.tv_cost));
        assertVisible(finish, R.id.video_evaluate_layout, View.GONE);

        finish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(finish.isFinishing());
        // On a short call back finishes the screen immediately, and no rating is sent, so the
        // room's score stays 0.
        assertEquals(0, server.room(room).score);
    }

    @Test
    public void summaryOfSomeoneElsesCallShowsTheServerMessage() {
        // The call is between MALE and 10002, and 10003 then signs in, so the summary asks about a
        // room this user was never in and shows the server's message as a toast.
        int other = server.startCall(MALE, 10002);
        signIn(10003);
        start(VideoFinishActivity.class, new Intent(app, VideoFinishActivity.class).putExtra("roomId", other).putExtra("isCaller", true));
        waitUntil(() -> "通话不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
