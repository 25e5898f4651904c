/*
 * Robolectric tests that open MainHomePageActivity for a chosen viewer and page owner against a
 * stub server, then check what the page shows and where its buttons lead. Each test opens the page
 * through page, which signs in and waits for the profile. The tests drive the UI with the click,
 * tap and wait helpers from HomeAppTest. Where an action stores something, they check the stub
 * server's state: follows, blacklists, reports, coins, gifts or call rooms. Started screens are
 * caught from their intents with waitForStart and, where a test follows through, launched with
 * start.
 */
package com.draraVex.chat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.activity.P2PMessageActivity;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.view.base.utils.view.GuardDialog;
import com.draraVex.chat.view.diooto.DiootoActivity;
import com.draraVex.chat.view.main.AgoraWithFUVideo2Activity;
import com.draraVex.chat.view.main.ComplaintActivity;
import com.draraVex.chat.view.main.GiftReceivedActivity;
import com.draraVex.chat.view.main.GuardRankActivity;
import com.draraVex.chat.view.main.MainDynamicActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Another user's home page (MainHomePageActivity) and what it reaches. */
public class HomePageTest extends HomeAppTest {

    /**
     * Returns only once the id text is non-empty, so callers see a loaded profile.
     */
    private MainHomePageActivity page(int viewer, int owner) {
        signIn(viewer);
        MainHomePageActivity a = start(MainHomePageActivity.class,
                new Intent(app, MainHomePageActivity.class).putExtra("userId", String.valueOf(owner)));
        waitUntil(() -> ((TextView) a.findViewById(R.id.tvId)).length() > 0);
        return a;
    }

