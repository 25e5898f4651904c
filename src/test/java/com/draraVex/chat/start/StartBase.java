/*
 * Gives start-up screen tests what a fresh app process would give, then offers helpers that seed
 * the stub server, drive the splash and fill in or lay out views. Before each test, freshProcess
 * points the permission helpers' static Context fields at this test's application and clears the
 * invite state, so nothing carries over from an earlier test. Server state is changed only while
 * holding the lock on server.state(). codeOnlyAfterTheCaptcha chains these helpers: it switches
 * code verification on, lets the splash save the config, then opens a screen and checks that no
 * SMS code exists until the captcha passes.
 */
package com.draraVex.chat.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.controller.user.manager.UserManager;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.main.CoverActivity;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.uikit.editor.CaiEditText;
import com.netease.nis.captcha.Captcha;

import org.junit.Before;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * AppTest plus what a fresh app process gives on Android: the permission helpers' cached context
 * is this test's application and the invite code is unset.
 */
public abstract class StartBase extends AppTest {
    @Before
    public void freshProcess() throws Exception {
        // Reflection reaches every field typed exactly Context in both classes. set(null, app)
        // works only on static fields, so an instance field of that type would make set throw.
        for (Class<?> c : new Class<?>[]{PermissionHelper.class, AbsPermissionResultCallBack.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == Context.class) {
                    f.setAccessible(true);
                    f.set(null, app);
                }
            }
        }
        // The invite code and result are reset on every run, because an earlier test in the same
        // JVM could have set them.
        UserManager.setInviteCode("");
        UserManager.setInviteResult(false);
    }

    /** The user has seen today's ad, so the main screen goes on to the teen-mode check. */
    protected void adSeen(int userId) {
        // The stub server's state is shared, so writes to it hold the same monitor the other
        // helpers use.
        synchronized (server.state()) {
            // The date is formatted as yyyy-MM-dd in the JVM's default time zone, so it matches
            // "today" only if the app reads the same zone.
            server.user(userId).ad_day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
    }

    /** As every start does after the first: the splash saves the server's base config (the captcha switches). */
    protected void baseConfigFetched() {
        // Setting the "first" flag false makes the splash take the path of a repeat start. The
        // wait then ends as soon as base_config_info is a non-empty preference, which shows the
        // config was saved.
        SPUtils.saveLoginBoolean(app, "first", false);
        start(CoverActivity.class);
        waitUntil(() -> !SPUtils.getString(app, "base_config_info", "").isEmpty());
    }

    /** With the code switch on, the screen's send button runs the captcha first: no SMS code until the check passes. */
    protected void codeOnlyAfterTheCaptcha(Class<? extends Activity> screen, int phoneId, int sendId, String phone) {
        synchronized (server.state()) {
            // The switch is set before baseConfigFetched, so the config the splash saves already
            // carries it.
            server.state().conf.is_code_verify = "1";
        }
        baseConfigFetched();
        Activity a = start(screen);
        type(a, phoneId, phone);
        click(a, sendId);   // the check is closed unvalidated: nothing is sent
        // settle lets the closed check finish its work before the server is asked for a code.
        settle();
        assertNull(server.smsCode(phone));

        // The next captcha check succeeds with this token, so the second tap can go through.
        Captcha.passNextCheck("captcha-ok");
        click(a, sendId);
        // The send button turning disabled shows the request was accepted, and only then is the
        // server's code read.
        waitUntil(() -> !a.findViewById(sendId).isEnabled());
        assertNotNull(server.smsCode(phone));
    }

    protected static void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    protected static void type(View v, String text) {
        // A CaiEditText is unwrapped to its inner EditText. Any other view must itself be an
        // EditText, or the cast throws ClassCastException.
        EditText e = v instanceof CaiEditText ? ((CaiEditText) v).getEditText() : (EditText) v;
        e.setText(text);
        idle();
    }

    /** Lays out a list that no window has measured yet, so its rows exist. */
    protected static void layOut(View v) {
        // The view is measured at exactly 1080 by 1920 pixels and laid out at that size, so the
        // adapter builds its rows; idle then runs what that layout posted.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        idle();
    }

    protected State.User user(int id) {
        return server.user(id);
    }
}
