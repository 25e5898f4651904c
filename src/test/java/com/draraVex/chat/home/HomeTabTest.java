/*
 * Checks the home tab's three anchor grids against the stub server. home() signs in, starts the
 * main screen and waits for the first grid to fill. page() digs a grid out of
 * MainRecommendFragment's view pager by index, and showPage() switches pages by tapping a title in
 * the indicator. Tests add anchors with createUser or anchors(), then drive paging,
 * pull-to-refresh, home-tab re-taps and the city picker, comparing grid counts and texts.
 */
package com.draraVex.chat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.MainViewPagerAdapter;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.view.main.CityPickerActivity;
import com.draraVex.chat.view.main.GenderUserAndMibiRankActivity;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.draraVex.chat.view.main.MainRecommendFragment;
import com.draraVex.chat.view.main.SearchActivity;
import com.draraVex.chat.view.settings.InvitationActivity;

import org.junit.Test;

/** Home tab (tab 0): the three anchor grids, their refresh and paging, the city picker, entries to search and ranking. */
public class HomeTabTest extends HomeAppTest {

    private MainActivity home(int userId) {
        signIn(userId);
        MainActivity a = start(MainActivity.class);
        // Any row in the active grid means the first load is done, so every test starts from a
        // filled screen.
        waitUntil(() -> count(page(a, 0)) > 0);
        return a;
    }

    /** The grid of home page n (0 active, 1 new, 2 city). */
    private static RecyclerView page(Activity a, int n) {
        ViewPager pager = tab((MainActivity) a, MainRecommendFragment.class).findViewById(R.id.main_view_pager);
        View v = ((MainViewPagerAdapter) pager.getAdapter()).getItem(n).getView();
        return v == null ? null : v.findViewById(R.id.rv_main_channel);
    }

    private static void showPage(Activity a, String title) {
        tap(tab((MainActivity) a, MainRecommendFragment.class).findViewById(R.id.magic_indicator), title);
    }

    private void anchors(int n, String cityId) {
        for (int i = 0; i < n; i++) {
            // Phone numbers join a fixed prefix to a four-digit index, so i = 7 gives
            // "13900000007" and each new anchor gets a distinct number. Each anchor is then placed
            // in the given city.
            State.User u = server.createUser("1390000" + String.format("%04d", i), "123456", 1, "新主播" + i, 20);
            u.city_id = cityId;
        }
    }

    @Test
    public void activeGridShowsAnchorsAndBannerAndOpensProfile() {
        MainActivity a = home(10004);
        RecyclerView grid = page(a, 0);
        assertEquals(3, count(grid));
        assertTrue(has(grid, "安静") && has(grid, "婷婷"));   // most recently active first

        // The first child is user 10003, whose id reaches the profile screen as a String extra.
        grid.getChildAt(0).performClick();
        Intent profile = waitForStart(MainHomePageActivity.class);
        assertEquals("10003", profile.getStringExtra("userId"));

        ViewGroup banner = (ViewGroup) ((ViewGroup) a.findViewById(R.id.image_banner)).getChildAt(0);
        banner.getChildAt(0).performClick();   // banner "invite"
        waitForStart(InvitationActivity.class);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullReloadsTheFirst() {
        anchors(12, "440100");
        MainActivity a = home(10004);
        RecyclerView grid = page(a, 0);
        // Twelve new anchors plus the three already there make 15. The first page holds 10, and
        // the next page the remaining 5.
        assertEquals(10, count(grid));
        grid.scrollBy(0, 10000);   // to the end, where the next scroll check asks for page 2
        frame();
        // A second, small scroll after the frame is needed because page 2 is requested on a scroll
        // check made while the end is already reached.
        grid.scrollBy(0, 10);
        waitUntil(() -> count(grid) == 15);

        server.createUser("13911112222", "123456", 1, "刚上线", 20);
        // A pull reloads page one only, so the count drops to 10. The wait also needs the spinner
        // to stop, so the refresh has finished before scrolling.
        pull(a.findViewById(R.id.channel_refresh));
        waitUntil(() -> count(grid) == 10 && !((SwipeRefreshLayout) a.findViewById(R.id.channel_refresh)).isRefreshing());
        grid.scrollToPosition(0);
        idle();
        assertTrue(has(grid, "刚上线"));
    }

    @Test
    public void newTabListsNewestAnchorsAndRetapOfHomeTabRefreshesTheShownPage() {
        MainActivity a = home(10004);
        showPage(a, "新人");
        RecyclerView grid = page(a, 1);
        waitUntil(() -> count(grid) == 3);

        server.createUser("13911112222", "123456", 1, "新来的", 20);
        // Re-tapping the home bottom tab reloads the page on show, so the new-anchors grid goes
        // from 3 to 4.
        click(a, R.id.bottom_tab_main_layout);
        waitUntil(() -> count(grid) == 4);
        grid.scrollToPosition(0);
        idle();
        assertTrue(has(grid, "新来的"));
        assertEquals(3, count(page(a, 0)));   // the active page was left alone
    }

    @Test
    public void cityTabListsOwnCityAndTheCityPickerSwitchesIt() {
        MainActivity a = home(10004);   // lives in 北京
        showPage(a, "同城");
        RecyclerView grid = page(a, 2);
        waitUntil(() -> count(grid) == 2);
        assertTrue(has(grid, "小美") && has(grid, "安静"));
        assertEquals(View.VISIBLE, tab(a, MainRecommendFragment.class).findViewById(R.id.iv_more_city).getVisibility());

        showPage(a, "同城");   // a second tap on the shown city page opens the picker
        Intent picker = waitForStart(CityPickerActivity.class);
        // The picker's result carries the city name in the "city" extra. The grid reloads for that
        // city, and the indicator title shows it.
        answer(a, picker, Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
        waitUntil(() -> count(grid) == 1);
        assertTrue(has(grid, "婷婷"));
        assertTrue(has(tab(a, MainRecommendFragment.class).findViewById(R.id.magic_indicator), "上海"));
    }

    @Test
    public void searchAndRankingEntriesOpenTheirScreens() {
        MainActivity a = home(10004);
        click(a, R.id.ll_search);
        waitForStart(SearchActivity.class);
        click(a, R.id.ll_great);
        waitForStart(GenderUserAndMibiRankActivity.class);
        // Search and ranking open on top of the main screen, which keeps running.
        assertFalse(a.isFinishing());
    }
}
