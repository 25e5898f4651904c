/*
 * Walks anchor onboarding and anchor settings against the test server. BeAnchorActivity shows one
 * button per step (album, selfie, contract, skill), reading 已完成 or 去完成. Each step is launched for
 * a result and captured by step, which also starts it. The step is driven to the end, and its
 * result code is handed back to the parent with receiveResult, which makes the parent reload.
 * Edits to server data are made inside synchronized (server.state()) so they do not overlap the
 * server's own use of that state. Other tests cover the one-skill limit, the camera-and-crop
 * selfie chain, price and hiding settings, and the video switch turning itself off.
 */
package com.draraVex.chat.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.draraVex.chat.R;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.settings.AddSkillActivity;
import com.draraVex.chat.view.settings.BeAnchorActivity;
import com.draraVex.chat.view.settings.ContractActivity;
import com.draraVex.chat.view.settings.PreSelfieActivity;
import com.draraVex.chat.view.settings.ProSelfieActivity;
import com.draraVex.chat.view.settings.SkillPriceSettingActivity;
import com.draraVex.chat.view.settings.SkillSettingActivity;
import com.galtafen.base.base.permission.PermissionHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Jobs 9.9-9.14: the anchor video switch, becoming an anchor (女神认证) and anchor settings (女神设置). */
public class AnchorTest extends WalletBase {

    private static final String DONE = "已完成";

    /** The step screen started for a result from a, run with that intent. */
    private <T extends Activity> T step(Activity a, Class<T> type, ShadowActivity.IntentForResult[] started) {
        // The captured IntentForResult is kept in started[0] so the caller can later pass the same
        // intent, with its request code, to receiveResult on the parent. The class-name assertion
        // fails the test if a different screen was opened.
        started[0] = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
        return start(type, started[0].intent);
    }

    @Test
    public void contractAndSkillStepsThenReviewMakeAnAnchor() {
        // Seeds user 10006 with an album photo and a selfie flag of 1, so that only the contract
        // and skill steps are still open.
        synchronized (server.state()) {
            server.user(10006).album.add("uploads/seed/10006.jpg");
            server.user(10006).selfie = 1;
        }
        signIn(10006);
        BeAnchorActivity be = start(BeAnchorActivity.class);
        // The page loads its step states from the server; waiting on the album button first
        // ensures the selfie and contract buttons are read after that load.
        waitUntil(() -> text(be, R.id.be_anchor_button_album).equals(DONE));
        assertEquals(DONE, text(be, R.id.be_anchor_button_selfie));
        assertEquals("去完成", text(be, R.id.be_anchor_button_contract));

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        click(be, R.id.be_anchor_button_contract);
        ContractActivity contract = step(be, ContractActivity.class, started);
        assertEquals(View.VISIBLE, contract.findViewById(R.id.anchor_contract_agree_button).getVisibility());
        click(contract, R.id.anchor_contract_agree_button);
        waitUntil(contract::isFinishing);
        assertEquals("已同意主播服务协议", toast());
        assertTrue(server.user(10006).agreed_protocol);
        // The result is delivered to BeAnchorActivity by hand with the stored intent; only then
        // does it reload and show the contract step as 已完成.
        shadowOf(be).receiveResult(started[0].intent, shadowOf(contract).getResultCode(), null);
        waitUntil(() -> text(be, R.id.be_anchor_button_contract).equals(DONE));
        click(be, R.id.be_anchor_button_contract);
        // Opening the contract a second time, after agreement, shows the agree button hidden for a
        // user who has already agreed.
        ContractActivity agreed = step(be, ContractActivity.class, started);
        assertEquals(View.GONE, agreed.findViewById(R.id.anchor_contract_agree_button).getVisibility());

        click(be, R.id.be_anchor_button_skill);
        AddSkillActivity add = step(be, AddSkillActivity.class, started);
        waitUntil(() -> rows(add, R.id.add_skill_list_view) == 3);
        assertEquals("情感咨询", rowText(add, R.id.add_skill_list_view, 1, R.id.all_channels_name));
        // Row 1, 情感咨询, is expected to be stored on the user as skill_id 2 once selected and
        // confirmed.
        row(add, R.id.add_skill_list_view, 1).performClick();
        assertTrue(add.findViewById(R.id.add_skill_select_button).isEnabled());
        click(add, R.id.add_skill_select_button);
        waitUntil(add::isFinishing);
        assertEquals("技能添加成功", toast());
        assertEquals(2, server.user(10006).skills.get(0).skill_id);
        shadowOf(be).receiveResult(started[0].intent, shadowOf(add).getResultCode(), null);
        // With every step done but no approval yet, the page shows the under-review status line.
        waitUntil(() -> text(be, R.id.be_anchor_abnormal_status).equals("正在审核中，可联系客服尽早帮你审核"));

        // Approval happens only on the server, so a freshly started BeAnchorActivity has to load
        // is_anchor to show 你已经是主播.
        server.approve(10006);
        BeAnchorActivity again = start(BeAnchorActivity.class);
        waitUntil(() -> text(again, R.id.be_anchor_abnormal_status).equals("你已经是主播"));
        assertEquals(1, server.user(10006).is_anchor);
    }

