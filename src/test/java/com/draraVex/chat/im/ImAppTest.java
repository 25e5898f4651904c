/*
 * Test base for the IM screens, built on AppTest. It opens a chat through NimUIKit and picks up
 * the started screen, fills and sends the chat input, taps views by the text they show, and reads
 * a list's rows as strings. rows lays a list out at a fixed size, then flattens each child's
 * visible texts through texts, so assertions can compare plain strings.
 */
package com.draraVex.chat.im;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.im.uikit.business.session.activity.P2PMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * AppTest plus the IM screens' needs: started screens collected by class and reading what a list shows.
 */
abstract class ImAppTest extends AppTest {

    /** The chat with account, opened the way the app opens it. */
    protected P2PMessageActivity openChat(String account) {
        // follow picks up the activity this UIKit call started, so the chat is built from the same
        // intent the app itself would send.
        NimUIKit.startP2PSession(app, account);
        return follow(P2PMessageActivity.class);
    }

    /** Types text into the chat's input box and taps send. */
    protected static void send(P2PMessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.im_input_edit)).setText(text);
        click(chat.findViewById(R.id.im_input_send));
    }

    /** Taps the row or button showing this text (the nearest clickable view holding it). */
    protected static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs the parents until a clickable view is found. If none is clickable, the loop stops
        // at the topmost View, and that view gets the click.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** The texts of the list's visible rows, top to bottom, after laying the list out. */
    protected static List<String> rows(ViewGroup list) {
        // An exact 1080 by 4000 measure and layout make the list create its row children even when
        // it was never drawn. Only rows that fit in those 4000 pixels are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            // trim drops the space that texts appends after each text, so a row holding "a" and
            // "b" reads "a b".
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void texts(View v, StringBuilder out) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, so no double spaces appear. Buttons and EditTexts are
        // TextViews, so their text counts too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

}
