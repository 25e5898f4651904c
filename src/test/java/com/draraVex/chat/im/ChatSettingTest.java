/*
 * Tests the chat settings screen reached from an open chat, as a signed-in user looking at one
 * peer. settings(me, peer) signs in, opens the chat, clicks the last title button, follows into
 * ChatSettingActivity and waits for the peer's name, so every test starts from loaded data. The
 * tests then check the peer details shown and the intents to home page, dynamics and report. They
 * cover clearing history in both the message store and the still-open chat, pinning through bit 1
 * of the recent contact's tag, and blacklisting through a bottom dialog. The remark flow makes an
 * anchor who does not yet follow the peer follow first, and the server stores the name trimmed and
 * rejects names over 16 characters.
 */
package com.draraVex.chat.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.activity.P2PMessageActivity;
import com.draraVex.chat.model.news.ChatSettingInfoBean;
import com.draraVex.chat.view.main.ComplaintActivity;
import com.draraVex.chat.view.main.MainDynamicActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.draraVex.chat.view.main.dialog.FollowHintDialog;
import com.draraVex.chat.view.news.activity.ChatSettingActivity;
import com.draraVex.chat.view.news.activity.RemarkNameActivity;
import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Test;

/** Chat settings (opened from the chat's title button) and the remark name. */
public class ChatSettingTest extends ImAppTest {

    /**
     * Kept from settings(...) so a test can check the chat screen that stays open underneath after
     * a settings action.
     */
    private P2PMessageActivity chat;

    /** Opens the chat with peer, then its settings through the title's options button. */
    private ChatSettingActivity settings(int me, int peer) {
        signIn(me);
        chat = openChat(String.valueOf(peer));
        ViewGroup right = chat.findViewById(R.id.right_title_main);
        // The options button is the first child of the last child of right_title_main, so a change
        // to the title bar's child order breaks this lookup.
        click(((ViewGroup) right.getChildAt(right.getChildCount() - 1)).getChildAt(0));
        ChatSettingActivity settings = follow(ChatSettingActivity.class);
        // A non-empty name proves the peer's info has loaded before anything is asserted.
        waitUntil(() -> text(settings, R.id.personal_main_page_name).length() > 0);
        return settings;
    }

    @Test
    public void settingsShowThePeerAndLeadToHomePageDynamicsAndReport() {
        ChatSettingActivity settings = settings(10004, 10001);
        assertEquals("10001", settings.getIntent().getStringExtra("userId"));
        assertEquals("小美", text(settings, R.id.personal_main_page_name));
        assertEquals(String.valueOf(server.user(10001).age), text(settings, R.id.personal_main_page_age));
        assertTrue(text(settings, R.id.personal_caicai_number).endsWith("号:" + server.user(10001).usercode));
        // For the man 10004 the remark row is hidden; for the anchor in the later test it is
        // visible.
        assertEquals(View.GONE, settings.findViewById(R.id.personal_remark_name).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_remark).getVisibility());

