/*
 * Drives the dynamics tab of the main screen against the stub server. Each test first writes posts
 * or follows straight into server state, then signs in and opens the tab through feeds(). It then
 * reaches into the tab fragment's view pager for a page's list and waits on its row count or
 * texts. Pages are found by pager index and titles by the indicator strip, so every lookup here
 * depends on the pager's page order.
 */
package com.draraVex.chat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.MainViewPagerAdapter;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.view.dynamics.activity.DynamicPostActivity;
import com.draraVex.chat.view.dynamics.fragment.DynamicViewPagerFragment;
import com.draraVex.chat.view.main.CityPickerActivity;
import com.draraVex.chat.view.main.MainActivity;

import org.junit.Test;

/** The dynamics tab (tab 1): 推荐 / 关注 / 同城 feeds, their paging and refresh, the city picker and the post entry. */
public class FeedTest extends HomeAppTest {

    /**
     * Signs in before starting the activity so the screen loads as that user. The bottom-tab click
     * is what puts DynamicViewPagerFragment in the fragment manager that feed() and titles()
     * search.
     */
    private MainActivity feeds(int userId) {
        signIn(userId);
        MainActivity a = start(MainActivity.class);
        click(a, R.id.bottom_tab_dynamic_layout);
        return a;
    }

    /** The list of feed page n (0 推荐, 1 关注, 2 同城). */
    private static ListView feed(MainActivity a, int n) {
        ViewPager pager = tab(a, DynamicViewPagerFragment.class).findViewById(R.id.dynamic_view_pager);
        // A page fragment's view is null until the pager has created that page. The tests call
        // this only for page 0 or after tapping that page's title.
        View v = ((MainViewPagerAdapter) pager.getAdapter()).getItem(n).getView();
        return v == null ? null : v.findViewById(R.id.dynamics_list);
    }

    private static View titles(MainActivity a) {
        return tab(a, DynamicViewPagerFragment.class).findViewById(R.id.magic_indicator);
    }

    private void post(int uid, String text) {
        // Writes the post into the stub server's map, taking the next id from the shared seq
        // counter so each call gets a fresh key, and stamps it with the current time. The client
        // sees it only on its next load.
        State.Dyn d = new State.Dyn();
        d.id = server.state().seq++;
        d.uid = uid;
        d.content = text;
        d.time = System.currentTimeMillis();
        server.state().dynamics.put(d.id, d);
    }

    @Test
    public void recommendFeedPagesOnScrollAndReloadsOnPullAndRetap() {
        // Twelve posts plus the two the state already holds (the anchor test below sees 2 before
        // posting) make 14. The first page shows 10, and selecting its last row asks for the
        // remaining 4.
        for (int i = 0; i < 12; i++) post(10001, "动态" + i);
        MainActivity a = feeds(10004);
        ListView list = feed(a, 0);
        waitUntil(() -> count(list) == 10);   // first page shown
        list.setSelection(9);
        waitUntil(() -> count(list) == 14);

        post(10002, "刚发的");
        // The list's parent is its SwipeRefreshLayout. A pull goes back to the first page, so the
        // count drops from 14 to 10 with the newest post among them.
        pull((SwipeRefreshLayout) feed(a, 0).getParent());
        waitUntil(() -> count(list) == 10 && has(list, "刚发的"));

        post(10002, "又一条");
        click(a, R.id.bottom_tab_dynamic_layout);   // re-tap of the tab reloads the recommend feed
        waitUntil(() -> has(list, "又一条"));
    }

    @Test
    public void followFeedShowsFollowedAuthorsOnly() {
        server.user(10004).follows.add(10002);
        MainActivity a = feeds(10004);
        tap(titles(a), "关注");
        ListView list = feed(a, 1);
        waitUntil(() -> count(list) == 1);
        assertTrue(has(list, "新歌练习中"));
    }

    @Test
    public void cityFeedShowsOwnCityThenThePickedOne() {
        MainActivity a = feeds(10004);   // 北京
        View titles = titles(a);
        tap(titles, "同城");
        ListView list = feed(a, 2);
        waitUntil(() -> count(list) == 1 && has(list, "今天天气真好"));
        assertEquals(View.VISIBLE, tab(a, DynamicViewPagerFragment.class).findViewById(R.id.iv_more_city).getVisibility());

        tap(titles, "同城");
        answer(a, waitForStart(CityPickerActivity.class), Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
        waitUntil(() -> count(list) == 1 && has(list, "新歌练习中"));
        assertTrue(has(titles, "上海"));
    }

    @Test
    public void postEntryIsForAnchorsAndAPostRefreshesTheFeed() {
        MainActivity man = feeds(10004);
        assertEquals(View.GONE, man.findViewById(R.id.dynamic_title_post).getVisibility());

        MainActivity woman = feeds(10006);   // not an anchor
        click(woman, R.id.dynamic_title_post);
        assertEquals("通过主播认证才能使用该功能", toast());

        MainActivity anchor = feeds(10001);
        ListView list = feed(anchor, 0);
        waitUntil(() -> count(list) == 2);
        click(anchor, R.id.dynamic_title_post);
        Intent postScreen = waitForStart(DynamicPostActivity.class);
        // The test writes the post while the post screen's result is pending. The RESULT_OK answer
        // is what makes the main screen reload, taking the count from 2 to 3.
        post(10001, "我的新动态");   // what the post screen published
        answer(anchor, postScreen, Activity.RESULT_OK, null);
        waitUntil(() -> count(list) == 3);
        list.setSelection(0);
        idle();
        assertTrue(has(list, "我的新动态"));
    }
}
