/*
 * Tests the one-to-one chat screen, where every paid action is first billed by the server and only
 * then takes effect. A text, image or gift is sent through NimStandIn only after the server
 * records it, so a refused charge leaves both the message list and server.state().ims empty.
 * Helpers read back what was sent (messages), what the list shows (shown) and the latest charge
 * dialog still on screen (chargeDialog). Balances are asserted as numbers: 10004 starts at 500 and
 * each paid message or the rose costs 10. The tests also cover the tip banner for people and
 * system sessions, customer service without gift or video, and the call hand-off with its
 * refusals.
 */
package com.draraVex.chat.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.activity.P2PMessageActivity;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.main.AgoraWithFUVideo2Activity;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.settings.BeAnchorActivity;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;
import com.draraVex.chat.view.settings.MemberActivity;
import com.galtafen.uikit.dialog.BottomGiftDialog;
import com.galtafen.uikit.photopicker.MultiImageSelectorActivity;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** One-to-one chat: billed sending, the charge dialogs, tip banner, gift and video call from the chat. */
public class ChatTest extends ImAppTest {

    /**
     * Messages held by NimStandIn for the P2P session with that account, in the order stored, so
     * index 0 is the first sent.
     */
    private static List<IMMessage> messages(String account) {
        return NimStandIn.getMessages(account, SessionTypeEnum.P2P);
    }

    private static List<String> shown(P2PMessageActivity chat) {
        // Text of each row the chat's RecyclerView shows.
        return rows((RecyclerView) chat.findViewById(R.id.im_message_list_view));
    }

