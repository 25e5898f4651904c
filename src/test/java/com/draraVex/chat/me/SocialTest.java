/*
 * Checks the social lists (follows, fans, visitors, footprints) and the blacklist against server
 * relations set up before sign-in. open starts a screen, stores its ListView in the shared field
 * list, and waits until the number of data rows equals the expected count. row and text read from
 * that list, so open must come first. socialType 0 to 3 selects follows, fans, visitors and
 * footprints, as the tests below use them.
 */
package com.draraVex.chat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.R;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.view.settings.BlackListActivity;
import com.draraVex.chat.view.settings.SocialActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9.2 (follows, fans, visitors, footprints) and 9.19 (blacklist). */
public class SocialTest extends AppTest {

    /**
     * Set by open; row and text always read whichever list was opened last.
     */
    private ListView list;

    private <T extends Activity> T open(Class<T> type, Intent intent, int listId, int rows) {
        T screen = start(type, intent);
        list = screen.findViewById(listId);
        // Footer views are subtracted so that only data rows are counted.
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() == rows);
        return screen;
    }

    private SocialActivity openSocial(int type, int rows) {
        return open(SocialActivity.class, new Intent(app, SocialActivity.class).putExtra("socialType", type), R.id.social_list, rows);
    }

    /** A freshly bound row, as the list would show it now. */
    private View row(int position) {
        // Passing a null convertView builds a new view on every call, so a view fetched before a
        // change keeps the old text; call row again to see updates.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Writes a visit record straight into the server state, stamped with the current time.
     */
    private void visit(int visitor, int target) {
        State.Visit v = new State.Visit();
        v.visitor = visitor;
        v.target = target;
        v.time = System.currentTimeMillis();
        server.state().visits.add(v);
    }

    @Test
    public void unfollowFromFollowList() {
        server.user(10004).follows.add(10001);
        server.user(10004).follows.add(10002);
        server.user(10002).follows.add(10004);
        signIn(10004);
        // Two follows, only one of them mutual; row 0 is user 10002, who follows back, so its
        // button shows the mutual label.
        SocialActivity follows = openSocial(0, 2);
        assertEquals("婷婷", text(row(0), R.id.social_list_name));
        assertEquals("互相关注", text(row(0), R.id.social_list_button));
        assertEquals("小美", text(row(1), R.id.social_list_name));
        assertEquals("已关注", text(row(1), R.id.social_list_button));

        // Unfollowing row 1 removes 10001 from the follows and flips the label; the screen also
        // sets RESULT_OK for its caller.
        row(1).findViewById(R.id.social_list_button).performClick();
        waitUntil(() -> !server.user(10004).follows.contains(10001));
        waitUntil(() -> "关注".equals(text(row(1), R.id.social_list_button)));
        assertEquals(Activity.RESULT_OK, shadowOf(follows).getResultCode());
    }

    @Test
    public void followBackFromFansList() {
        server.user(10001).follows.add(10004);
        signIn(10004);
        // User 10001 follows 10004, giving exactly one fan; following back must make the relation
        // mutual on both the server and the row.
        openSocial(1, 1);
        assertEquals("关注", text(row(0), R.id.social_list_button));
        row(0).findViewById(R.id.social_list_button).performClick();
        waitUntil(() -> server.user(10004).follows.contains(10001));
        waitUntil(() -> "互相关注".equals(text(row(0), R.id.social_list_button)));
    }

    @Test
    public void visitorsAndFootprintsShowTimesAndOpenHomePages() {
        // One visit to 10004 gives one visitor row, and 10004's two visits give two footprint
        // rows.
        visit(10001, 10004);
        visit(10004, 10002);
        visit(10004, 10003);
        signIn(10004);
        openSocial(2, 1);
        View visitor = row(0);
        assertEquals("小美", text(visitor, R.id.social_list_name));
        // Visitor rows hide the follow button, show a visit time, and on click open the visitor's
        // home page with "userId" set.
        assertEquals(View.GONE, visitor.findViewById(R.id.social_list_button).getVisibility());
        assertFalse(text(visitor, R.id.social_time).isEmpty());
        visitor.performClick();
        Intent home = nextStarted();
        assertEquals("com.draraVex.chat.view.main.MainHomePageActivity", home.getComponent().getClassName());
        assertEquals("10001", home.getStringExtra("userId"));

        openSocial(3, 2);
        assertEquals("安静", text(row(0), R.id.social_list_name));
        assertEquals("婷婷", text(row(1), R.id.social_list_name));
    }

    @Test
    public void endOfFirstPageInViewLoadsTheNextPage() {
        // Twelve new users follow 10004, so the fans list must reach 12 rows, named from their
        // index 0 to 11.
        for (int i = 0; i < 12; i++) {
            server.createUser("1370000000" + i, "123456", 1, "粉丝" + i, 0).follows.add(10004);
        }
        signIn(10004);
        openSocial(1, 12);
        assertEquals("粉丝11", text(row(11), R.id.social_list_name));
        // idle after the last row is shown lets any next-page load run; the count staying at 12
        // shows no further rows were fetched.
        idle();
        assertEquals(12, list.getCount() - list.getFooterViewsCount());   // a short last page stops paging
    }

    @Test
    public void followRefusedByServerShowsReason() {
        // User 10001 follows 10004 but has blacklisted them, so the server refuses the
        // follow-back. The reason is toasted, the label and follows stay unchanged, and the result
        // stays RESULT_CANCELED.
        server.user(10001).follows.add(10004);
        server.user(10001).blacks.add(10004);
        signIn(10004);
        SocialActivity fans = openSocial(1, 1);
        row(0).findViewById(R.id.social_list_button).performClick();
        waitUntil(() -> "对方已被拉黑，无法关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(row(0), R.id.social_list_button));
        assertFalse(server.user(10004).follows.contains(10001));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fans).getResultCode());
    }

    @Test
    public void unblockFromBlacklist() {
        // Row 0 here is user 10002. Unblocking it removes only that user, and the list drops to
        // one row, which then opens user 10001's home page.
        server.user(10004).blacks.add(10001);
        server.user(10004).blacks.add(10002);
        signIn(10004);
        open(BlackListActivity.class, new Intent(app, BlackListActivity.class), R.id.black_list_view, 2);
        assertEquals("婷婷", text(row(0), R.id.social_list_name));
        assertEquals("取消拉黑", text(row(0), R.id.social_list_button));

        row(0).findViewById(R.id.social_list_button).performClick();
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 1);
        assertEquals("取消拉黑", ShadowToast.getTextOfLatestToast());
        assertFalse(server.user(10004).blacks.contains(10002));
        assertTrue(server.user(10004).blacks.contains(10001));

        row(0).performClick();
        assertEquals("10001", nextStarted().getStringExtra("userId"));
    }
}