    @Test
    public void anchorsPageShowsProfileSkillAndDynamics() {
        // Viewer 10004 on owner 10001's page; the expected texts come from that owner's stub
        // profile.
        MainHomePageActivity a = page(10004, 10001);
        assertEquals("小美 · 北京", text(a, R.id.personal_main_page_name));
        assertEquals("10001", text(a, R.id.tvId));
        assertEquals("空闲中", text(a, R.id.personal_main_page_status));
        assertEquals("20", text(a, R.id.personal_main_page_skill_cost));
        assertEquals("(1)", text(a, R.id.tvDynamicNumber));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_personal_page_video_button).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.personal_main_page_focus_button).getVisibility());
        // The owner's album has two photos in the pager.
        assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.ad_pager)).getAdapter().getCount());
        assertEquals(1, server.state().visits.size());   // the visit is recorded
    }

    @Test
    public void albumPhotoOpensTheViewerWhichStaysOpenOnARotation() {
        MainHomePageActivity a = page(10004, 10001);
        ((ViewPager) a.findViewById(R.id.ad_pager)).getChildAt(0).performClick();
        // The click on the first album page should start the viewer; the captured intent is then
        // run as a real activity, and setup drives it through create, start, resume and visible.
        ActivityController<DiootoActivity> viewer =
                Robolectric.buildActivity(DiootoActivity.class, waitForStart(DiootoActivity.class)).setup();
        assertFalse(viewer.get().isFinishing());
        // recreate destroys the activity without finishing it and builds a new one, so the static
        // config the viewer reads must survive onDestroy; the second check would fail if it were
        // cleared.
        viewer.recreate();
        assertFalse(viewer.get().isFinishing());
    }

    @Test
    public void statusFollowsTheUsersSettings() {
        MainHomePageActivity quiet = page(10004, 10003);   // anchor that turned video off
        assertEquals("勿扰", text(quiet, R.id.personal_main_page_status));
        assertEquals(View.GONE, quiet.findViewById(R.id.main_personal_page_video_button).getVisibility());

        MainHomePageActivity man = page(10001, 10005);   // member without a skill
        assertEquals("空闲中", text(man, R.id.personal_main_page_status));
        assertEquals(View.VISIBLE, man.findViewById(R.id.iv_member_sign).getVisibility());
        assertEquals(View.GONE, man.findViewById(R.id.ll_skill_layout).getVisibility());

        // On one's own page, follow, the bottom bar and the more menu are all hidden.
        MainHomePageActivity own = page(10001, 10001);
        assertEquals(View.GONE, own.findViewById(R.id.personal_main_page_focus_button).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.main_personal_page_bottom_board).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.personal_main_page_more).getVisibility());
    }

    @Test
    public void followOnce() {
        MainHomePageActivity a = page(10004, 10001);
        click(a, R.id.personal_main_page_focus_button);
        // The button becomes disabled once the follow goes through, so the test waits on that
        // before reading the toast and the server.
        waitUntil(() -> !a.findViewById(R.id.personal_main_page_focus_button).isEnabled());
        assertEquals("关注成功", toast());
        assertTrue(server.user(10004).follows.contains(10001));
    }

    @Test
    public void blackToggles() {
        MainHomePageActivity a = page(10004, 10001);
        click(a, R.id.personal_main_page_more);
        // The same menu entry toggles: the first tap adds the owner to the blacklist and the
        // second removes them, each with its own toast.
        tap(dialogRoot(), "拉黑");
        waitUntil(() -> "成功加入黑名单".equals(toast()));
        assertTrue(server.user(10004).blacks.contains(10001));
        click(a, R.id.personal_main_page_more);
        tap(dialogRoot(), "拉黑");
        waitUntil(() -> "取消拉黑".equals(toast()));
        assertFalse(server.user(10004).blacks.contains(10001));
    }

    @Test
    public void reportNeedsAReasonAndIsStored() {
        MainHomePageActivity a = page(10004, 10001);
        click(a, R.id.personal_main_page_more);
        tap(dialogRoot(), "举报");
        // The report entry hands over to ComplaintActivity with the owner as uid and type 1.
        Intent intent = waitForStart(ComplaintActivity.class);
        assertEquals("10001", intent.getStringExtra("uid"));
        assertEquals(1, intent.getIntExtra("type", 0));

        ComplaintActivity c = start(ComplaintActivity.class, intent);
        waitUntil(() -> has(root(c), "广告骚扰"));
        // Confirming without a reason is refused with a toast, and nothing is stored yet.
        click(c, R.id.complaint_confirm);
        assertEquals("请选择举报类型", toast());

        // The reason's clickable view is a sibling of its label, so the test reaches it through
        // the label's parent.
        View reason = (View) byText(root(c), "广告骚扰").getParent();
        reason.findViewById(R.id.complaint_view).performClick();
        ((EditText) c.findViewById(R.id.edit_post)).setText("总发广告");
        // The counter shows the typed length against the limit: four characters here.
        assertEquals("4/300字", ((TextView) c.findViewById(R.id.edit_char_count)).getText().toString());
        click(c, R.id.complaint_confirm);
        waitUntil(c::isFinishing);
        assertEquals("举报成功，感谢你的帮助", toast());
        // The single stored report carries type 1, category 2 for the chosen reason, the owner's
        // id and the typed text.
        State.Report r = server.state().reports.get(0);
        assertEquals(1, r.type);
        assertEquals(2, r.cate_id);
        assertEquals("10001", r.report_uid);
        assertEquals("总发广告", r.content);
    }

    @Test
    public void guardingCostsCoinsAndShowsInTheGuardSection() {
        MainHomePageActivity a = page(10004, 10001);
        click(a, R.id.iv_guard);
        View d = dialogRoot();
        // Picking 52 updates the summary to 520, or 10 per guard; the test then picks 1, so the
        // viewer's 500 coins drop to 490.
        tap(d, "52个");
        assertTrue(has(d, "花费520云钻给她52个守护符"));
        tap(d, "1个");
        d.findViewById(R.id.bt_guard).performClick();
        waitUntil(() -> "守护成功".equals(toast()));
        assertEquals(490, server.user(10004).coin);
        // The guard section becomes visible once the page reloads it after the purchase.
        waitUntil(() -> a.findViewById(R.id.personal_main_page_guard_photo_layout).getVisibility() == View.VISIBLE);
        assertEquals("她的守护(1人)", text(a, R.id.personal_main_page_guard_people));
        assertEquals("共1个守护符", text(a, R.id.personal_main_page_guard_count));
        assertEquals(View.VISIBLE, a.findViewById(R.id.personal_main_other_photo).getVisibility());

        click(a, R.id.personal_main_page_guard_photo_layout);   // the per-user guard ranking
        Intent rank = waitForStart(GuardRankActivity.class);
        // The ranking is opened for the owner, not the viewer.
        assertEquals(10001, rank.getIntExtra("userId", 0));
        GuardRankActivity list = start(GuardRankActivity.class, rank);
        waitUntil(() -> has(root(list), "阿强"));
        assertTrue(has(root(list), "小美的守护榜"));
    }

    @Test
    public void topGuardCardLeadsToGuardingAndShortCoinsOpenRecharge() {
        // Seeds a stored guard between the two users before the page loads, so the top-guard card
        // has someone to show.
        server.state().move("guard", 10004, 10001, 10, 6, 0, 1);
        MainHomePageActivity a = page(10005, 10001);   // 0 coins
        assertEquals("共1个守护符", text(a, R.id.personal_main_page_guard_count));
        click(a, R.id.personal_main_other_photo);
        View card = dialogRoot();
        assertTrue(has(card, "阿强&小美"));
        tap(card, "我也要守护");
        Dialog guard = ShadowDialog.getLatestDialog();
        // The card's button opens the guard dialog itself.
        assertTrue(guard instanceof GuardDialog && guard.isShowing());
        guard.findViewById(R.id.bt_guard).performClick();
        waitForStart(CaibeiRechargeActivity.class);   // after the server's not-enough-coins answer
        // The refused purchase leaves the balance at zero.
        assertEquals(0, server.user(10005).coin);
    }

    @Test
    public void giftIsSentFromTheGiftSheetAndMovesCoins() {
        MainHomePageActivity a = page(10004, 10001);
        waitUntil(() -> {   // the sheet exists once the gift list has loaded
            a.findViewById(R.id.main_personal_page_gift).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        // Lets the sheet finish laying out its gift list before the test searches it.
        idle();
        View sheet = dialogRoot();
        // The sheet's balance starts at 500; the chosen gift costs 50, leaving 450 on the server
        // and in the sheet.
        assertTrue(has(sheet, "500"));
        tap(sheet, "香吻");
        sheet.findViewById(R.id.tv_give_gift).performClick();
        waitUntil(() -> "赠送成功".equals(toast()));
        assertEquals(450, server.user(10004).coin);
        assertEquals("450", ((TextView) sheet.findViewById(R.id.gift_shell_number)).getText().toString());   // shown next time

        // The balance area in the sheet leads to recharge.
        sheet.findViewById(R.id.gift_shell_layout).performClick();
        waitForStart(CaibeiRechargeActivity.class);
    }

    @Test
    public void chatAndVideoHandOverToTheirScreens() {
        MainHomePageActivity a = page(10004, 10001);
        click(a, R.id.main_personal_page_message);
        // The message button opens a one-to-one chat keyed by the owner's account id.
        assertEquals("10001", waitForStart(P2PMessageActivity.class).getStringExtra("account"));

        // The video button needs these permissions granted before it creates a room.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(a, R.id.main_personal_page_video_button);
        // The room is created on the stub server first; its id must then match the call intent and
        // appear in the socket URL.
        waitUntil(() -> server.lastRoom() != 0);
        Intent call = waitForStart(AgoraWithFUVideo2Activity.class);
        State.Room room = server.room(server.lastRoom());
        assertEquals(10004, room.caller);
        assertEquals(10001, room.callee);
        assertTrue(call.getBooleanExtra("isCaller", false));
        assertEquals(room.id, call.getIntExtra("roomId", 0));
        assertEquals("小美", call.getStringExtra("nickName"));
        assertTrue(call.getStringExtra("socket_url").contains("room_id=" + room.id));
    }

    @Test
    public void dynamicsAndGiftRowsOpenTheirLists() {
        // Seeds 3 of gift 1 from viewer to owner, so the received list has exactly one row.
        server.state().give(server.user(10004), server.user(10001), server.state().gift(1), 3);
        MainHomePageActivity a = page(10004, 10001);
        click(a, R.id.personal_main_page_dynamic_photo_layout);
        Intent dyn = waitForStart(MainDynamicActivity.class);
        assertEquals(10001, dyn.getIntExtra("userId", 0));
        assertEquals("小美", dyn.getStringExtra("nickName"));

        click(a, R.id.personal_main_page_gift_layout);
        Intent gifts = waitForStart(GiftReceivedActivity.class);
        assertEquals(10001, gifts.getIntExtra("userId", 0));
        GiftReceivedActivity other = start(GiftReceivedActivity.class, gifts);
        ListView list = other.findViewById(R.id.gift_received_list);
        waitUntil(() -> count(list) == 1);
        assertTrue(has(list, "玫瑰"));
        // Another user's view of the list has no header.
        assertEquals(0, list.getHeaderViewsCount());

        signIn(10001);   // the receiver's own list has the total and a recharge link
        // The same intent is reused, now with the owner signed in.
        GiftReceivedActivity own = start(GiftReceivedActivity.class, gifts);
        waitUntil(() -> has(root(own), "一共收到3个礼物"));
        // Tapping the total leads to recharge.
        tap(root(own), "一共收到3个礼物");
        waitForStart(CaibeiRechargeActivity.class);
    }
}
