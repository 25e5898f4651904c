/*
 * Checks where JumpUtils.jump sends the user for each link type and keyword, and how the
 * permission helper screens handle a denial. Link tests go through jump(), which starts the main
 * screen once per test and drains the screens it opens at startup. It then runs the link and
 * returns the next started intent, or null when the link only showed a toast or a dialog. Targets
 * depend on the signed-in user, so signIn must come before the first jump. The permission tests
 * feed denial results straight into onRequestPermissionsResult of the helper screen.
 */
package com.draraVex.chat.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseWebViewActivity;
import com.draraVex.chat.view.base.utils.view.WeChatAccountsDialog;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.main.utils.JumpUtils;
import com.draraVex.chat.view.settings.BeAnchorActivity;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;
import com.draraVex.chat.view.settings.InvitationActivity;
import com.draraVex.chat.view.settings.MemberActivity;
import com.draraVex.chat.view.settings.PreSelfieActivity;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionDeniedActivity;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.base.base.permission.PermissionHelperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Links from ads, banners and pushes (JumpUtils), and the permission helper screens. */
public class DeepLinkTest extends StartBase {

    /**
     * Created lazily by the first jump of a test and then reused, so every later jump in that test
     * runs on the same main screen.
     */
    private MainActivity mMain;

    /** Runs a link the way the main screen's ad popup does, and returns the screen it opened. */
    private Intent jump(int type, String url) {
        // Only the first jump builds main; it reads the signed-in user id from preferences, so
        // signIn must already have run.
        if (mMain == null) {
            adSeen(SPUtils.getInt(app, "zb_user_id"));
            mMain = start(MainActivity.class);
            settle();
            // Stops at null, which leaves the queue of started intents empty for the intent the
            // link produces.
            while (nextStarted() != null) {
                // startup screens are not what the link opened
            }
        }
        JumpUtils.jump(type, url, mMain);
        // Lets posted work run so that a start made asynchronously is queued before it is read.
        idle();
        return nextStarted();
    }

    private static String target(Intent i) {
        // Returns null for null, so an assertion can compare a jump that opened nothing; a
        // non-null intent must name a component.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void keywordsOpenTheirScreensForAMaleUser() {
        signIn(10004);
        // Type 2 is a keyword link; help opens a web page whose URL depends on the user, here the
        // boy variant for 10004.
        assertEquals(ConstUrl.HELP_URL_BOY, jump(2, "help").getStringExtra("ClickUrl"));
        assertEquals(InvitationActivity.class.getName(), target(jump(2, "invite")));
        assertEquals(CaibeiRechargeActivity.class.getName(), target(jump(2, "rechargeCoin")));
        assertEquals(BeAnchorActivity.class.getName(), target(jump(2, "applyBigCast")));
        assertEquals(PreSelfieActivity.class.getName(), target(jump(2, "auditCamera")));
        assertEquals(MemberActivity.class.getName(), target(jump(2, "member")));
        // Type 1 opens the given URL unchanged in the web view screen.
        Intent web = jump(1, "https://help.example/");
        assertEquals(BaseWebViewActivity.class.getName(), target(web));
        assertEquals("https://help.example/", web.getStringExtra("ClickUrl"));
    }

    @Test
    public void keywordsFollowTheUsersGenderAnchorAndAccountType() {
        signIn(10001);
        // User 10001 gets the girl help URL; applyBigCast opens nothing and shows a toast instead,
        // and member opens nothing.
        assertEquals(ConstUrl.HELP_URL_GIRL, jump(2, "help").getStringExtra("ClickUrl"));
        assertNull(jump(2, "applyBigCast"));
        assertEquals("您已经是主播了", toast());
        assertNull(jump(2, "member"));
        // Setting zb_type to 2 makes help open the special URL instead of the gender-based one.
        SPUtils.saveInt(app, "zb_type", 2);
        assertEquals(ConstUrl.HELP_URL_SPECIAL, jump(2, "help").getStringExtra("ClickUrl"));
    }

