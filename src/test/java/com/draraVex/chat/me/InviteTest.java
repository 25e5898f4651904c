/*
 * Tests the invite screens against the test server: the invitation page's code, totals and QR
 * image, the share sheet's copy-link and QR options, saving the QR picture to the gallery, the
 * rules list and rule page, and the invited list. Server state is set before openInvite runs.
 * openInvite signs in, starts InvitationActivity and waits for the code text, so every later check
 * reads loaded data. Native graphics mode gives bitmaps real pixels, which the QR tests read back.
 */
package com.draraVex.chat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.Spanned;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.R;
import com.draraVex.chat.view.settings.InvitationActivity;
import com.draraVex.chat.view.settings.InvitationEwmActivity;
import com.draraVex.chat.view.settings.InvitationRuleActivity;
import com.draraVex.chat.view.settings.InviteListActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** Invite friends (code and QR, share sheet, rules, invited list). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest extends AppTest {

    /**
     * Set by openInvite, which each test must call before touching the screen.
     */
    private InvitationActivity invite;

    private void openInvite() {
        signIn(10004);
        invite = start(InvitationActivity.class);
        // A filled tvCode is the sign that the server's answer has been applied to the screen.
        waitUntil(() -> ((TextView) invite.findViewById(R.id.tvCode)).length() > 0);
    }

    @Test
    public void showsCodeTotalsAndQrOfShareLink() {
        server.user(10006).inviter = 10004;
        // The inviter link and the recorded move together give the expected totals: one invitee
        // and 50.0 earned.
        server.state().move("invite", 0, 10004, 0, 50, 10006, 1);
        openInvite();
        assertEquals(server.user(10004).usercode, ((TextView) invite.findViewById(R.id.tvCode)).getText().toString());
        assertEquals("1", ((TextView) invite.findViewById(R.id.invitation_total_number)).getText().toString());
        assertEquals("50.0", ((TextView) invite.findViewById(R.id.invitation_total_earned)).getText().toString());
        ImageView qr = invite.findViewById(R.id.ivEwm);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        RecyclerView rewards = invite.findViewById(R.id.recycler_view);
        // The reward RecyclerView fills only after its fetch returns, so the test waits for both
        // rows.
        waitUntil(() -> rewards.getChildCount() == 2);
        assertEquals("邀请好友注册，每人奖励50云钻", ((TextView) rewards.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
    }

    @Test
    public void shareSheetCopiesLinkOrOpensQrScreen() {
        openInvite();
        invite.findViewById(R.id.invitation_confirm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_link).performClick();
        // Choosing copy-link dismisses the sheet. The copied text is the base host, then the
        // invite path, then the user's code.
        assertTrue(!sheet.isShowing());
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = cm.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(server.baseHost() + "/invite?code=" + server.user(10004).usercode, link);
        assertEquals("复制成功，快去粘贴分享吧！", ShadowToast.getTextOfLatestToast());

    }

    @Test
    public void qrScreenShowsServerCodeAndSavesItToGallery() throws Exception {
        // Storage permissions are granted and DCIM/Camera is created first, because the saved
        // picture is expected in that folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        openInvite();
        invite.findViewById(R.id.invitation_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_er).performClick();
        Intent qr = nextStarted();
        assertEquals(InvitationEwmActivity.class.getName(), qr.getComponent().getClassName());
        assertTrue(qr.getStringExtra("imageUrl").startsWith(server.baseHost() + "/uploads/qrcode/"));

        InvitationEwmActivity ewm = start(InvitationEwmActivity.class, qr);
        ImageView code = ewm.findViewById(R.id.ivEwm);
        waitUntil(() -> code.getDrawable() != null);
        ewm.findViewById(R.id.tvSave).performClick();
        assertEquals("二维码已保存到相册", ShadowToast.getTextOfLatestToast());
        // Exactly one file is expected, which relies on the Camera folder starting empty.
        assertEquals(1, camera.listFiles().length);
        byte[] jpeg = java.nio.file.Files.readAllBytes(camera.listFiles()[0].toPath());
        android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int dark = 0;
        // Samples every fourth pixel along the middle row. Any red value under 64 counts as dark,
        // which shows the saved JPEG holds a drawn code rather than a blank picture.
        for (int x = 0; x < saved.getWidth(); x += 4) {
            if (android.graphics.Color.red(saved.getPixel(x, saved.getHeight() / 2)) < 64) dark++;
        }
        assertTrue("the saved picture holds the code", dark > 0);
    }

    @Test
    public void rulesAndRulePageAndInvitedList() {
        server.user(10006).inviter = 10004;
        synchronized (server.state()) {
            // The shared state is changed under its lock. The added rule marks parts of its text
            // with #.
            server.state().lists.get("invite_rules").add(Collections.singletonMap("text", "每邀请#1#人再得#50#云钻"));
        }
        openInvite();
        invite.findViewById(R.id.tvRule).performClick();
        InvitationRuleActivity rules = start(InvitationRuleActivity.class, nextStarted());
        RecyclerView list = rules.findViewById(R.id.recycler_view);
        // Three rules are expected once the added one is loaded.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // frame lets the rows be laid out, so a child exists at index 2.
        frame();
        // the last two markers mark what is highlighted, and every marker is dropped from the line
        Spanned line = (Spanned) ((TextView) list.getChildAt(2).findViewById(R.id.tv_item)).getText();
        assertEquals("每邀请1人再得50云钻", line.toString());
        // The first span found is taken as the highlight and must cover exactly "50".
        Object bold = line.getSpans(0, line.length(), Object.class)[0];
        assertEquals("50", line.subSequence(line.getSpanStart(bold), line.getSpanEnd(bold)).toString());

        invite.findViewById(R.id.invitation_tv_rule).performClick();
        assertTrue(nextStarted().getStringExtra("ClickUrl").endsWith("/index/about/invite_help.html"));

        invite.findViewById(R.id.invitation_tv_invited).performClick();
        InviteListActivity invited = start(InviteListActivity.class, nextStarted());
        ListView rows = invited.findViewById(R.id.invite_list);
        // Footers are subtracted because ListView counts them; one invited user, 10006, is
        // expected.
        waitUntil(() -> rows.getCount() - rows.getFooterViewsCount() == 1);
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.user_name);
        assertEquals("小雨", name.getText().toString());
        // An item click at position 0 must start that invitee's home page, with 10006 as userId.
        rows.performItemClick(null, 0, 0);
        assertEquals("10006", nextStarted().getStringExtra("userId"));
    }
}
