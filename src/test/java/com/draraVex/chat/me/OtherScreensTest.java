/*
 * Tests secondary settings screens against the test server: the official account web page,
 * claiming a daily task, the help centre guide and phone guide, showing a tall image whole, and
 * saving the QR board. Each test signs in and starts its screen, either directly or from the
 * intent an earlier tap produced, then waits until loaded data shows. RecyclerView rows are built
 * off-screen through row. Native graphics mode lets bitmaps be decoded and read pixel by pixel.
 */
package com.draraVex.chat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.R;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.settings.CopyBoardActivity;
import com.draraVex.chat.view.settings.EverydayAwardActivity;
import com.draraVex.chat.view.settings.LongImageActivity;
import com.draraVex.chat.view.settings.OfficialAccountsActivity;
import com.draraVex.chat.view.settings.PhoneUseActivity;
import com.draraVex.chat.view.settings.UseCentreActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Jobs 9.24 (official account page) and 9.26 (daily rewards, help centre, phone guide, QR board, long image). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest extends AppTest {

    /**
     * Creates and binds a fresh holder for the position instead of reading an attached child, so a
     * row can be checked without laying out the list. Every call binds a new view, so it reflects
     * the adapter's current data.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void officialAccountPageLoads() {
        signIn(10004);
        OfficialAccountsActivity page = start(OfficialAccountsActivity.class);
        WebView web = page.findViewById(R.id.base_webview);
        // The web view's last loaded URL must be the base host plus the official account page
        // path.
        assertEquals(server.baseHost() + "/index/about/wechat.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void claimDailyTask() {
        signIn(10004);
        EverydayAwardActivity award = start(EverydayAwardActivity.class);
        RecyclerView tasks = award.findViewById(R.id.rv_task);
        waitUntil(() -> tasks.getAdapter().getItemCount() == 2);
        // The rule text shown must equal the server's configured task_rule.
        assertEquals(server.state().conf.task_rule, ((TextView) award.findViewById(R.id.tv_rule)).getText().toString());
        View first = row(tasks, 0);
        assertEquals("送出礼物", ((TextView) first.findViewById(R.id.tv_target)).getText().toString());
        assertEquals("+10", ((TextView) first.findViewById(R.id.tv_award_coin)).getText().toString());
        Button take = first.findViewById(R.id.bt_task);
        assertEquals("领取任务", take.getText().toString());

        take.performClick();
        waitUntil(() -> "领取任务成功".equals(ShadowToast.getTextOfLatestToast()));
        // The claim is recorded on the server under task key 1.
        assertTrue(server.user(10004).tasks.containsKey(1));
        // A freshly bound row shows the state after the refresh: the claim button is gone and the
        // progress block is shown.
        waitUntil(() -> row(tasks, 0).findViewById(R.id.bt_task).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(tasks, 0).findViewById(R.id.ll_schedule).getVisibility());

        take.performClick();   // a stale row: the server refuses the second claim
        waitUntil(() -> "任务已领取".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helpCentreGuidePicksPageByAccount() {
        signIn(10004);
        UseCentreActivity help = start(UseCentreActivity.class);
        help.findViewById(R.id.rl_guide).performClick();
        assertTrue(nextStarted().getStringExtra("ClickUrl").endsWith("/index/about/help_boy.html"));
        // The guide page follows stored preferences. The boy page is the default, zb_gender 1
        // gives the girl page, and zb_type 2 on top of that gives the audit page.
        SPUtils.saveInt(app, "zb_gender", 1);
        help.findViewById(R.id.rl_guide).performClick();
        assertTrue(nextStarted().getStringExtra("ClickUrl").endsWith("/index/about/help_girl.html"));
        SPUtils.saveInt(app, "zb_type", 2);
        help.findViewById(R.id.rl_guide).performClick();
        assertTrue(nextStarted().getStringExtra("ClickUrl").endsWith("/index/about/help_audit.html"));

        help.findViewById(R.id.rl_use).performClick();
        PhoneUseActivity phones = start(PhoneUseActivity.class, nextStarted());
        RecyclerView brands = phones.findViewById(R.id.phone_use_list);
        waitUntil(() -> brands.getAdapter().getItemCount() == 1);
        View brand = row(brands, 0);
        assertEquals("默认来电", ((TextView) brand.findViewById(R.id.tv_phone_name)).getText().toString());
        // Tapping the brand image starts LongImageActivity with a url that ends in the brand's
        // long image.
        brand.findViewById(R.id.sv_phone_image).performClick();
        Intent longImage = nextStarted();
        assertEquals(LongImageActivity.class.getName(), longImage.getComponent().getClassName());
        assertTrue(longImage.getStringExtra("url").endsWith("brand/default_long.png"));
    }

    @Test
    public void longImageIsShownWhole() {
        // A 40 by 3500 blue PNG is served as an upload. The screen must show it at its full 3500
        // height, and the pixel at y 3200 checks that the lower part is drawn.
        Bitmap tall = Bitmap.createBitmap(40, 3500, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        tall.compress(Bitmap.CompressFormat.PNG, 100, png);
        State.Upload up = new State.Upload();
        up.contentType = "image/png";
        up.bytes = png.toByteArray();
        server.state().files.put("uploads/brand/long.png", up);
        signIn(10004);

        LongImageActivity screen = start(LongImageActivity.class,
                new Intent(app, LongImageActivity.class).putExtra("url", server.baseHost() + "/uploads/brand/long.png"));
        ImageView image = screen.findViewById(R.id.iv_big);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(3500, shown.getHeight());
        assertEquals(Color.BLUE, shown.getPixel(20, 3200));
    }

    @Test
    public void qrBoardIsSavedToGallery() {
        signIn(10004);
        CopyBoardActivity board = start(CopyBoardActivity.class,
                new Intent(app, CopyBoardActivity.class).putExtra("imageUrl", server.baseHost() + "/uploads/qr.png"));
        board.findViewById(R.id.copy_board_download).performClick();
        // The test waits for any toast first, since the save finishes after the click returns.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
        // The saved QR must leave at least one file in the app's external cache directory.
        assertFalse(app.getExternalCacheDir().listFiles().length == 0);
    }
}
