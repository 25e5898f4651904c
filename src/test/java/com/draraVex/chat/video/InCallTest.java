/*
 * Tests what happens on screen during a live call: camera, microphone and beauty controls, remote
 * video, chat both ways, gifts, guarding, and moderation snapshots. Most tests reach a live call
 * through CallScreens, act through clicks or events from the engine and server, and check the
 * engine, the server and the chat ListView. rows and rowText read chat lines without the list's
 * header and footer rows. clockAdvanced moves the main looper's clock inside waitUntil loops, so
 * timer-driven screen work proceeds.
 */
package com.draraVex.chat.video;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.main.AgoraWithFUVideo2Activity;
import com.draraVex.chat.view.main.AgoraWithFUVideoActivity;
import com.faceunity.nama.facebeauty.FUDiskFaceBeautyUtils;
import com.galtafen.uikit.dialog.BottomGiftDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.agora.capture.video.camera.CameraStandIn;
import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.rtc.RtcEngineStandIn;

/** What the caller does during a call: camera, microphone, beauty panel, remote video, chat, gifts, guard. */
public class InCallTest extends CallScreens {

    @Test
    public void callerSwitchesCameraVideoAndSoundAndBeautifiedFramesReachTheEngine() {
        AgoraWithFUVideo2Activity call = liveCallFromHomePage();
        assertEquals(String.valueOf(room), RtcEngineStandIn.channel(callEngine()));
        assertEquals(MALE, RtcEngineStandIn.uid(callEngine()));
        CameraVideoManager camera = BaseApplication.getInstance().videoManager();
        // One captured camera frame must reach the call engine as exactly one sent frame.
        assertTrue(CameraStandIn.captureFrame(camera));
        assertEquals(1, RtcEngineStandIn.framesSent(callEngine()));

        call.findViewById(R.id.video_shoot).performClick();
        // One press of the shoot button leaves the camera facing 1.
        assertEquals(1, CameraStandIn.facing(camera));

        call.findViewById(R.id.video_open_camera).performClick();
        // The first press mutes local video and hides the local view; the second press undoes
        // both.
        assertTrue(RtcEngineStandIn.isLocalVideoMuted(callEngine()));
        assertVisible(call, R.id.video_recent_view, View.GONE);
        call.findViewById(R.id.video_open_camera).performClick();
        assertFalse(RtcEngineStandIn.isLocalVideoMuted(callEngine()));
        assertVisible(call, R.id.video_recent_view, View.VISIBLE);

        call.findViewById(R.id.video_mute).performClick();
        // The mute button toggles the engine's audio off and then back on.
        assertFalse(RtcEngineStandIn.isAudioEnabled(callEngine()));
        call.findViewById(R.id.video_mute).performClick();
        assertTrue(RtcEngineStandIn.isAudioEnabled(callEngine()));

        call.findViewById(R.id.iv_video_beauty).performClick();
        assertVisible(call, R.id.ll_beauty_container, View.VISIBLE);
        assertVisible(call, R.id.rl_deal_layout, View.GONE);
        // Back first closes the beauty panel, brings back the call controls and saves the beauty
        // file, rather than leaving the call.
        call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertVisible(call, R.id.ll_beauty_container, View.GONE);
        assertVisible(call, R.id.rl_deal_layout, View.VISIBLE);
        assertTrue("beauty saved", FUDiskFaceBeautyUtils.dataFile().isFile());
    }

    @Test
    public void remoteVideoShowsHidesAndComesBackInOneView() {
        AgoraWithFUVideo2Activity call = liveCallFromHomePage();
        ViewGroup remote = call.findViewById(R.id.video_remote_view);
        RtcEngineStandIn.remoteUserJoined(ANCHOR, 640, 480);
        engineCallbacks();
        assertEquals(1, remote.getChildCount());

        RtcEngineStandIn.remoteUserMuteVideo(ANCHOR, true);
        engineCallbacks();
        assertEquals(View.GONE, remote.getVisibility());
        RtcEngineStandIn.remoteUserMuteVideo(ANCHOR, false);
        engineCallbacks();
        assertEquals(View.VISIBLE, remote.getVisibility());
        // After the unmute the container still has one child, so the renderer is reused rather
        // than added a second time.
        assertEquals("one renderer for the remote user", 1, remote.getChildCount());
    }

