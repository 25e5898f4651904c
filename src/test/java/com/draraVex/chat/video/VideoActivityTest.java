/*
 * Drives VideoActivity from the anchor's side of a call. openAsAnchor signs in as ANCHOR, has the
 * test server start a call from MALE, and launches the screen with that room's socket URL, room id
 * and isCaller false. It then waits for the invitation status. The room field it sets is the one
 * that later server calls address. One test answers, sends a chat line and sees the caller's
 * hangup end the call; the other presses back before answering and checks the room's end_type.
 */
package com.draraVex.chat.video;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.draraVex.chat.R;
import com.draraVex.chat.view.main.VideoActivity;

import org.junit.Test;

/** VideoActivity (declared, started by no screen): the call-signalling flow with a chat line under it. */
public class VideoActivityTest extends CallScreens {

    private VideoActivity openAsAnchor() {
        signIn(ANCHOR);
        room = server.startCall(MALE, ANCHOR);
        Intent intent = new Intent(app, VideoActivity.class).putExtra("socket_url", server.socketUrl(room, ANCHOR))
                .putExtra("roomId", room).putExtra("isCaller", false);
        VideoActivity video = start(VideoActivity.class, intent);
        // Returning only after the invitation status shows means each test starts from the ringing
        // state, not from a half-connected screen.
        waitUntil(() -> "邀请你视频通话".equals(text(video, R.id.video_call_status)));
        return video;
    }

    @Test
    public void answerChatAndTheCallerHangsUp() {
        VideoActivity video = openAsAnchor();
        video.findViewById(R.id.video_call_answer).performClick();
        waitUntil(() -> "通话中".equals(text(video, R.id.video_call_status)));
        assertTrue(app.isVideo());

        ((EditText) video.findViewById(R.id.edit_edit)).setText("你好");
        video.findViewById(R.id.eidt_submit_button).performClick();
        waitUntil(() -> "你好".equals(text(video, R.id.video_call_chat_list)));
        assertEquals("", ((EditText) video.findViewById(R.id.edit_edit)).getText().toString());

        server.play(room, MALE, "hangup", null);
        waitUntil(() -> "通话已结束".equals(text(video, R.id.video_call_status)));
        // Back goes straight to onKeyDown. Once the call has ended, the screen is already
        // finishing when onKeyDown returns, so it is asserted without waiting.
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(video.isFinishing());
    }

    @Test
    public void backBeforeAnsweringRefuses() {
        VideoActivity video = openAsAnchor();
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Unlike back after a hangup, back before answering finishes the screen only after a
        // delay, so it is awaited; the refusal is then read back from the server's room as
        // end_type 2.
        waitUntil(video::isFinishing);
        assertEquals(2, server.room(room).end_type);
    }
}