    private static AlertDialog chargeDialog() {
        // Returns the latest AlertDialog only while it is showing, so a dismissed or never-opened
        // dialog reads as null.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void textIsBilledThenSentAndTheManIsOfferedVip() {
        signIn(10004);
        P2PMessageActivity chat = openChat("10001");
        send(chat, "你好");
        waitUntil(() -> !messages("10001").isEmpty());

        // The sent message carries the billing outcome in its remote extension: is_cut 1, cut_coin
        // 10 and the server record's id as a String; the man's balance falls from 500 to 490.
        IMMessage sent = messages("10001").get(0);
        assertEquals("你好", sent.getContent());
        assertEquals(MsgStatusEnum.success, sent.getStatus());
        assertEquals(1, sent.getRemoteExtension().get("is_cut"));
        assertEquals(10, sent.getRemoteExtension().get("cut_coin"));
        State.ImRecord record = server.state().ims.get(0);
        // Record type 1 is a text; an image is recorded as type 3.
        assertEquals(1, record.type);
        assertEquals(10001, record.to);
        assertEquals(String.valueOf(record.id), sent.getRemoteExtension().get("record_id"));
        assertEquals(490, server.user(10004).coin);
        assertEquals("", ((EditText) chat.findViewById(R.id.im_input_edit)).getText().toString());
        assertTrue(shown(chat).get(0).endsWith("你好"));

        // After a billed text a man is offered VIP, and the positive button opens MemberActivity.
        AlertDialog dialog = chargeDialog();
        assertEquals("一条私信扣10云钻,成为超级VIP即可私信免费！", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(started(MemberActivity.class) != null);
    }

    @Test
    public void womanIsOfferedAnchorshipAndNotRemindedOnceSheSaysSo() {
        synchronized (server.state()) {
            // With 100 coins, the first message leaves 100 - 10 = 90, the figure the dialog shows.
            server.user(10006).coin = 100;
        }
        signIn(10006);
        P2PMessageActivity chat = openChat("10004");
        send(chat, "在吗");
        waitUntil(() -> chargeDialog() != null);
        AlertDialog dialog = chargeDialog();
        assertEquals("本条消息扣除10云钻，还剩90云钻，通过主播认证私信免费哦！", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(started(BeAnchorActivity.class) != null);

        send(chat, "在吗?");
        waitUntil(() -> chargeDialog() != null);
        // The neutral button stops further reminders, so the third message shows no dialog; three
        // messages cost 30, leaving 70.
        click(chargeDialog().getButton(AlertDialog.BUTTON_NEUTRAL));   // 不再提醒
        send(chat, "人呢");
        waitUntil(() -> messages("10004").size() == 3);
        assertNull(chargeDialog());
        assertEquals(70, server.user(10006).coin);
    }

    @Test
    public void anchorWritesFreeAndBannedWordsAreReplacedByTheServer() {
        signIn(10001);
        P2PMessageActivity chat = openChat("10004");
        send(chat, "加我微信");
        waitUntil(() -> !messages("10004").isEmpty());
        // An anchor's message is not billed (is_cut 0, no dialog), and the content sent and shown
        // is the server's replaced text, not what was typed.
        assertEquals("****", messages("10004").get(0).getContent());
        assertEquals(0, messages("10004").get(0).getRemoteExtension().get("is_cut"));
        assertNull(chargeDialog());
        assertTrue(shown(chat).get(0).endsWith("****"));
    }

    @Test
    public void nothingIsSentWhenBillingFails() {
        signIn(10004);
        P2PMessageActivity chat = openChat("10001");
        send(chat, "  ");
        // Blank input is rejected with a toast before any request is made.
        assertEquals("消息不能为空", toast());

        synchronized (server.state()) {
            // 5 coins are below the 10 a text costs, so sending opens recharge.
            server.user(10004).coin = 5;
        }
        send(chat, "你好");
        waitUntil(() -> started(CaibeiRechargeActivity.class) != null);

        synchronized (server.state()) {
            server.user(10004).coin = 500;
            // Blacklisted by the peer, billing is refused with a toast: no message, no record, and
            // the balance stays 500.
            server.user(10001).blacks.add(10004);
        }
        send(chat, "你好");
        waitForToast("对方已将你拉黑，消息无法发送");
        assertTrue(messages("10001").isEmpty());
        assertTrue(server.state().ims.isEmpty());
        assertEquals(500, server.user(10004).coin);
    }

    @Test
    public void messageRefusedByTheImBlacklistGetsATip() {
        signIn(10001);
        // The IM send fails with the blacklist code; the message is still stored as success,
        // followed by a tip-type message carrying black_list_send_tip.
        NimStandIn.setSendFailure(ResponseCode.RES_IN_BLACK_LIST);
        P2PMessageActivity chat = openChat("10004");
        send(chat, "你好");
        waitUntil(() -> messages("10004").size() == 2);
        assertEquals(MsgStatusEnum.success, messages("10004").get(0).getStatus());
        String tip = app.getString(R.string.black_list_send_tip);
        assertEquals(MsgTypeEnum.tip, messages("10004").get(1).getMsgType());
        // idle() lets the list pick up the tip before the two rows are checked.
        idle();
        assertEquals(2, shown(chat).size());
        assertEquals(tip, shown(chat).get(1));
    }

    @Test
    public void imageFromTheGalleryIsBilledAsImage() throws Exception {
        signIn(10004);
        P2PMessageActivity chat = openChat("10001");
        click(chat.findViewById(R.id.im_input_image));
        Intent pick = started(MultiImageSelectorActivity.class);
        File image = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getPath());
        // Feeds the picker result back with the selected path; the image is billed as record type
        // 3 and shows as one row.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        waitUntil(() -> !messages("10001").isEmpty());
        assertEquals(MsgTypeEnum.image, messages("10001").get(0).getMsgType());
        assertEquals(3, server.state().ims.get(0).type);
        assertEquals(1, shown(chat).size());
    }

    @Test
    public void incomingMessageShowsInTheOpenChatWithoutUnread() {
        signIn(10004);
        P2PMessageActivity chat = openChat("10001");
        // A message arriving while the chat is open shows in it and leaves the total unread count
        // at 0.
        NimStandIn.receiveText("10001", "你好呀");
        idle();
        assertTrue(shown(chat).get(0).endsWith("你好呀"));
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    @Test
    public void tipBannerSlidesInForPeopleButNotForSystemSessions() {
        signIn(10004);
        // Session "2" shows no input bar, and later has no tip banner.
        P2PMessageActivity notice = openChat("2");
        assertEquals(View.GONE, notice.findViewById(R.id.im_input_bar).getVisibility());

        P2PMessageActivity chat = openChat("10001");
        TextView tip = chat.findViewById(R.id.tv_text_warm);
        // For a person the banner slides in, so the test waits until it is visible; it shows the
        // server's tip_male text to this man.
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(server.state().conf.tip_male, tip.getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_input_bar).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.tv_text_warm).getVisibility());
    }

