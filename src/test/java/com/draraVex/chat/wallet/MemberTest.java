/*
 * Tests MemberActivity's two pages, GeneralMemberFragment and SuperMemberFragment, each found
 * among the activity's fragments after a layout pass. open signs a user in, starts the activity
 * into member and waits for the page's tv_res_day to load, which every later read depends on.
 * Buying taps a price's buy button and payWith picks a method in the PayDialog. The test then
 * answers for Alipay or WeChat and marks the server order paid before the page shows an expiry.
 * User 10004 has no membership; 10005 has a permanent general one.
 */
package com.draraVex.chat.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.draraVex.chat.R;
import com.draraVex.chat.view.base.utils.view.PayDialog;
import com.draraVex.chat.view.settings.GeneralMemberFragment;
import com.draraVex.chat.view.settings.MemberActivity;
import com.draraVex.chat.view.settings.SuperMemberFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9.21-9.23: member centre (MemberActivity), buying a membership (PayDialog) and member privileges. */
public class MemberTest extends WalletBase {

    /**
     * Set by open and read by page, so page works only after open has run.
     */
    private MemberActivity member;

    private View open(int userId, Class<? extends Fragment> page) {
        signIn(userId);
        member = start(MemberActivity.class);
        View v = page(page);
        waitUntil(() -> ((TextView) v.findViewById(R.id.tv_res_day)).length() > 0);
        return v;
    }

    private View page(Class<? extends Fragment> type) {
        layout(member);
        for (Fragment f : member.getSupportFragmentManager().getFragments()) {
            // The fragment's own view is returned, so id lookups stay inside that one page.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps a payment method in the PayDialog that a buy button opened. */
    private void payWith(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PayDialog);
        RecyclerView list = (RecyclerView) d.findViewById(R.id.payment_listview);
        // The payment methods arrive after a delay; three are expected, and the tests use position
        // 0 for Alipay and 1 for WeChat.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        View root = d.getWindow().getDecorView();
        // The dialog window is measured at 480 wide and at most 800 high and then laid out,
        // because findViewHolderForAdapterPosition finds holders only for rows the RecyclerView
        // has laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Choosing a method closes the dialog at once.
        assertFalse(d.isShowing());
    }

    @Test
    public void buyGeneralMembershipWithAlipay() {
        View general = open(10004, GeneralMemberFragment.class);
        assertEquals("未开通  特权升级", text(general, R.id.tv_res_day));
        assertEquals("月度会员", text(general, R.id.tv_des1));
        assertEquals("1.0元/天", text(general, R.id.tv_unit_price1));
        assertEquals("¥30", text(general, R.id.tv_total_price1));
        assertEquals(View.VISIBLE, general.findViewById(R.id.rl_price2).getVisibility());
        assertEquals(View.GONE, general.findViewById(R.id.rl_price3).getVisibility());

        general.findViewById(R.id.tv_buy1).performClick();
        payWith(0);
        // Waits until the server has an order for 10004, so the paid answer and markPaid refer to
        // that order.
        awaitServer(() -> server.lastOrder(10004) != 0);
        // PayTask reports paid once, and the server order is marked paid as well, so the page's
        // reload finds an active membership.
        PayTask.answerPaidOnce();
        server.markPaid(server.lastOrder(10004));

        // Once paid, tv_res_day changes from 未开通 to a date ending in "  到期", and the member badge
        // shows.
        waitUntil(() -> text(general, R.id.tv_res_day).endsWith("  到期"));
        assertEquals(View.VISIBLE, general.findViewById(R.id.iv_member_sign).getVisibility());
        assertTrue(server.state().vipActive(server.user(10004), 0));
    }

    @Test
    public void buySuperMembershipWithWeChatAfterACancel() {
        installWeChat();
        open(10004, GeneralMemberFragment.class);
        click(member, R.id.member_tab_super);
        View sup = page(SuperMemberFragment.class);
        waitUntil(() -> text(sup, R.id.tv_res_day).length() > 0);    // its own answer may come after the first page's
        assertEquals("超级会员月卡", text(sup, R.id.tv_des1));

        sup.findViewById(R.id.tv_buy1).performClick();
        payWith(1);
        waitUntil(() -> server.lastOrder(10004) != 0);
        // A WeChat result of -2 gives the 充值取消 toast and leaves the server's vip at -1.
        wechatPayResult(-2);
        assertEquals("充值取消", toast());
        assertEquals(-1, server.user(10004).vip);

        // The same order is marked paid before result 0 is sent, so the reload after 充值成功 finds
        // the super membership, vip 1.
        server.markPaid(server.lastOrder(10004));
        wechatPayResult(0);
        assertEquals("充值成功", toast());
        waitUntil(() -> text(sup, R.id.tv_res_day).endsWith("  到期"));
        assertEquals(1, server.user(10004).vip);
    }

    @Test
    public void privilegesNeedTheRightMembership() {
        View general = open(10004, GeneralMemberFragment.class);
        // Without a membership the rank switch does not take clicks; tapping its row shows the
        // join prompt instead.
        assertFalse(general.findViewById(R.id.st_rank_switch).isClickable());
        general.findViewById(R.id.rl_rank_hide).performClick();
        assertEquals("您还不是会员,请先开通会员", toast());
        click(member, R.id.member_tab_super);
        View sup = page(SuperMemberFragment.class);
        waitUntil(() -> text(sup, R.id.tv_res_day).length() > 0);
        sup.findViewById(R.id.rl_no_greet).performClick();
        assertEquals("您还不是超级会员,请先开通超级会员", toast());
    }

    @Test
    public void permanentMemberHidesRankAndIsOfferedTheUpgrade() {
        View general = open(10005, GeneralMemberFragment.class);
        assertEquals("永久普通会员", text(general, R.id.tv_res_day));
        // For a permanent member the first buy button reads 升级, and the second price row is
        // hidden.
        assertEquals("升级", text(general, R.id.tv_buy1));
        assertEquals(View.GONE, general.findViewById(R.id.rl_price2).getVisibility());

        Switch rank = (Switch) general.findViewById(R.id.st_rank_switch);
        rank.setPressed(true);
        rank.performClick();
        // The rank switch works for a general member, and the server records rank_hide as true.
        waitUntil(() -> server.user(10005).rank_hide);

        // 拒绝打招呼 is a super member privilege: the server refuses a general member.
        Switch greet = (Switch) general.findViewById(R.id.st_greet_switch);
        greet.setPressed(true);
        greet.performClick();
        waitUntil(() -> "您还不是超级会员,请先开通超级会员".equals(toast()));
        // After the refusal the server's no_greet is still false.
        assertFalse(server.user(10005).no_greet);

        general.findViewById(R.id.tv_buy1).performClick();
        // Tapping 升级 moves the pager to the super page at index 1.
        assertEquals(1, ((ViewPager) member.findViewById(R.id.member_view_pager)).getCurrentItem());
    }
}