    @Test
    public void chatLinesOfBothSidesAppear() {
        AgoraWithFUVideo2Activity call = liveCallFromHomePage();
        ListView list = call.findViewById(R.id.video_social_list);
        ((EditText) call.findViewById(R.id.edit_edit)).setText("你好");
        call.findViewById(R.id.edit_submit_button).performClick();
        // A sent line appears as "我：" followed by the text, and the anchor receives a notice
        // frame.
        waitUntil(() -> rows(list) == 1);
        assertEquals("我：你好", rowText(list, 0));
        assertTrue(sawFrame(ANCHOR, "notice"));
        assertEquals("", ((EditText) call.findViewById(R.id.edit_edit)).getText().toString());
        // The field was cleared by the send above, so this click has nothing to send.
        call.findViewById(R.id.edit_submit_button).performClick();   // an empty field sends nothing
        typeAndErase(call.findViewById(R.id.edit_edit), "晚安");
        call.findViewById(R.id.edit_submit_button).performClick();   // nor does one erased key by key
        ((EditText) call.findViewById(R.id.edit_edit)).setText("再见");
        call.findViewById(R.id.edit_submit_button).performClick();
        // Only two rows exist at this point, which proves the empty send and the erased send added
        // nothing.
        waitUntil(() -> rows(list) == 2);
        assertEquals("我：再见", rowText(list, 1));

        // A message played by the server from the anchor appears with the "对方：" prefix.
        server.play(room, ANCHOR, "message", Collections.singletonMap("txt", "晚上好"));
        waitUntil(() -> rows(list) == 3);
        assertEquals("对方：晚上好", rowText(list, 2));
    }

    @Test
    public void calleeChatsAndAnEmptyFieldSendsNothing() {
        AgoraWithFUVideoActivity call = incomingCall(ANCHOR, MALE);
        call.findViewById(R.id.video_callee_answer).performClick();
        waitLive(call);
        ListView list = call.findViewById(R.id.video_social_list);
        EditText edit = call.findViewById(R.id.edit_edit);
        edit.setText("你好");
        call.findViewById(R.id.edit_submit_button).performClick();
        // The field empties as soon as the send is made; the list is checked only at the end, when
        // its two rows are in place.
        assertEquals("", edit.getText().toString());
        call.findViewById(R.id.edit_submit_button).performClick();
        typeAndErase(edit, "晚安");
        call.findViewById(R.id.edit_submit_button).performClick();
        edit.setText("再见");
        call.findViewById(R.id.edit_submit_button).performClick();
        waitUntil(() -> rows(list) == 2);
        assertEquals("我：你好", rowText(list, 0));
        assertEquals("我：再见", rowText(list, 1));
    }

    /** Types the text, then erases it one key at a time, as the user does. */
    private static void typeAndErase(EditText edit, String text) {
        // Deleting one character at a time from the end fires the text watchers on each change,
        // which a single setText("") would not.
        edit.setText(text);
        while (edit.length() > 0) edit.getText().delete(edit.length() - 1, edit.length());
    }

