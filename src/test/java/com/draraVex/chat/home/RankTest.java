/*
 * Checks the ranks tab's boards against gift and invite records written straight into server
 * state. gift() gives a gift and back-dates the move it records, and seed() builds a fixed set of
 * today's and older gifts. Each test opens a board by pager index and reads its podium names and
 * figures, tapping period buttons and board titles by their text. A podium slot turns invisible
 * when too few users rank to fill it.
 */
package com.draraVex.chat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.MainViewPagerAdapter;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.draraVex.chat.view.rank.MainRankFragment;

import org.junit.Test;

/** The ranks tab (tab 2): four boards with day/week/month/total, podium and list, each opening the ranked user. */
public class RankTest extends HomeAppTest {

    private MainActivity ranks() {
        signIn(10004);
        MainActivity a = start(MainActivity.class);
        click(a, R.id.bottom_tab_rank_layout);
        return a;
    }

    /**
     * The page fragment's view is null until the pager creates that page, so tests tap a board's
     * title before reading any board past 0.
     */
    private static View board(MainActivity a, int n) {
        ViewPager pager = tab(a, MainRankFragment.class).findViewById(R.id.dynamic_view_pager);
        return ((MainViewPagerAdapter) pager.getAdapter()).getItem(n).getView();
    }

    private static String text(View board, int id) {
        return ((TextView) board.findViewById(id)).getText().toString();
    }

    private void gift(int from, int to, int giftId, long ageMs) {
        State s = server.state();
        // The high balance keeps the give from failing for lack of coins. The move it adds is the
        // last in the list, and subtracting ageMs from its time pushes it back into an older
        // period.
        s.user(from).coin = 10000;
        s.give(s.user(from), s.user(to), s.gift(giftId), 1);
        s.moves.get(s.moves.size() - 1).time -= ageMs;
    }

    private void seed() {
        gift(10004, 10001, 3, 0);          // 520 today
        gift(10004, 10002, 2, 0);          // 50
        gift(10005, 10006, 1, 0);          // 10
        // 10L * 86400000 is ten days in milliseconds: outside the day board but inside the month
        // board.
        gift(10005, 10003, 4, 10L * 86400000);   // 1314, ten days ago
    }

    @Test
    public void charmBoardSwitchesPeriodsAndOpensRankedUsers() {
        seed();
        MainActivity a = ranks();
        View charm = board(a, 0);
        waitUntil(() -> "小美".equals(text(charm, R.id.daka_rank_first_name)));   // day board
        assertEquals("312", text(charm, R.id.tv_cost1));   // her share of 520
        assertEquals("婷婷", text(charm, R.id.daka_rank_second_name));
        assertEquals("小雨", text(charm, R.id.daka_rank_third_name));

        tap(charm, "月榜");
        // On the month board the ten-day-old 1314 gift puts its receiver first. The four receivers
        // (1314, 520, 50, 10) fill the podium and leave one list row, numbered 04.
        waitUntil(() -> "安静".equals(text(charm, R.id.daka_rank_first_name)));
        ListView list = charm.findViewById(R.id.daka_rank_list_view);
        assertEquals(1, count(list));
        assertTrue(has(list, "小雨") && has(list, "04"));
        list.getChildAt(0).findViewById(R.id.rl_all_item).performClick();
        assertEquals("10006", waitForStart(MainHomePageActivity.class).getStringExtra("userId"));

        charm.findViewById(R.id.daka_rank_first_layout).performClick();
        assertEquals("10003", waitForStart(MainHomePageActivity.class).getStringExtra("userId"));
    }

    @Test
    public void wealthGiftAndInviteBoardsRankTheirOwnFigures() {
        seed();
        server.user(10002).inviter = 10001;
        MainActivity a = ranks();
        tap(tab(a, MainRankFragment.class).findViewById(R.id.magic_indicator), "富豪榜");
        View wealth = board(a, 1);
        waitUntil(() -> "阿强".equals(text(wealth, R.id.daka_rank_first_name)));
        // The wealth board ranks today's givers: 10004 gave 520 + 50 = 570, and 10005 gave 10.
        // With only two givers, the third slot is invisible.
        assertEquals("570", text(wealth, R.id.tv_cost1));
        assertEquals(View.INVISIBLE, wealth.findViewById(R.id.daka_rank_third_layout).getVisibility());

        tap(tab(a, MainRankFragment.class).findViewById(R.id.magic_indicator), "礼物榜");
        View gifts = board(a, 2);
        waitUntil(() -> "小美".equals(text(gifts, R.id.daka_rank_first_name)));
        assertEquals("520", text(gifts, R.id.tv_cost1));

        tap(tab(a, MainRankFragment.class).findViewById(R.id.magic_indicator), "邀请榜");
        View invite = board(a, 3);
        tap(invite, "总榜");
        // The only invite is the one set through 10002's inviter field, so on the total board the
        // inviter ranks first with 1.
        waitUntil(() -> "小美".equals(text(invite, R.id.daka_rank_first_name)));
        assertEquals("1", text(invite, R.id.tv_cost1));
    }

    @Test
    public void pullReloadsTheShownBoard() {
        MainActivity a = ranks();
        View charm = board(a, 0);
        waitUntil(() -> true);
        // With no gifts in state the day board has nobody to place. The first slot stays invisible
        // until a gift is given and the board is pulled.
        assertEquals(View.INVISIBLE, charm.findViewById(R.id.daka_rank_first_layout).getVisibility());
        gift(10004, 10002, 1, 0);
        pull(charm.findViewById(R.id.channel_refresh));
        waitUntil(() -> "婷婷".equals(text(charm, R.id.daka_rank_first_name)));
        assertEquals(View.VISIBLE, charm.findViewById(R.id.daka_rank_first_layout).getVisibility());
    }
}