    @Test
    public void onlyOneSkillMayBeAdded() {
        signIn(10001);
        AddSkillActivity add = start(AddSkillActivity.class);
        waitUntil(() -> rows(add, R.id.add_skill_list_view) == 3);
        // User 10001 already has an approved skill in row 0, so tapping another row is refused
        // with a toast and the select button stays disabled.
        assertEquals("已通过", rowText(add, R.id.add_skill_list_view, 0, R.id.all_channels_status));
        row(add, R.id.add_skill_list_view, 1).performClick();
        assertEquals("已经添加过技能", toast());
        assertFalse(add.findViewById(R.id.add_skill_select_button).isEnabled());
    }

    @Test
    public void selfieIsTakenUploadedAndSubmitted() throws IOException {
        signIn(10006);
        // Camera and storage permission is granted both to the test app and to the application
        // context PermissionHelper reports, so the check passes whichever of the two is asked.
        for (Application context : new Application[]{app, (Application) PermissionHelper.getApplicationContext()}) {
            shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        BeAnchorActivity be = start(BeAnchorActivity.class);
        waitUntil(() -> text(be, R.id.be_anchor_button_selfie).equals("去完成"));
        ShadowActivity.IntentForResult[] selfieStep = new ShadowActivity.IntentForResult[1];
        click(be, R.id.be_anchor_button_selfie);
        PreSelfieActivity pre = step(be, PreSelfieActivity.class, selfieStep);
        waitUntil(() -> text(pre, R.id.verify_photo_go).length() > 0 && pre.findViewById(R.id.verify_photo_go).isEnabled());

        // The front camera takes the photo, the crop screen returns it.
        click(pre, R.id.verify_photo_go);
        ShadowActivity.IntentForResult camera = shadowOf(pre).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        // The camera result carries no data; PreSelfieActivity answers it by starting the crop
        // screen, whose intent is taken next.
        shadowOf(pre).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(pre).getNextStartedActivityForResult();
        // The crop result points at a file in the cache directory; writing a few bytes makes that
        // file exist and be non-empty before its Uri is returned.
        File photo = new File(app.getCacheDir(), "selfie.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(pre).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        ProSelfieActivity pro = step(pre, ProSelfieActivity.class, started);
        // PreSelfieActivity passes the cropped file's path on to ProSelfieActivity in the path
        // extra.
        assertEquals(photo.getPath(), started[0].intent.getStringExtra("path"));
        click(pro, R.id.verify_photo_upload);
        waitUntil(pro::isFinishing);
        assertEquals(1, server.user(10006).selfie);

        // Delivering ProSelfieActivity's result makes PreSelfieActivity finish and toast at once,
        // so both are checked without waiting.
        shadowOf(pre).receiveResult(started[0].intent, shadowOf(pro).getResultCode(), null);
        assertTrue(pre.isFinishing());
        assertEquals("上传完成，请耐心等待审核结果", toast());
        // selfieStep still holds the intent of the first hop, which lets the pre-selfie result
        // travel back to BeAnchorActivity.
        shadowOf(be).receiveResult(selfieStep[0].intent, shadowOf(pre).getResultCode(), null);
        waitUntil(() -> text(be, R.id.be_anchor_button_selfie).equals(DONE));
        // Reopening the pre-selfie screen after submission shows 已提交 with the button disabled, so
        // a second upload cannot start.
        PreSelfieActivity again = start(PreSelfieActivity.class);
        waitUntil(() -> text(again, R.id.verify_photo_go).equals("已提交"));
        assertFalse(again.findViewById(R.id.verify_photo_go).isEnabled());
    }

    @Test
    public void anchorSettingsShowSkillAndChangePriceAndHiding() {
        signIn(10001);
        SkillSettingActivity s = start(SkillSettingActivity.class);
        waitUntil(() -> text(s, R.id.skill_setting_cost).equals("20云钻/分钟"));
        assertEquals("视频聊天", text(s, R.id.skill_setting_name));
        assertEquals("接单数：3", text(s, R.id.skill_setting_success));
        assertEquals("未隐藏", text(s, R.id.tv_hide_status));

        Switch hide = (Switch) s.findViewById(R.id.st_hide_switch);
        // Marks the switch pressed before clicking, as a real tap would leave it.
        hide.setPressed(true);
        hide.performClick();
        waitUntil(() -> text(s, R.id.tv_hide_status).equals("已隐藏"));
        // The server stores hiding as the string "1" in order_switch.
        assertEquals("1", server.user(10001).order_switch);

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        click(s, R.id.skill_setting_cost_setting);
        SkillPriceSettingActivity price = step(s, SkillPriceSettingActivity.class, started);
        EditText input = (EditText) price.findViewById(R.id.skill_price_setting_input);
        // The price screen opens with the current price of 20 already in its input.
        assertEquals("20", input.getText().toString());
        input.setText("35");
        click(price, R.id.skill_price_setting_button_confirm);
        waitUntil(price::isFinishing);
        assertEquals(35, server.user(10001).skills.get(0).price);
        // Handing the price screen's result back makes SkillSettingActivity reload and show
        // 35云钻/分钟.
        shadowOf(s).receiveResult(started[0].intent, shadowOf(price).getResultCode(), null);
        waitUntil(() -> text(s, R.id.skill_setting_cost).equals("35云钻/分钟"));
    }

    @Test
    public void priceMustBeANumberInTheAllowedRange() {
        signIn(10001);
        // The price screen is started directly with skillId and price extras, without going
        // through the settings screen.
        Intent intent = new Intent(app, SkillPriceSettingActivity.class).putExtra("skillId", 1).putExtra("price", "20");
        SkillPriceSettingActivity price = start(SkillPriceSettingActivity.class, intent);
        EditText input = (EditText) price.findViewById(R.id.skill_price_setting_input);
        input.setText("abc");
        click(price, R.id.skill_price_setting_button_confirm);
        // Non-numeric input is refused immediately: the toast is read without any wait.
        assertEquals("请输入正确金额", toast());

        input.setText("500");
        click(price, R.id.skill_price_setting_button_confirm);
        // 500 is a number, so this refusal comes back after a delay and is awaited; the screen
        // stays open and the stored price remains 20.
        waitUntil(() -> "价格需在5-200云钻之间".equals(toast()));
        assertFalse(price.isFinishing());
        assertEquals(20, server.user(10001).skills.get(0).price);
    }

    @Test
    public void videoSwitchFailureTurnsItOff() {
        signIn(10001);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.bottom_tab_settings_layout);
        Switch video = (Switch) main.findViewById(R.id.st_video_switch);
        waitUntil(video::isChecked);
        settle();   // the tab loads the anchor page more than once: no older answer may land after the switch

        synchronized (server.state()) {
            server.user(10001).is_anchor = 0;   // the anchor certification is withdrawn meanwhile
        }
        video.performClick();
        waitUntil(() -> "通过主播认证才能使用该功能".equals(toast()));
        // The click turned the switch on; the refusal turns it back off, while the server's
        // open_video_status for the user stays 1.
        assertFalse(video.isChecked());
        assertEquals(1, server.user(10001).open_video_status);
    }
}
