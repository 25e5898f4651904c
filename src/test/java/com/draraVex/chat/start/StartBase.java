package com.draraVex.chat.start;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.controller.user.manager.UserManager;
import com.draraVex.chat.stub.server.State;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.uikit.editor.CaiEditText;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * AppTest plus what a fresh app process gives on Android: the permission helpers' cached context
 * is this test's application and the invite code is unset.
 */
public abstract class StartBase extends AppTest {
    private final List<Intent> mStarted = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{PermissionHelper.class, AbsPermissionResultCallBack.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == Context.class) {
                    f.setAccessible(true);
                    f.set(null, app);
                }
            }
        }
        UserManager.setInviteCode("");
        UserManager.setInviteResult(false);
    }

    /** The first screen start (so far) for that class, or null; starts stay listed once seen. */
    protected Intent started(Class<? extends Activity> type) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            mStarted.add(i);
        }
        for (Intent i : mStarted) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Waits for the app to start that screen, then runs it. */
    protected <T extends Activity> T follow(Class<T> type) {
        waitUntil(() -> started(type) != null);
        Intent i = started(type);
        mStarted.remove(i);
        return start(type, i);
    }

    /** The newest dialog of that class that is showing, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return (T) shown.get(i);
            }
        }
        return null;
    }

    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitUntil(() -> dialog(type) != null);
        return dialog(type);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** The user has seen today's ad, so the main screen goes on to the teen-mode check. */
    protected void adSeen(int userId) {
        synchronized (server.state()) {
            server.user(userId).ad_day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
    }

    protected static void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    protected static void type(View v, String text) {
        EditText e = v instanceof CaiEditText ? ((CaiEditText) v).getEditText() : (EditText) v;
        e.setText(text);
        idle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void click(View v) {
        assertNotNull(v);
        v.performClick();
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view under root showing exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Lays out a list that no window has measured yet, so its rows exist. */
    protected static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        idle();
    }

    protected State.User user(int id) {
        return server.user(id);
    }
}
