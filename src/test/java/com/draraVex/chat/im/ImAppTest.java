package com.draraVex.chat.im;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.im.uikit.business.session.activity.P2PMessageActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * AppTest plus the IM screens' needs: started screens collected by class and reading what a list shows.
 */
abstract class ImAppTest extends AppTest {
    private final List<Intent> mStarted = new ArrayList<>();

    /** The first start (so far) of that screen, or null. */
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

    /** Waits for the app to start that screen and runs it. */
    protected <T extends Activity> T follow(Class<T> type) {
        waitUntil(() -> started(type) != null);
        Intent i = started(type);
        mStarted.remove(i);
        return start(type, i);
    }

    /** The chat with account, opened the way the app opens it. */
    protected P2PMessageActivity openChat(String account) {
        NimUIKit.startP2PSession(app, account);
        return follow(P2PMessageActivity.class);
    }

    /** Types text into the chat's input box and taps send. */
    protected static void send(P2PMessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.im_input_edit)).setText(text);
        click(chat.findViewById(R.id.im_input_send));
    }

    protected static void click(View v) {
        assertNotNull(v);
        v.performClick();
        idle();
    }

    /** Taps the row or button showing this text (the nearest clickable view holding it). */
    protected static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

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

    /** The texts of the list's visible rows, top to bottom, after laying the list out. */
    protected static List<String> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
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
}
