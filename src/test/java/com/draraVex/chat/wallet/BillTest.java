/*
 * Checks the bill list screen against transactions written straight into the server state. open
 * signs in user 10004, records one recharge and the given number of gifts to user 10001, starts
 * the screen with the type extra and waits for the first rows. bills counts only data rows, and
 * rowText builds a row from the adapter to read one of its texts.
 */
package com.draraVex.chat.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.view.settings.BillActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Bill details (BillActivity) with its filter sheet, the recharge record and paging. */
public class BillTest extends WalletBase {

    private BillActivity open(int type, int gifts) {
        signIn(10004);
        synchronized (server.state()) {
            // Written under the state lock before the screen starts, so the first load already
            // sees them; the recharge shows as +60 and each gift as -10 in the rows checked below.
            server.state().move("recharge", 0, 10004, 0, 60, 1, 1);
            for (int i = 0; i < gifts; i++) server.state().move("gift", 10004, 10001, 10, 6, 1, 1);
        }
        BillActivity a = start(BillActivity.class, new Intent(app, BillActivity.class).putExtra("type", type));
        waitUntil(() -> bills(a) > 0);
        return a;
    }

    private static ListView list(BillActivity a) {
        return (ListView) a.findViewById(R.id.bill_list);
    }

    private static int bills(BillActivity a) {
        // Header and footer views are subtracted so that only bill rows are counted.
        return list(a).getCount() - list(a).getHeaderViewsCount() - list(a).getFooterViewsCount();
    }

    private static String rowText(BillActivity a, int position, int id) {
        // Building the row through the adapter reads any position, whether or not it is laid out
        // on screen.
        View row = list(a).getAdapter().getView(position, null, list(a));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void billsShowEveryKindAndFilter() {
        BillActivity a = open(0, 1);
        // The gift, recorded after the recharge, comes first in the list.
        assertEquals(2, bills(a));
        assertEquals("礼物支出给小美", rowText(a, 0, R.id.bill_name));
        assertEquals("-10云钻", rowText(a, 0, R.id.bill_item));
        assertEquals("充值", rowText(a, 1, R.id.bill_name));
        assertEquals("+60云钻", rowText(a, 1, R.id.bill_item));

        click(a, R.id.right_title_main);
        frame();   // lays the sheet out
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.selector_layout);
        View recharge = null;
        int choices = 0;
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View v = sheet.getChildAt(i);
            if (!(v instanceof TextView)) continue;
            choices++;
            // Every text option must have a nonzero size once the sheet is laid out; ten such
            // options are expected.
            assertTrue(((TextView) v).getText() + " has no width", v.getWidth() > 0 && v.getHeight() > 0);
            if ("充值账单".contentEquals(((TextView) v).getText())) recharge = v;
        }
        assertEquals(10, choices);
        recharge.performClick();
        assertEquals(0, bills(a));   // the old filter's rows leave the list at once
        waitUntil(() -> bills(a) == 1);
        assertEquals("充值", rowText(a, 0, R.id.bill_name));
    }

    @Test
    public void aFilterPickedWhileAnotherLoadsShowsOnlyItsOwnBills() {
        BillActivity a = open(0, 1);
        click(a, R.id.right_title_main);
        frame();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.selector_layout);
        // The gift filter is picked while the recharge load is still running; once all responses
        // arrive, only gift rows may remain.
        findText(sheet, "充值账单").performClick();
        findText(sheet, "礼物账单").performClick();
        settle();
        assertEquals(1, bills(a));
        assertEquals("礼物支出给小美", rowText(a, 0, R.id.bill_name));
    }

    @Test
    public void rechargeRecordShowsOnlyRecharges() {
        // Type 2 titles the screen as the recharge record and lists only the recharge.
        BillActivity a = open(2, 1);
        assertEquals("充值记录", text(a, R.id.center_text));
        assertEquals(1, bills(a));
        assertEquals("+60云钻", rowText(a, 0, R.id.bill_item));
    }

    @Test
    public void reachingTheLastRowLoadsTheNextPage() {
        BillActivity a = open(0, 11);   // 12 bills: pages of 10 and 2
        // Selecting row 9, the last of the first page of 10, and laying out reaches the end of the
        // list, which must load the second page of 2.
        list(a).setSelection(9);
        layout(a);
        waitUntil(() -> bills(a) == 12);
    }
}
