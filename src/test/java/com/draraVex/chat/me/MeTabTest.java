/*
 * Tests the Me tab of MainActivity for different signed-in users. It covers profile fields, wallet
 * figures, entries that appear or leave by gender and anchor status, the VIP badge, copying the
 * user code, the new-fans badge, and the screens each entry starts. openMeTab signs in, opens the
 * tab, waits for the name and balance, settles, and keeps the activity in main for the text and
 * view helpers. Started screens are checked by class name through nextStarted, one started intent
 * per click.
 */
package com.draraVex.chat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.R;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.settings.SocialActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Me tab (SettingFragment): profile and wallet display, gender gating, copy ID, badges, entries. */
public class MeTabTest extends AppTest {

    /**
     * Set by openMeTab, and null until it runs.
     */
    private MainActivity main;

    private void openMeTab(int userId) {
        signIn(userId);
        main = start(MainActivity.class);
        main.findViewById(R.id.bottom_tab_settings_layout).performClick();
        // Waits on both the name and the balance, so the profile and the wallet have both arrived
        // before settle.
        waitUntil(() -> text(R.id.setting_my_name).length() > 0 && text(R.id.tv_buy_mibi_count).length() > 0);
        settle();   // the tab loads the profile (and an anchor's page) more than once: let every answer land first
    }

    private String text(int id) {
        TextView v = main.findViewById(id);
        // A missing view reads as an empty string, so a waitUntil on it keeps polling instead of
        // throwing.
        return v == null ? "" : v.getText().toString();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    @Test
    public void maleSeesProfileWalletAndMemberCenter() {
        // The 120 coins set here show as 120 out and 12.00 total, a tenth of the count with two
        // decimals.
        server.user(10004).income_coin = 120;
        openMeTab(10004);
        assertEquals("阿强", text(R.id.setting_my_name));
        assertEquals("男", text(R.id.setting_my_gender));
        assertEquals("ID:" + server.user(10004).usercode, text(R.id.setting_my_id));
        assertEquals("500", text(R.id.tv_buy_mibi_count));
        assertEquals("120", text(R.id.tv_out_mibi_count));
        assertEquals("12.00", text(R.id.tv_total));   // withdrawable yuan: the income coins
        assertEquals(View.VISIBLE, view(R.id.ll_member_center).getVisibility());
        // assertNull means the contract row is removed from the layout for this user, not just
        // hidden.
        assertNull("contract row leaves the grid", view(R.id.ll_contract));
        assertEquals(View.GONE, view(R.id.iv_member_sign).getVisibility());

        view(R.id.ll_member_center).performClick();
        assertEquals("com.draraVex.chat.view.settings.MemberActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void vipBadgeFollowsMemberLevel() {
        openMeTab(10005);
        ImageView badge = (ImageView) view(R.id.iv_member_sign);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The drawable's resource id is read through its shadow, which proves that this member
        // level chose ic_pvip.
        assertEquals(R.drawable.ic_pvip, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void femaleAnchorGetsAnchorSettingsAndVideoSwitch() {
        openMeTab(10001);
        assertEquals("女", text(R.id.setting_my_gender));
        assertEquals("女神设置", text(R.id.setting_option_name));
        assertNull("member center leaves the grid", view(R.id.ll_member_center));
        assertTrue(((Switch) view(R.id.st_video_switch)).isChecked());

        // The flip must reach the server first (open_video_status becomes 0), and only then does
        // the switch show unchecked.
        view(R.id.st_video_switch).performClick();
        waitUntil(() -> server.user(10001).open_video_status == 0);
        waitUntil(() -> !((Switch) view(R.id.st_video_switch)).isChecked());

        view(R.id.ll_contract).performClick();
        assertEquals("com.draraVex.chat.view.settings.SkillSettingActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void femaleNonAnchorIsOfferedCertification() {
        openMeTab(10006);
        assertEquals("女神认证", text(R.id.setting_option_name));
        assertEquals(View.GONE, view(R.id.ll_open_video).getVisibility());
        view(R.id.ll_contract).performClick();
        assertEquals("com.draraVex.chat.view.settings.BeAnchorActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void copyIdPutsUsercodeOnClipboard() {
        openMeTab(10004);
        view(R.id.iv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.user(10004).usercode, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newFansBadgeShowsAndClearsWhenFansListOpens() {
        // Two users follow 10004, so the fans count and the new-fans hint both read 2.
        server.user(10001).follows.add(10004);
        server.user(10002).follows.add(10004);
        openMeTab(10004);
        assertEquals("2", text(R.id.setting_fans));
        assertEquals(View.VISIBLE, view(R.id.setting_fans_hint_number).getVisibility());
        assertEquals("2", text(R.id.setting_fans_hint_number));

        view(R.id.setting_fans_layout).performClick();
        Intent social = nextStarted();
        // The fans entry opens SocialActivity with socialType 1.
        assertEquals(1, social.getIntExtra("socialType", -1));
        SocialActivity fans = start(SocialActivity.class, social);
        // Opening the fans list turns the hint INVISIBLE, and the server records seen_fans as 2.
        assertEquals(View.INVISIBLE, view(R.id.setting_fans_hint_number).getVisibility());
        android.widget.ListView list = fans.findViewById(R.id.social_list);
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 2);
        assertEquals(2, server.user(10004).seen_fans);
    }

    @Test
    public void entriesOpenTheirScreens() {
        openMeTab(10004);
        // views and screens are paired by index, and each click must start exactly its matching
        // screen. Both the photo and the edit icon lead to InfoEditActivity.
        int[] views = {R.id.setting_my_photo, R.id.iv_edit, R.id.Rl_buy_button, R.id.Rl_out_button, R.id.ll_bill_Details,
                R.id.ll_invitation, R.id.ll_beauty, R.id.system_setting_kidmodel, R.id.Rl_setting_button, R.id.iv_vip_btn};
        String[] screens = {"settings.InfoEditActivity", "settings.InfoEditActivity", "settings.CaibeiRechargeActivity",
                "settings.WithdrawActivity", "settings.BillActivity", "settings.InvitationActivity", "settings.BeautySettingActivity",
                "main.KidModelActivity", "settings.SystemSettingActivity", "settings.MemberActivity"};
        for (int i = 0; i < views.length; i++) {
            view(views[i]).performClick();
            assertEquals("com.draraVex.chat.view." + screens[i], nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void customerServiceAndOfficialAccountEntries() {
        openMeTab(10004);
        view(R.id.Rl_kefu_button).performClick();
        Intent chat = nextStarted();
        assertEquals("com.draraVex.chat.im.uikit.business.session.activity.P2PMessageActivity", chat.getComponent().getClassName());
        // The customer service entry opens a P2P chat whose account is 4.
        assertEquals("4", chat.getStringExtra("account"));

        view(R.id.ll_guanfang_wechat).performClick();
        assertEquals("com.draraVex.chat.view.settings.OfficialAccountsActivity", nextStarted().getComponent().getClassName());
    }
}
