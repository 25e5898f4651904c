/*
 * Drives the search screen, the opposite-gender list screen, the city picker and the greeting
 * screens as signed-in fixture users, then checks views, started intents, toasts and the server
 * state the base class exposes. Each test signs in before starting a screen, because the screens
 * load data for the current user when they open. Results arrive asynchronously, so assertions on
 * loaded data wait with waitUntil, while idle() is enough where only the main looper must drain.
 * Greeting tests put greetings into server.state().greets before signing in so the first load
 * already sees them. A result is handed back to a waiting screen with answer(...), using the very
 * intent that screen started.
 */
package com.draraVex.chat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.MainViewPagerAdapter;
import com.draraVex.chat.im.uikit.business.session.activity.P2PMessageActivity;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.view.main.AddGroupCallActivity;
import com.draraVex.chat.view.main.CityPickerActivity;
import com.draraVex.chat.view.main.GenderUserAndMibiRankActivity;
import com.draraVex.chat.view.main.GroupCallActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.draraVex.chat.view.main.SearchActivity;
import com.draraVex.chat.controller.main.manager.GlobalManager;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** Search, the opposite-gender lists (排行 entry) and the group greeting of female anchors. */
public class SearchAndGreetTest extends HomeAppTest {

    /**
     * Reaches the list inside a pager page by asking MainViewPagerAdapter for the fragment at that
     * index and looking up gender_active_list in its view, so the fragment's view must already
     * exist when this is called. In these tests page 0 is the active list and page 1 the same-city
     * list.
     */
    private static ListView genderList(Activity a, int page) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        return ((MainViewPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.gender_active_list);
    }

    @Test
    public void searchByNicknameOrIdListsUsersAndOpensTheirProfile() {
        // 10004 is the man the search and list tests sign in as; results are checked against the
        // fixture users the server holds.
        signIn(10004);
        SearchActivity a = start(SearchActivity.class);
        ListView list = a.findViewById(R.id.search_list);
        EditText input = a.findViewById(R.id.search_title_input);

        input.setText("婷");   // searched as typed
        // Typing alone starts the search, so the test polls until the single match appears; once
        // results show, the option panel is hidden.
        waitUntil(() -> count(list) == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_option_layout).getVisibility());
        assertTrue(has(list, "婷婷"));