        click(settings.findViewById(R.id.ll_to_main_page));
        assertEquals("10001", started(MainHomePageActivity.class).getStringExtra("userId"));
        // The dynamics screen takes userId as an int, while the home page gets it as a String.
        click(settings.findViewById(R.id.personal_main_page_dynamic_photo_layout));
        Intent dynamics = started(MainDynamicActivity.class);
        assertEquals(10001, dynamics.getIntExtra("userId", 0));
        assertEquals("小美", dynamics.getStringExtra("nickName"));
        click(settings.findViewById(R.id.rl_complain));
        Intent report = started(ComplaintActivity.class);
        assertEquals("10001", report.getStringExtra("uid"));
        // The report screen gets the peer as uid and the report type 4.
        assertEquals(4, report.getIntExtra("type", 0));
    }

    @Test
    public void clearHistoryEmptiesTheOpenChat() {
        // One incoming message before opening gives the chat exactly one row to clear.
        NimStandIn.receiveText("10001", "你好");
        ChatSettingActivity settings = settings(10004, 10001);
        assertEquals(1, rows((ViewGroup) chat.findViewById(R.id.im_message_list_view)).size());
        click(settings.findViewById(R.id.rl_clear_chat));
        assertEquals("删除聊天记录成功", toast());
        assertTrue(NimStandIn.getMessages("10001", SessionTypeEnum.P2P).isEmpty());
        assertTrue(rows((ViewGroup) chat.findViewById(R.id.im_message_list_view)).isEmpty());
    }

    @Test
    public void pinAndUnpinTheChat() {
        ChatSettingActivity settings = settings(10004, 10002);
        Switch pin = settings.findViewById(R.id.rl_top_switch);
        assertFalse(pin.isChecked());
        click(pin);
        RecentContact recent = NIMClient.getService(MsgService.class).queryRecentContact("10002", SessionTypeEnum.P2P);
        // Pinning sets bit 1 of the recent contact's tag; only that bit is checked, so other bits
        // may be in use.
        assertEquals(1L, recent.getTag() & 1L);

        // A fresh settings screen started with just the userId extra reads the pin state back;
        // unpinning clears the bit on the same RecentContact object.
        ChatSettingActivity again = start(ChatSettingActivity.class,
                new Intent(app, ChatSettingActivity.class).putExtra("userId", "10002"));
        Switch pin2 = again.findViewById(R.id.rl_top_switch);
        assertTrue(pin2.isChecked());
        click(pin2);
        assertEquals(0L, recent.getTag() & 1L);
        assertFalse(pin2.isChecked());
    }

    @Test
    public void blacklistAndTakeBack() {
        ChatSettingActivity settings = settings(10004, 10001);
        click(settings.findViewById(R.id.rl_chat_pull_black));
        // The option is chosen by its text within the dialog window's decor view.
        tap(waitForDialog(BottomSelectiveDialog.class).getWindow().getDecorView(), "拉黑");
        waitForToast("成功加入黑名单");
        assertTrue(server.user(10004).blacks.contains(10001));

        click(settings.findViewById(R.id.rl_chat_pull_black));
        tap(waitForDialog(BottomSelectiveDialog.class).getWindow().getDecorView(), "取消拉黑");
        waitForToast("取消拉黑");
        assertFalse(server.user(10004).blacks.contains(10001));
    }

    @Test
    public void anchorFollowsFirstThenSetsARemarkName() {
        // The anchor 10001 does not follow 10004, so the remark click first shows the follow hint;
        // following then opens RemarkNameActivity with the peer in a ChatSettingInfoBean extra.
        ChatSettingActivity settings = settings(10001, 10004);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_remark).getVisibility());
        click(settings.findViewById(R.id.rl_remark));
        FollowHintDialog hint = waitForDialog(FollowHintDialog.class);
        tap(hint.getWindow().getDecorView(), "关注");
        waitForToast("关注成功");
        assertTrue(server.user(10001).follows.contains(10004));

        Intent open = started(RemarkNameActivity.class);
        assertEquals(10004, ((ChatSettingInfoBean) open.getSerializableExtra("remarkInfo")).getUser_id());
        RemarkNameActivity remark = follow(RemarkNameActivity.class);
        ((EditText) remark.findViewById(R.id.et_remark)).setText(" 强哥 ");
        click(remark.findViewById(R.id.right_title_main));
        waitForToast("修改成功");
        assertTrue(remark.isFinishing());
        // The name was typed with surrounding spaces and is stored trimmed, keyed by the peer's
        // ID.
        assertEquals("强哥", server.user(10001).remarks.get(10004));
    }

    @Test
    public void followedPeerGoesStraightToTheRemarkWhichTheServerMayRefuse() {
        synchronized (server.state()) {
            // Following in advance makes the remark click open the remark screen without the hint.
            server.user(10001).follows.add(10004);
        }
        ChatSettingActivity settings = settings(10001, 10004);
        click(settings.findViewById(R.id.rl_remark));
        RemarkNameActivity remark = follow(RemarkNameActivity.class);
        ((EditText) remark.findViewById(R.id.et_remark)).setText("一二三四五六七八九十一二三四五六七");
        click(remark.findViewById(R.id.right_title_main));
        // The name is 17 characters, one over the limit, so the server refuses it, the screen
        // stays open and no remark is stored.
        waitForToast("备注最多16个字");
        assertFalse(remark.isFinishing());
        assertTrue(server.user(10001).remarks.isEmpty());
    }
}
