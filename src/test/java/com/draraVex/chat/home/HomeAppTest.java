/*
 * Gives the home-area tests view lookups by shown text instead of by id, and a row counter that
 * works for both ListView and RecyclerView. It also fires a pull-to-refresh and delivers an
 * activity result without real gestures or a second running screen. Lookups call frame() first,
 * and taps and answers call idle() after, so each helper leaves the UI settled for the next
 * assertion.
 */
package com.draraVex.chat.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.draraVex.chat.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Helpers shared by the home / dynamics / ranks / home-page tests. */
abstract class HomeAppTest extends AppTest {

    /** The first shown TextView under root whose text is exactly text. */
    static TextView byText(View root, String text) {
        // Searches depth-first, parent before children, so the first match in layout order wins.
        // contentEquals compares against any CharSequence, styled text included, and isShown()
        // passes over views that are hidden or sit inside a hidden parent.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = byText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static boolean has(View root, String text) {
        frame();
        return byText(root, text) != null;
    }

    /** Taps the view that shows text, or the nearest enclosing one that takes taps (a row); it must be laid out. */
    static void tap(View root, String text) {
        frame();
        View v = byText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && v != root) v = (View) v.getParent();
        assertTrue(text + " is not laid out", v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        idle();
    }

    /** The view of the main screen's tab fragment of that type. */
    static View tab(FragmentActivity a, Class<? extends Fragment> type) {
        // Takes the first fragment of that type in the activity's fragment manager and returns its
        // view, which is null if the fragment has no view yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View dialogRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }

    static int count(View listOrRecycler) {
        if (listOrRecycler instanceof AbsListView) {
            Adapter a = ((AbsListView) listOrRecycler).getAdapter();
            // Counting the wrapped adapter leaves out header and footer rows. Any view that is not
            // an AbsListView is cast to RecyclerView, so other view types fail with a
            // ClassCastException.
            if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
            return a == null ? 0 : a.getCount();
        }
        android.support.v7.widget.RecyclerView.Adapter<?> a = ((android.support.v7.widget.RecyclerView) listOrRecycler).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /** A pull-to-refresh gesture: what SwipeRefreshLayout does when the user lets go past the trigger. */
    static void pull(SwipeRefreshLayout refresh) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            // setRefreshing(true) shows the spinner but does not call the listener, so the
            // listener is read from the private field and called by hand. A renamed field fails as
            // an AssertionError, and an unset listener fails with a NullPointerException.
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a started-for-result screen's answer back to the activity that started it. */
    static void answer(Activity from, Intent started, int resultCode, Intent data) {
        // Robolectric matches the started intent to the request it answers, so this must be the
        // intent that waitForStart returned.
        shadowOf(from).receiveResult(started, resultCode, data);
        idle();
    }
}
