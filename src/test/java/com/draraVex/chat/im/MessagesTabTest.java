/*
 * Exercises the messages tab of MainActivity and how incoming IM traffic shows up across the app.
 * Messages pushed through NimStandIn update the recent list, the tab badge, chat screens and
 * system notifications. Each test signs in, opens the tab through messagesTab, injects text,
 * custom or notification payloads, and lets the main looper run with idle. It then reads the
 * screens through the ImAppTest helpers rows and tap. Screens started by taps are picked up with
 * follow or started, so each step relies on the previous one having run its posted work.
 */
package com.draraVex.chat.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.activity.P2PMessageActivity;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.draraVex.chat.view.news.activity.FakeActivity;
import com.draraVex.chat.view.news.fragment.MainMessageFragment;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** The messages tab (recent chats, badge, call records, notices, clear all) and IM traffic reaching the app. */
public class MessagesTabTest extends ImAppTest {

    /**
     * Signs in before starting MainActivity, then clicks the bottom tab so the messages fragment
     * is attached before any of its views are looked up.
     */
    private MainActivity messagesTab(int userId) {
        signIn(userId);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_tab_news_layout));
        return main;
    }

    /** A view of the messages tab (other tabs reuse some of its ids). */
    private static <T extends View> T tabView(MainActivity main, int id) {
        // Searches only the activity's support fragments, and the first MainMessageFragment wins.
        // If none is found, the test fails instead of getting null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMessageFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("messages tab not shown");
    }

    private static List<String> recent(MainActivity main) {
        return rows((ViewGroup) main.findViewById(R.id.im_recent_list));
    }

    private static TextView badge(MainActivity main) {
        return main.findViewById(R.id.bottom_tab_news_count);
    }

    @Test
    public void recentChatShowsUnreadAndOpensTheChat() {
        MainActivity main = messagesTab(10004);
        NimStandIn.receiveText("10001", "你好");
        NimStandIn.receiveText("10001", "在吗");
        // idle runs the posted main-looper work, so both received texts reach the badge and the
        // recent list before they are read.
        idle();
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        assertEquals("2", badge(main).getText().toString());
        String row = recent(main).get(0);
        // Two unread texts from one account give a badge of 2. The row starts with the account and
        // ends with the last text followed by its unread count.
        assertTrue(row, row.startsWith("10001") && row.endsWith("在吗 2"));

        tap(main.findViewById(R.id.im_recent_list), "在吗");
        P2PMessageActivity chat = follow(P2PMessageActivity.class);
        assertEquals("10001", chat.getIntent().getStringExtra("account"));
        idle();
        // Opening the chat marks the session read, so the badge hides and the unread count drops
        // off the end of the row.
        assertEquals(View.GONE, badge(main).getVisibility());
        assertTrue(recent(main).get(0).endsWith("在吗"));
    }

    @Test
    public void callRecordsListCallsAndOpenTheHomePage() {
        // The call record is made on the server before the tab opens, so the list loads it on its
        // first fetch.
        int room = server.startCall(10004, 10001);
        server.endCall(room, 1);
        MainActivity main = messagesTab(10004);
        tap(tabView(main, R.id.magic_indicator), "通话");
        android.widget.ListView list = main.findViewById(R.id.video_record_list_view);
        // ListView counts footer views in its adapter, so they are subtracted; exactly one record
        // row is expected.
        waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        String row = rows(list).get(0);
        assertTrue(row, row.contains("小美") && row.contains("自己取消了呼叫"));

        tap(list, "小美");
        // Tapping the record opens the other party's home page, with 10001 as userId.
        assertEquals("10001", started(MainHomePageActivity.class).getStringExtra("userId"));
    }

    @Test
    public void noticeSessionDrawsSystemNotices() {
        MainActivity main = messagesTab(10004);
        // Three custom payloads of types 11, 12 and 13 arrive on account 2. The notices chat must
        // draw one row for each, in arrival order.
        NimStandIn.receiveCustom("2", "{\"type\":11,\"data\":{\"title\":\"审核通过\",\"content\":\"你的头像已通过审核\"}}");
        NimStandIn.receiveCustom("2", "{\"type\":12,\"data\":{\"title\":\"新活动\",\"content\":\"充值送礼\",\"img\":\"a.jpg\",\"act_type\":2}}");
        NimStandIn.receiveCustom("2", "{\"type\":13,\"data\":{\"list\":[{\"title\":\"头条一\",\"img\":\"1.jpg\"},{\"title\":\"头条二\",\"img\":\"2.jpg\"}]}}");
        click(tabView(main, R.id.dynamic_title_post));
        P2PMessageActivity notices = follow(P2PMessageActivity.class);
        assertEquals("2", notices.getIntent().getStringExtra("account"));

        List<String> shown = rows((ViewGroup) notices.findViewById(R.id.im_message_list_view));
        assertEquals(3, shown.size());
        // Only the end of the first row is fixed, so other texts may come before it. The second
        // and third rows must match exactly, showing the title and content (or the list titles)
        // joined by spaces.
        assertTrue(shown.get(0), shown.get(0).endsWith("审核通过 你的头像已通过审核"));
        assertEquals("新活动 充值送礼", shown.get(1));
        assertEquals("头条一 头条二", shown.get(2));
    }

    @Test
    public void digestsAndHoldersOfTheAppsMessageTypes() {
        MainActivity main = messagesTab(10004);
        // One custom payload of each type, 11 to 18, comes from a separate account. Each one
        // therefore makes its own recent row, and its digest can be checked alone.
        NimStandIn.receiveCustom("11", "{\"type\":11,\"data\":{\"title\":\"审核通过\"}}");
        NimStandIn.receiveCustom("2", "{\"type\":12,\"data\":{\"title\":\"新活动\",\"act_type\":1,\"act_string\":\"点击领取\"}}");
        NimStandIn.receiveCustom("3", "{\"type\":13,\"data\":{\"list\":[{\"title\":\"头条一\"}]}}");
        NimStandIn.receiveCustom("10003", "{\"type\":14,\"data\":{\"from_uid\":10004,\"giftname\":\"玫瑰\",\"gifttotal\":1}}");
        NimStandIn.receiveCustom("10002", "{\"type\":15,\"data\":{\"from_uid\":\"10004\",\"status\":4,\"call_time\":3725}}");
        NimStandIn.receiveCustom("10006", "{\"type\":17,\"data\":{}}");
        NimStandIn.receiveCustom("10005", "{\"type\":18,\"data\":{\"user_id\":\"10005\",\"nickname\":\"老王\"}}");
        NimStandIn.receiveCustom("10001", "{\"type\":16,\"data\":{\"user_id\":\"10001\",\"nickname\":\"小美\"}}");
        idle();
        List<String> recent = recent(main);
        // The trailing newline lets each digest be matched as " digest 1\n", that is, as the whole
        // tail of a row whose unread count is 1.
        String all = String.join("\n", recent) + "\n";
        // The call digest's 01:02:05 comes from call_time 3725 seconds: 3600 + 120 + 5, or 1 hour,
        // 2 minutes and 5 seconds.
        for (String digest : new String[]{"审核通过", "点击领取", "头条一", "[赠送礼物]", "[视频通话][通话时长:01:02:05]",
                "小美关注了你", "动态更新", "老王上线啦"}) {
            assertTrue(all, all.contains(" " + digest + " 1\n"));
        }

        tap(main.findViewById(R.id.im_recent_list), "小美关注了你");
        P2PMessageActivity chat = follow(P2PMessageActivity.class);
        // With the chat now open, the same message types arrive in that session. They are checked
        // as message rows, in order, after the follow row.
        NimStandIn.receiveCustom("10001", "{\"type\":14,\"data\":{\"from_uid\":10001,\"giftname\":\"玫瑰\",\"gifttotal\":2}}");
        NimStandIn.receiveCustom("10001", "{\"type\":15,\"data\":{\"from_uid\":\"10001\",\"status\":2}}");
        NimStandIn.receiveCustom("10001", "{\"type\":17,\"data\":{}}");
        NimStandIn.receiveCustom("10001", "{\"type\":18,\"data\":{\"user_id\":\"10001\",\"nickname\":\"小美\"}}");
        idle();
        ViewGroup list = chat.findViewById(R.id.im_message_list_view);
        List<String> shown = rows(list);
        assertTrue(shown.get(0), shown.get(0).endsWith("小美关注了你"));
        assertEquals("收到 玫瑰 x2", shown.get(1));
        assertEquals("视频通话 已拒绝", shown.get(2));
        assertEquals("动态更新", shown.get(3));
        assertEquals("小美上线啦", shown.get(4));
        tap(list, "小美关注了你");
        // The follow row in the chat is tappable and opens the follower's home page.
        assertEquals("10001", started(MainHomePageActivity.class).getStringExtra("userId"));
    }

    @Test
    public void clearAllChats() {
        MainActivity main = messagesTab(10004);
        NimStandIn.receiveText("10001", "你好");
        NimStandIn.receiveText("10002", "hi");
        idle();
        // The clear button only asks for confirmation; clearing happens on the dialog's positive
        // button.
        click(tabView(main, R.id.llMsgClear));
        BaseMessageDialog confirm = waitForDialog(BaseMessageDialog.class);
        assertEquals("是否清空所有聊天记录？", ((TextView) confirm.findViewById(R.id.uikit_message_text)).getText().toString());
        click(confirm.findViewById(R.id.uikit_message_positive));
        assertEquals("清空聊天记录成功", toast());
        assertEquals(View.GONE, badge(main).getVisibility());
        assertTrue(recent(main).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.im_recent_empty).getVisibility());
        // Clearing removes the stored messages as well as the list rows.
        assertTrue(NimStandIn.getMessages("10001", SessionTypeEnum.P2P).isEmpty());
    }

    @Test
    public void notificationTapOpensTheChatThroughFakeActivity() {
        // No activity is started, so the message reaches the app only as a system notification.
        signIn(10004);
        NimStandIn.receiveText("10002", "想你了");
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's PendingIntent is unwrapped to the intent it would send. That intent
        // targets FakeActivity, which must finish itself and start the chat with the sender's
        // account.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FakeActivity.class.getName(), tap.getComponent().getClassName());
        FakeActivity fake = start(FakeActivity.class, tap);
        assertTrue(fake.isFinishing());
        assertEquals("10002", started(P2PMessageActivity.class).getStringExtra("account"));
    }

    @Test
    public void customNotificationsReachTheMainScreenAfterThreeSeconds() {
        signIn(10004);
        MainActivity main = start(MainActivity.class);
        // Unix seconds, the unit the payload's time field carries.
        long now = System.currentTimeMillis() / 1000;
        NimStandIn.receiveCustomNotification("1", "{\"id\":12,\"data\":{\"nickname\":\"老王\",\"amount\":\"100\",\"avatar\":\"a.jpg\",\"time\":" + now + "}}");
        NimStandIn.receiveCustomNotification("1", "{\"id\":10,\"data\":{\"title\":\"系统通知\",\"content\":\"新版上线\",\"link_type\":1,\"link_url\":\"x\"}}");
        idle();
        TextView banner = main.findViewById(R.id.tv_recharge_total);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Right after idle, neither the banner text nor the notification is present: both are held
        // back.
        assertEquals("", banner.getText().toString());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Moving the main looper clock on by three seconds releases the delayed work. The recharge
        // banner then shows the amount from the id 12 payload, and the id 10 payload is posted as
        // a notification on a channel that exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_recharge).getVisibility());
        assertEquals("充值了100云钻", banner.getText().toString());
        Notification push = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("系统通知", push.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("posted to a channel that exists", manager.getNotificationChannel(push.getChannelId()));
    }
}