    @Test
    public void qqGroupNeedsQqAndWeChatAccountIsCopied() {
        signIn(10004);
        // With checkActivities on, starting an intent that no activity handles throws, so the QQ
        // intent fails as it would without QQ installed.
        shadowOf(app).checkActivities(true);
        // Type 3 carries a JSON action; add_qq_group cannot start QQ here, so nothing opens and a
        // toast asks the user to check QQ.
        assertNull(jump(3, "{\"action\":\"add_qq_group\",\"data\":{\"androidKey\":\"k123\"}}"));
        assertEquals("检查是否安装QQ或QQ为最新版本", toast());

        // This action shows a dialog with the account id instead of starting a screen; its copy
        // button puts the bare id on the clipboard.
        assertNull(jump(3, "{\"action\":\"wexinPublic\",\"data\":{\"weixinId\":\"yelian_gzh\"}}"));
        WeChatAccountsDialog account = (WeChatAccountsDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) account.findViewById(R.id.tv_weixin_id)).getText().toString().endsWith("yelian_gzh"));
        click(account.findViewById(R.id.bt_copy));
        assertEquals("yelian_gzh", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板,请打开微信粘贴搜索", toast());
    }

    @Test
    public void refusedPermissionLeadsToTheAppSettings() {
        // An array so the callback can record a grant; it must still be false at the end.
        boolean[] granted = {false};
        PermissionHelper.request(new String[]{Manifest.permission.CAMERA}, new AbsPermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                granted[0] = true;
            }
        });
        // The request starts the helper screen, which asks the system; answering with a denial
        // finishes it.
        PermissionHelperActivity helper = follow(PermissionHelperActivity.class);
        ShadowActivity.PermissionsRequest ask = shadowOf(helper).getLastRequestedPermission();
        helper.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(helper.isFinishing());

        // The denial then opens a screen whose dialog explains the missing camera permission; its
        // positive button opens the app's details in settings and finishes the screen.
        PermissionDeniedActivity denied = follow(PermissionDeniedActivity.class);
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("由于一些必要的权限被拒绝了，相应的功能无法使用！请前往设置中打开相机权限后使用。",
                shadowOf(explain).getMessage().toString());
        click(explain.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(denied.isFinishing());
        assertTrue(!granted[0]);
        // The app details settings action needs a package URI as its data to know which app to
        // show.
        assertNotNull(settings.getData());
    }

    @Test
    public void aRecreatedHelperAndASecondRequestStillReportTheAnswer() {
        // One slot per request; each denial callback writes only its own slot.
        String[] denied = new String[3];
        ask(Manifest.permission.CAMERA, denied, 0);
        // The helper is built from the intent the request started, then recreated before the
        // answer arrives; the denial given to the new instance must still reach the first
        // callback.
        ActivityController<PermissionHelperActivity> helper =
                Robolectric.buildActivity(PermissionHelperActivity.class, waitForStart(PermissionHelperActivity.class)).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(helper.get()).getLastRequestedPermission();
        helper.recreate();   // e.g. a rotation while the system dialog shows
        helper.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.CAMERA, denied[0]);

        // a second request reaches a helper that is still open
        ask(Manifest.permission.RECORD_AUDIO, denied, 1);
        helper = Robolectric.buildActivity(PermissionHelperActivity.class, waitForStart(PermissionHelperActivity.class)).setup();
        ask(Manifest.permission.READ_CONTACTS, denied, 2);
        helper.newIntent(waitForStart(PermissionHelperActivity.class));
        request = shadowOf(helper.get()).getLastRequestedPermission();
        helper.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(denied[1]);
        assertEquals(Manifest.permission.READ_CONTACTS, denied[2]);
    }

    /** Asks for one permission; a denial is written to denied[slot]. */
    private static void ask(String permission, String[] denied, int slot) {
        PermissionHelper.request(new String[]{permission}, new AbsPermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(String... permissions) {
                // Only the first entry is kept because each request here asks for a single
                // permission.
                denied[slot] = permissions[0];
            }
        });
    }
}