    /** The callee's moderation snapshot of a picture still above 30 KB at the lowest quality is made after the pass at 5. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calleeSnapshotStaysLargeAndIsStillMade() throws Exception {
        // 1500 by 1500 random pixels compress poorly, so the encoded picture stays large. Seed 1
        // makes the same picture on every run.
        int[] noise = new int[1500 * 1500];
        Random random = new Random(1);
        // The alpha byte is forced to FF, and the other 24 bits are random RGB.
        for (int i = 0; i < noise.length; i++) noise[i] = 0xFF000000 | random.nextInt(0x1000000);
        Bitmap picture = Bitmap.createBitmap(noise, 1500, 1500, Bitmap.Config.ARGB_8888);
        // The activity is only built, not created, because only its method is used.
        AgoraWithFUVideoActivity callee = Robolectric.buildActivity(AgoraWithFUVideoActivity.class).get();
        // Running on a separate thread with a 20 s limit turns a method that never returns into a
        // TimeoutException instead of a hung test.
        ExecutorService timer = Executors.newSingleThreadExecutor();
        try {
            String shot = timer.submit(() -> callee.Bitmap2StrByBase64(picture)).get(20, TimeUnit.SECONDS);
            // Integer division means the decoded size must be at least 31 KB, that is 31,744
            // bytes, to pass.
            assertTrue(Base64.decode(shot, Base64.DEFAULT).length / 1024 > 30);
        } finally {
            timer.shutdownNow();
        }
    }

    @Test
    public void giftIsPaidAndPlaysItsAnimation() {
        AgoraWithFUVideo2Activity call = liveCallFromHomePage();
        int coins = server.user(MALE).coin;
        // The gift dialog must show the same balance the server holds.
        assertEquals(String.valueOf(coins), sendFirstGift(call));

        ListView list = call.findViewById(R.id.video_social_list);
        waitUntil(() -> rows(list) == 1);
        // The first gift's price is taken from the caller's coins.
        assertEquals(coins - server.state().gifts.get(0).price, server.user(MALE).coin);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("送" + server.state().gifts.get(0).name + " x1", ((TextView) row.findViewById(R.id.video_chat_gift_name)).getText().toString());
        Dialog svga = null;
        // The last shown dialog that contains an SVGA image view is taken as the gift animation.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.svg_a_image_view) != null) svga = d;
        assertNotNull("gift animation shown", svga);
        assertFalse("closed when played", svga.isShowing());
    }

    @Test
    public void callerGuardsTheAnchor() {
        AgoraWithFUVideo2Activity call = liveCallFromHomePage();
        int coins = server.user(MALE).coin;
        call.findViewById(R.id.iv_guard).performClick();
        Dialog guard = ShadowDialog.getLatestDialog();
        // tv_count1 picks a guard option before bt_guard confirms it; guard_price is then charged.
        guard.findViewById(R.id.tv_count1).performClick();
        guard.findViewById(R.id.bt_guard).performClick();
        waitUntil(() -> "守护成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(coins - server.state().conf.guard_price, server.user(MALE).coin);
    }

    @Test
    public void giftWithoutCoinsGetsTheServersNotice() {
        AgoraWithFUVideo2Activity call = liveCallFromHomePage();
        synchronized (server.state()) {
            // With no coins, the server refuses the gift and its notice appears as a system chat
            // row.
            server.user(MALE).coin = 0;
        }
        sendFirstGift(call);
        ListView list = call.findViewById(R.id.video_social_list);
        waitUntil(() -> rows(list) == 1);
        assertEquals("系统消息：云钻不足，请先充值", rowText(list, 0));
    }

    @Test
    public void remoteVideoIsSnapshottedUntilTheServerHasEnough() {
        synchronized (server.state()) {
            // Checks are switched on with interval 1 and a cap of two snapshots per room.
            server.state().conf.porn_check.put("is_open", 1);
            server.state().conf.porn_check.put("interval", 1);
            server.state().conf.max_shots = 2;
        }
        AgoraWithFUVideo2Activity call = liveCallFromHomePage();
        RtcEngineStandIn.remoteUserJoined(ANCHOR, 640, 480);
        engineCallbacks();
        // The call clock reads SystemClock, which here moves only with the main looper's clock.
        waitUntil(() -> clockAdvanced() && server.room(room).shots == 2);
        TextView clock = call.findViewById(R.id.video_remote_duration);
        int at = seconds(clock);
        // After more than 120 further clock seconds the count is still 2, so snapshots stop at
        // max_shots.
        waitUntil(() -> clockAdvanced() && seconds(clock) > at + 120);
        assertEquals(2, server.room(room).shots);
        // The first snapshot is stored under the room id followed by -1.jpg.
        assertTrue(server.state().files.containsKey("uploads/shots/" + room + "-1.jpg"));
    }

    /** Picks the first gift in the gift dialog and sends it; returns the balance the dialog showed. */
    private static String sendFirstGift(AgoraWithFUVideo2Activity call) {
        call.findViewById(R.id.video_gift).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomGiftDialog);
        Dialog gifts = ShadowDialog.getLatestDialog();
        // The pager's first child is the first gift page. It is measured at 1080 by 800 and laid
        // out, so its item views exist before the first item is clicked.
        RecyclerView page = (RecyclerView) ((ViewGroup) gifts.findViewById(R.id.gift_pager)).getChildAt(0);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 800);
        page.getChildAt(0).performClick();
        gifts.findViewById(R.id.tv_give_gift).performClick();
        // The balance label is read after the send, so it holds what the dialog showed at that
        // moment.
        return ((TextView) gifts.findViewById(R.id.gift_shell_number)).getText().toString();
    }

    private static boolean clockAdvanced() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return true;
    }

    private static int seconds(TextView clock) {
        String[] hms = clock.getText().toString().split(":");
        // The fields are read as hours, minutes and seconds; for example "01:02:03" gives 3600 +
        // 120 + 3 = 3723.
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A missing adapter counts as zero rows. Otherwise the header and footer views, which the
        // adapter count includes, are subtracted.
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String rowText(ListView list, int i) {
        // The index is shifted by the header count, so i = 0 is the first chat line.
        View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.video_chat_text)).getText().toString();
    }
}