    @Test
    public void customerServiceFromTheMeTabHasNoGiftOrVideo() {
        signIn(10004);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_tab_settings_layout));
        // The customer-service entry on the settings tab opens the chat with account "4", hiding
        // gift and video; a text there is not billed, so the balance stays 500.
        click(main.findViewById(R.id.Rl_kefu_button));
        P2PMessageActivity chat = follow(P2PMessageActivity.class);
        assertEquals("4", chat.getIntent().getStringExtra("account"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_input_bar).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.im_input_gift).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.im_input_video).getVisibility());
        send(chat, "充值没到账");
        waitUntil(() -> !messages("4").isEmpty());
        assertEquals(500, server.user(10004).coin);
    }

    @Test
    public void giftFromTheChat() {
        signIn(10004);
        P2PMessageActivity chat = openChat("10001");
        click(chat.findViewById(R.id.im_input_gift));
        BottomGiftDialog gifts = waitForDialog(BottomGiftDialog.class);
        View panel = gifts.getWindow().getDecorView();
        // The gift panel shows the current balance; giving the rose costs 10 (500 to 490) and
        // closes the dialog.
        assertEquals("500", ((TextView) gifts.findViewById(R.id.gift_shell_number)).getText().toString());
        tap(panel, "玫瑰");
        click(gifts.findViewById(R.id.tv_give_gift));
        waitForToast("赠送成功");
        assertFalse(gifts.isShowing());
        assertEquals(490, server.user(10004).coin);

        click(chat.findViewById(R.id.im_input_gift));
        BottomGiftDialog again = waitForDialog(BottomGiftDialog.class);
        // In a reopened panel, tapping the balance opens the recharge screen.
        click(again.findViewById(R.id.gift_shell_layout));
        assertTrue(started(CaibeiRechargeActivity.class) != null);
    }

    @Test
    public void videoCallFromTheChatHandsOverToTheCallScreen() {
        signIn(10004);
        P2PMessageActivity chat = openChat("10001");
        click(chat.findViewById(R.id.im_input_video));
        // Pressing video makes the server open a room with 10004 as caller and 10001 as callee,
        // and the call screen's intent carries the room, the price as the String "20", the peer
        // and the socket URL.
        waitUntil(() -> started(AgoraWithFUVideo2Activity.class) != null);
        Intent call = started(AgoraWithFUVideo2Activity.class);
        State.Room room = server.room(server.lastRoom());
        assertEquals(10004, room.caller);
        assertEquals(10001, room.callee);
        assertTrue(call.getBooleanExtra("isCaller", false));
        assertEquals(room.id, call.getIntExtra("roomId", 0));
        assertEquals(10001, call.getIntExtra("toUid", 0));
        assertEquals("20", call.getStringExtra("price"));
        assertEquals("小美", call.getStringExtra("nickName"));
        assertEquals(server.socketUrl(room.id, 10004), call.getStringExtra("socket_url"));

        // A second press right after shows a wait toast instead of starting another call.
        click(chat.findViewById(R.id.im_input_video));
        assertEquals("请稍后拨打", toast());
    }

    @Test
    public void videoButtonTellsWhyThePeerCannotBeCalled() {
        signIn(10004);
        click(openChat("10003").findViewById(R.id.im_input_video));
        // 10003 refuses calls with the do-not-disturb toast.
        waitForToast("对方开启了勿扰模式");

        synchronized (server.state()) {
            server.user(10005).coin = 500;
        }
        // 10005 gets coins and calls 10001 first, so 10001 is busy and no call screen starts.
        server.startCall(10005, 10001);
        click(openChat("10001").findViewById(R.id.im_input_video));
        waitForToast("对方正在视频中");
        assertNull(started(AgoraWithFUVideo2Activity.class));
    }
}
