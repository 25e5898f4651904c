/*
 * Tests the beauty settings screen, opened from the Me tab of MainActivity with an anchor signed
 * in and the SDK initialised. openFromMeTab taps through the tabs, takes the intent MainActivity
 * started and builds a controller from it. That controller is kept in screen so the @After hook
 * can run the rest of the lifecycle. Whether beauty is applied is read from FURenderer's
 * rendered-frame count after each captured camera frame. Whether settings were saved is read from
 * the face-beauty data file on disk.
 */
package com.draraVex.chat.video;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.settings.BeautySettingActivity;
import com.faceunity.nama.FURenderer;
import com.faceunity.nama.data.FaceBeautyAndFilterDataFactory;
import com.faceunity.nama.facebeauty.FUDiskFaceBeautyUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.agora.capture.video.camera.CameraStandIn;
import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.rtc.RtcEngineStandIn;

/** The beauty settings screen (Me tab, 美颜设置): preview with beauty on or off, camera switch, remote preview, saving. */
public class BeautySettingTest extends CallScreens {

    private ActivityController<BeautySettingActivity> screen;

    /** Finished screens are also destroyed, as Android would: the screen leaves its channel. */
    @After
    public void destroyScreen() {
        // pause, stop and destroy run in Android's order, so the screen's own teardown, such as
        // leaving its channel, runs as it would on a device.
        if (screen != null) screen.pause().stop().destroy();
    }

    private BeautySettingActivity openFromMeTab() throws Exception {
        signIn(ANCHOR);
        // initSdk runs before MainActivity opens, so the application's engine exists when the
        // beauty screen asks for it.
        initSdk();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.bottom_tab_settings_layout).performClick();
        idle();
        main.findViewById(R.id.ll_beauty).performClick();
        // waitForStart returns the intent the tap fired. Building from it gives the screen the
        // same extras, and setup drives it through create, start and resume.
        screen = Robolectric.buildActivity(BeautySettingActivity.class, waitForStart(BeautySettingActivity.class)).setup();
        idle();
        return screen.get();
    }

    @Test
    public void beautyOffOnCameraSwitchAndSave() throws Exception {
        BeautySettingActivity beauty = openFromMeTab();
        CameraVideoManager camera = app.videoManager();
        assertTrue(CameraStandIn.isCapturing(camera));
        assertTrue(RtcEngineStandIn.isJoined(app.rtcEngine()));
        FURenderer renderer = FURenderer.getInstance();
        // This is the baseline count. With beauty on, each captured frame adds one: N, then N+1
        // after this capture, still N+1 after the capture with beauty off, then N+2 with beauty
        // back on.
        int rendered = renderer.renderedFrames();
        assertTrue(CameraStandIn.captureFrame(camera));
        assertEquals("beauty on", rendered + 1, renderer.renderedFrames());

        beauty.findViewById(R.id.iv_beauty_off).performClick();
        assertVisible(beauty, R.id.iv_beauty_open, View.VISIBLE);
        assertTrue(CameraStandIn.captureFrame(camera));
        assertEquals("beauty off", rendered + 1, renderer.renderedFrames());
        beauty.findViewById(R.id.iv_beauty_open).performClick();
        assertVisible(beauty, R.id.iv_beauty_off, View.VISIBLE);
        assertTrue(CameraStandIn.captureFrame(camera));
        assertEquals("beauty on again", rendered + 2, renderer.renderedFrames());

        beauty.findViewById(R.id.iv_beauty_switch).performClick();
        // One press of the switch leaves the camera facing 1.
        assertEquals(1, CameraStandIn.facing(camera));
        beauty.findViewById(R.id.iv_beauty_show).performClick();
        assertVisible(beauty, R.id.ll_beauty_container, View.VISIBLE);
        // The value is set directly on the shared default beauty data, as if a slider had moved.
        // The test then expects that exact value in the file that tv_save writes.
        FaceBeautyAndFilterDataFactory.defaultFaceBeauty.setParam("blur_intensity", 2.5);   // moved on the panel

        beauty.findViewById(R.id.tv_save).performClick();
        assertTrue(beauty.isFinishing());
        // The saved file is read as UTF-8 and searched for the JSON pair "blur_intensity":2.5.
        String saved = new String(Files.readAllBytes(FUDiskFaceBeautyUtils.dataFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("\"blur_intensity\":2.5"));
    }

    @Test
    public void cancelLeavesTheSettingsUnsaved() throws Exception {
        BeautySettingActivity beauty = openFromMeTab();
        FaceBeautyAndFilterDataFactory.defaultFaceBeauty.setParam("blur_intensity", 3.5);   // moved on the panel
        beauty.findViewById(R.id.tv_cancel).performClick();
        assertTrue(beauty.isFinishing());
        // The screen is torn down here, before the file check, so anything it does on destroy has
        // already run. screen is then nulled so the @After hook does not destroy it a second time.
        screen.pause().stop().destroy();
        screen = null;
        // The check passes if the file does not exist or if it does not contain "3.5".
        assertFalse(FUDiskFaceBeautyUtils.dataFile().exists()
                && new String(Files.readAllBytes(FUDiskFaceBeautyUtils.dataFile().toPath()), StandardCharsets.UTF_8).contains("3.5"));
    }

    @Test
    public void remotePreviewComesAndGoesAndBackAsksToSave() throws Exception {
        BeautySettingActivity beauty = openFromMeTab();
        ViewGroup container = beauty.findViewById(R.id.local_video_view_container);
        // Remote user 10002 joins at 640 by 360. Its callback stays queued until engineCallbacks
        // runs it, and only then is a view added to the container.
        RtcEngineStandIn.remoteUserJoined(10002, 640, 360);
        engineCallbacks();
        assertEquals(1, container.getChildCount());
        RtcEngineStandIn.remoteUserOffline(10002, 0);
        engineCallbacks();
        assertEquals(0, container.getChildCount());

        // Back is sent straight to onKeyDown. The dialog it raises is the latest shown, and its
        // positive button both saves and finishes.
        beauty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否保存？", ((TextView) ask.findViewById(R.id.uikit_message_text)).getText().toString());
        ask.findViewById(R.id.uikit_message_positive).performClick();
        assertTrue(beauty.isFinishing());
        assertTrue(FUDiskFaceBeautyUtils.dataFile().isFile());
    }
}
