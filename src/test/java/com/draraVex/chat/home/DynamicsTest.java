/*
 * Drives the dynamics screens against the stub server's state. A viewer signs in and the owner's
 * list loads. Each test then taps rows or dialog entries and checks both the toast or started
 * screen and the changed server state. post and dyn read and write that state directly, without
 * requests. The last test covers posting: the picker's result is supplied by hand, and the image
 * files are generated for it.
 */
package com.draraVex.chat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.view.dynamics.activity.DynamicPostActivity;
import com.draraVex.chat.view.main.ComplaintActivity;
import com.draraVex.chat.view.main.MainDynamicActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.galtafen.uikit.photopicker.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** A user's dynamics (MainDynamicActivity), the row actions every feed shares, and posting. */
public class DynamicsTest extends HomeAppTest {

    /**
     * Signs in as viewer and opens the owner's list, returning only once at least one row shows,
     * so the owner needs a dynamic.
     */
    private MainDynamicActivity dynamicsOf(int viewer, int owner, String nick) {
        signIn(viewer);
        MainDynamicActivity a = start(MainDynamicActivity.class, new Intent(app, MainDynamicActivity.class)
                .putExtra("userId", owner).putExtra("nickName", nick));
        waitUntil(() -> count(list(a)) > 0);
        return a;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.dynamics_list);
    }

    private State.Dyn dyn(int uid) {
        // Returns the first match the map yields, or null when the user has none.
        for (State.Dyn d : server.state().dynamics.values()) if (d.uid == uid) return d;
        return null;
    }

    @Test
    public void usersDynamicsShowAndTheAuthorIsFollowedAndUnfollowedFromARow() {
        MainDynamicActivity a = dynamicsOf(10004, 10001, "小美");
        assertTrue(has(root(a), "小美的动态"));
        View row = list(a).getChildAt(0);
        assertTrue(has(row, "今天天气真好"));
        tap(row, "关注");
        waitUntil(() -> "关注成功".equals(toast()));
        assertTrue(server.user(10004).follows.contains(10001));
        // The row is fetched again after each toggle because its label changes with the follow
        // state.
        tap(list(a).getChildAt(0), "已关注");
        waitUntil(() -> "取消关注".equals(toast()));
        assertFalse(server.user(10004).follows.contains(10001));

        list(a).getChildAt(0).findViewById(R.id.dynamics_item_avatar).performClick();
        // The owner id goes in as an int extra, but the home page receives it as a String.
        assertEquals("10001", waitForStart(MainHomePageActivity.class).getStringExtra("userId"));
    }

    @Test
    public void scrollingToTheEndOfAFullListReloadsItWithoutRepeats() {
        for (int i = 1; i < 10; i++) post("第" + i + "条");   // ten in all: looks like a full page
        MainDynamicActivity a = dynamicsOf(10004, 10001, "小美");
        assertEquals(10, count(list(a)));
        post("刚发的");
        // Scrolls to the tenth and last row; reaching the end of a full page makes the screen load
        // again.
        list(a).setSelection(9);
        waitUntil(() -> count(list(a)) != 10);
        // Eleven rows: the reload picked up the new dynamic and did not repeat the first ten.
        assertEquals(11, count(list(a)));
    }

    private void post(String text) {
        State.Dyn d = new State.Dyn();
        // The post-increment hands out the current seq and advances it, so each added dynamic gets
        // a fresh id.
        d.id = server.state().seq++;
        d.uid = 10001;
        d.content = text;
        server.state().dynamics.put(d.id, d);
    }

    @Test
    public void othersDynamicIsReportedFromItsMenu() {
        MainDynamicActivity a = dynamicsOf(10004, 10001, "小美");
        list(a).getChildAt(0).findViewById(R.id.dynamics_item_menu).performClick();
        idle();
        tap(dialogRoot(), "举报");
        Intent report = waitForStart(ComplaintActivity.class);
        assertEquals("10001", report.getStringExtra("uid"));
        // The report screen gets the author's id as a String and 3 as its type.
        assertEquals(3, report.getIntExtra("type", 0));
    }

    @Test
    public void ownDynamicIsDeletedFromItsMenu() {
        MainDynamicActivity a = dynamicsOf(10001, 10001, "小美");
        View row = list(a).getChildAt(0);
        // Own rows hide the follow button.
        assertEquals(View.GONE, row.findViewById(R.id.dynamics_item_follow).getVisibility());
        row.findViewById(R.id.dynamics_item_menu).performClick();
        idle();
        tap(dialogRoot(), "删除");
        waitUntil(() -> "删除成功".equals(toast()));
        // The row leaves the list, and the server flags the dynamic as deleted.
        assertEquals(0, count(list(a)));
        assertTrue(dyn(10001).deleted);
    }

    @Test
    public void likeTogglesAndAGiftCostsCoins() {
        MainDynamicActivity a = dynamicsOf(10004, 10001, "小美");
        TextView like = list(a).getChildAt(0).findViewById(R.id.dynamics_item_like);
        like.performClick();
        waitUntil(() -> dyn(10001).likes.contains(10004));
        // Also waits for the UI, since the server state can change before the row's count is
        // redrawn.
        waitUntil(() -> ((TextView) list(a).getChildAt(0).findViewById(R.id.dynamics_item_like)).getText().toString().endsWith("1"));
        list(a).getChildAt(0).findViewById(R.id.dynamics_item_like).performClick();
        waitUntil(() -> dyn(10001).likes.isEmpty());

        list(a).getChildAt(0).findViewById(R.id.dynamics_item_gift).performClick();
        idle();
        tap(dialogRoot(), "确定");
        waitUntil(() -> "赠送成功".equals(toast()));
        // Coins are charged to the viewer, 10004, and the gift is counted on the dynamic.
        assertEquals(490, server.user(10004).coin);
        assertEquals(1, dyn(10001).gifts);
    }

    @Test
    public void giftWithoutCoinsOpensRecharge() {
        MainDynamicActivity a = dynamicsOf(10005, 10001, "小美");
        list(a).getChildAt(0).findViewById(R.id.dynamics_item_gift).performClick();
        idle();
        tap(dialogRoot(), "确定");
        waitForStart(com.draraVex.chat.view.settings.CaibeiRechargeActivity.class);
        // The confirm opens recharge instead, and no gift is recorded.
        assertEquals(0, dyn(10001).gifts);
    }

    /** A PNG photo, which the post screen decodes and compresses to JPEG before the upload. */
    private String photo(String name) throws IOException {
        // Written to the test application's cache directory; each call writes a solid 64 by 48
        // image.
        File f = new File(app.getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 120));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postNeedsAPhotoThenUploadsPublishesAndReturnsOk() throws IOException {
        signIn(10001);
        DynamicPostActivity a = start(DynamicPostActivity.class);
        TextView post = a.findViewById(R.id.right_text);
        post.performClick();
        // An empty post is refused with one toast, and a text-only post with another.
        assertEquals("请上传图片或输入文字", toast());
        ((EditText) a.findViewById(R.id.edit_post)).setText("新的一天");
        post.performClick();
        assertEquals("请选择图片", toast());

        a.findViewById(R.id.post_image_ready_logo).performClick();
        Intent picker = waitForStart(MultiImageSelectorActivity.class);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo("my photo.png"));
        // The picker never runs; its result, the chosen paths under select_result, is handed back
        // here.
        answer(a, picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals(View.VISIBLE, a.findViewById(R.id.post_image_selected).getVisibility());
        // a tap on the photo replaces it, also where its file name holds a space
        a.findViewById(R.id.post_image_selected).performClick();
        picker = waitForStart(MultiImageSelectorActivity.class);
        chosen.set(0, photo("photo.png"));
        answer(a, picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));

        post.performClick();
        // The screen finishing marks the end of the upload and publish.
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        State.Dyn d = null;
        // The last match wins; with no match, d stays null and the next line throws.
        for (State.Dyn x : server.state().dynamics.values()) if (x.uid == 10001 && x.content.equals("新的一天")) d = x;
        assertEquals(1, d.images.size());
        // The stored image key must name a file the server has received.
        assertTrue(server.state().files.containsKey(d.images.get(0)));
    }
}