        // Emptying the input brings the option panel back, which is needed before the type and
        // gender options can be clicked again.
        input.setText("");
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_option_layout).getVisibility());
        // Number search restricted to women, so typing the ID 10001 finds that one user.
        click(a, R.id.search_type_number);
        click(a, R.id.search_gender_female);
        input.setText("10001");
        waitUntil(() -> has(list, "小美"));
        // Clicking row 0 opens that user's home page, and the ID travels as a String extra named
        // userId.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("10001", waitForStart(MainHomePageActivity.class).getStringExtra("userId"));
    }

    @Test
    public void searchFiltersByGenderAndType() {
        signIn(10004);
        SearchActivity a = start(SearchActivity.class);
        ListView list = a.findViewById(R.id.search_list);
        // Nickname search with the male filter matches the male nickname containing the typed
        // character.
        click(a, R.id.search_type_nickname);
        click(a, R.id.search_gender_male);
        ((EditText) a.findViewById(R.id.search_title_input)).setText("老");
        waitUntil(() -> has(list, "老王"));
        ((EditText) a.findViewById(R.id.search_title_input)).setText("10005");   // an ID is no nickname
        // Zero rows shows the type filter is applied: the digits of an existing user's ID match no
        // nickname.
        waitUntil(() -> count(list) == 0);
    }

    @Test
    public void maleSeesActiveWomenAndChatsWithATappedOne() {
        signIn(10004);
        GenderUserAndMibiRankActivity a = start(GenderUserAndMibiRankActivity.class);
        ListView list = genderList(a, 0);
        // The man sees exactly four women in the active list.
        waitUntil(() -> count(list) == 4);
        assertTrue(has(list, "小雨"));   // most recently active woman first
        // The greeting button is hidden for a man.
        assertEquals(View.GONE, a.findViewById(R.id.tv_greet).getVisibility());

        // The click goes to the row's user_background child rather than the list item; row 0 is
        // user 10006, whose chat opens with that account as a String extra.
        list.getChildAt(0).findViewById(R.id.user_background).performClick();
        assertEquals("10006", waitForStart(P2PMessageActivity.class).getStringExtra("account"));
    }

    @Test
    public void sameCityTabFollowsTheCityPicker() {
        // The global city map is set before the screen starts, with one code mapped to the city
        // the picker returns later; LinkedHashMap keeps insertion order.
        Map<String, String> cities = new LinkedHashMap<>();
        cities.put("310100", "上海");
        GlobalManager.setCityMap(cities);
        signIn(10004);
        GenderUserAndMibiRankActivity a = start(GenderUserAndMibiRankActivity.class);
        View titles = a.findViewById(R.id.magic_indicator);
        // Tabs are chosen by tapping the title text in the indicator, which selects pager page 1.
        tap(titles, "同城");
        ListView list = genderList(a, 1);
        waitUntil(() -> count(list) == 2);   // 北京: 小美, 安静
        // The more-city icon appears once the same-city tab is selected.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_more_city).getVisibility());

        // Tapping the already selected same-city tab opens the city picker.
        tap(titles, "同城");
        // Returns RESULT_OK with a city extra, as the picker does; the tab then reloads to the
        // single user in that city and its title shows the city name.
        answer(a, waitForStart(CityPickerActivity.class), Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
        waitUntil(() -> count(list) == 1 && has(list, "婷婷"));
        assertTrue(has(titles, "上海"));
    }

    @Test
    public void greetingNeedsAnAnchor() {
        signIn(10006);   // woman, not an anchor
        GenderUserAndMibiRankActivity a = start(GenderUserAndMibiRankActivity.class);
        // For a woman who is not an anchor, the click only shows a toast.
        click(a, R.id.tv_greet);
        assertEquals("通过主播认证才能使用该功能", toast());
    }

    @Test
    public void anchorAddsAGreetingWhichAfterReviewIsSentToMen() {
        // 10001 is an anchor, so the greet button leads on to the greeting list instead of the
        // refusal toast.
        signIn(10001);
        GenderUserAndMibiRankActivity entry = start(GenderUserAndMibiRankActivity.class);
        click(entry, R.id.tv_greet);
        // The greeting screen is built from the intent the entry screen started, so it gets the
        // same extras.
        GroupCallActivity greet = start(GroupCallActivity.class, waitForStart(GroupCallActivity.class));
        // With no greetings stored, the list screen shows the hint pointing to the add button.
        waitUntil(() -> has(root(greet), "请点击右上角添加打招呼内容"));

        click(greet, R.id.tv_add);
        // The add intent is kept because later the greeting list is answered with this same intent
        // to make it reload.
        Intent addIntent = waitForStart(AddGroupCallActivity.class);
        AddGroupCallActivity add = start(AddGroupCallActivity.class, addIntent);
        ((EditText) add.findViewById(R.id.et_input_message)).setText("你好呀，来聊聊吧");
        click(add, R.id.tv_submit);
        // Submitting finishes the add screen and stores the greeting on the server pending review;
        // the first map value is taken as the new greeting, which relies on it being the only one.
        waitUntil(add::isFinishing);
        assertEquals("等待审核", toast());
        State.Greet g = server.state().greets.values().iterator().next();
        assertEquals("你好呀，来聊聊吧", g.title);

        // After approval, a RESULT_OK answer with no data makes the list reload and show the
        // approved greeting.
        server.approve(10001);
        answer(greet, addIntent, Activity.RESULT_OK, null);
        RecyclerView list = greet.findViewById(R.id.rv_call);
        waitUntil(() -> count(list) == 1 && has(list, "你好呀，来聊聊吧"));
        // Sending stays disabled until a greeting row is selected.
        assertFalse(greet.findViewById(R.id.bt_call).isEnabled());
        list.getChildAt(0).performClick();
        assertTrue(greet.findViewById(R.id.bt_call).isEnabled());
        // A successful send finishes the screen and records a non-empty greet_day for the sender
        // on the server.
        click(greet, R.id.bt_call);
        waitUntil(greet::isFinishing);
        assertEquals("发送成功", toast());
        assertNotNull(server.user(10001).greet_day);
        assertFalse(server.user(10001).greet_day.isEmpty());
    }

    @Test
    public void greetingUnderReviewCannotBeSentAndALongPressDeletesIt() {
        // A greeting stored without approval appears labelled as under review, and selecting it
        // leaves sending disabled.
        State.Greet g = new State.Greet();
        g.id = 500;
        g.uid = 10001;
        g.title = "待审核的招呼";
        server.state().greets.put(g.id, g);
        signIn(10001);
        GroupCallActivity greet = start(GroupCallActivity.class);
        RecyclerView list = greet.findViewById(R.id.rv_call);
        waitUntil(() -> has(list, "审核中"));
        list.getChildAt(0).performClick();
        assertFalse(greet.findViewById(R.id.bt_call).isEnabled());

        // A long press opens a confirmation dialog; idle() lets it show before its confirm button
        // is tapped, and the delete then empties both the list and the server map.
        list.getChildAt(0).performLongClick();
        idle();
        tap(dialogRoot(), "确定");
        waitUntil(() -> count(list) == 0);
        assertTrue(server.state().greets.isEmpty());
    }

    @Test
    public void atMostTenGreetings() {
        // Ten greetings (ids 600 to 609) fill the limit, so the add button only toasts and
        // nextStarted() returns null because no add screen starts.
        for (int i = 0; i < 10; i++) {
            State.Greet g = new State.Greet();
            g.id = 600 + i;
            g.uid = 10001;
            g.title = "招呼" + i;
            server.state().greets.put(g.id, g);
        }
        signIn(10001);
        GroupCallActivity greet = start(GroupCallActivity.class);
        waitUntil(() -> count(greet.findViewById(R.id.rv_call)) == 10);
        click(greet, R.id.tv_add);
        assertEquals("最多添加10条", toast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void cityPickerReturnsAHotOrSearchedCity() {
        signIn(10004);
        // Tapping a hot-city cell finishes the picker at once with RESULT_OK and the city name in
        // the city extra.
        CityPickerActivity hot = start(CityPickerActivity.class);
        tap(hot.findViewById(R.id.cp_city_recyclerview), "上海");   // hot city cell
        assertTrue(hot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hot).getResultCode());
        assertEquals("上海", shadowOf(hot).getResultIntent().getStringExtra("city"));

        CityPickerActivity search = start(CityPickerActivity.class);
        ((EditText) search.findViewById(R.id.cp_search_box)).setText("杭");
        // Any text in the search box shows the clear-all button, and the filtered list offers the
        // matching city with the same result extra.
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.cp_clear_all).getVisibility());
        tap(search.findViewById(R.id.cp_city_recyclerview), "杭州");
        assertEquals("杭州", shadowOf(search).getResultIntent().getStringExtra("city"));

        CityPickerActivity none = start(CityPickerActivity.class);
        ((EditText) none.findViewById(R.id.cp_search_box)).setText("不存在的城市");
        idle();
        // A search with no match shows the empty view; cancel finishes with RESULT_CANCELED.
        assertEquals(View.VISIBLE, none.findViewById(R.id.cp_empty_view).getVisibility());
        click(none, R.id.cp_cancel);
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
    }
}
