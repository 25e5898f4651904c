/*
 * Checks the withdraw screen for user 10001 and the two account-binding screens it opens, against
 * the server's user record. open() sets income_coin under the state lock before the screen loads.
 * It then waits for the two-row price list and lays the screen out. A bound account comes back to
 * the withdraw screen through startActivityForResult and receiveResult. Saved accounts are checked
 * in accounts, keyed by method: "1" Alipay, "2" WeChat, "3" bank card, as the tests bind them.
 * ShareSDK.completeNextAuth arms the stub's next WeChat authorisation.
 */
package com.draraVex.chat.wallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.draraVex.chat.R;
import com.draraVex.chat.view.settings.BindAccountActivity;
import com.draraVex.chat.view.settings.BindBankCardAccountActivity;
import com.draraVex.chat.view.settings.WithdrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;

/** Jobs 9.4-9.7: withdraw (WithdrawActivity) and the payout accounts it binds. */
public class WithdrawTest extends WalletBase {

    /**
     * income_coin must be set before the screen starts, because the screen shows the value the
     * server holds when it loads. layout() then makes the price rows reachable.
     */
    private WithdrawActivity open(int incomeCoin) {
        signIn(10001);
        synchronized (server.state()) {
            server.user(10001).income_coin = incomeCoin;
        }
        WithdrawActivity a = start(WithdrawActivity.class);
        waitUntil(() -> rows(a, R.id.listview) == 2);
        layout(a);
        return a;
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void bindAlipayThenWithdrawToIt() {
        WithdrawActivity w = open(300);
        // 300 income coins show as 30.00 yuan, so 10 coins make one yuan.
        assertEquals("30.00", text(w, R.id.withdraw_amount));
        assertEquals("10元", rowText(w, R.id.listview, 0, R.id.tv_price));

        click(w, R.id.withdraw_account);
        // The binding screen is started for a result, and Robolectric only records it. The test
        // starts the screen itself from that intent.
        Intent bind = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
        BindAccountActivity b = start(BindAccountActivity.class, bind);
        // Confirm is disabled while the name and account fields are empty.
        assertFalse(b.findViewById(R.id.bind_account_confirm_button).isEnabled());
        type(b, R.id.bind_account_name, "王芳");
        type(b, R.id.bind_account_account, "wf@example.com");
        click(b, R.id.bind_account_confirm_button);
        waitUntil(b::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertArrayEquals(new String[]{"王芳", "wf@example.com"}, server.user(10001).accounts.get("1"));

        // Delivering the OK result to the withdraw screen makes it reload and show the newly bound
        // account.
        shadowOf(w).receiveResult(bind, Activity.RESULT_OK, null);
        waitUntil(() -> text(w, R.id.withdraw_account).equals("wf@example.com"));

        // Picks Alipay and confirms. Row 0's 10 yuan is 100 coins, so income falls from 300 to
        // 200.
        click(w, R.id.withdraw_account_layout_al);
        click(w, R.id.withdraw_confirm_button);
        waitUntil(w::isFinishing);
        assertEquals("提现成功", toast());
        assertEquals(200, server.user(10001).income_coin);
    }

    @Test
    public void withdrawRefusals() {
        // 50 coins are 5 yuan, below the 10-yuan price in row 0. The refusals come in order: no
        // method chosen, no bound account, then low balance.
        WithdrawActivity w = open(50);
        click(w, R.id.withdraw_confirm_button);
        assertEquals("请选中提现方式！", toast());

        click(w, R.id.withdraw_account_layout_yhk);
        click(w, R.id.withdraw_confirm_button);
        waitUntil(() -> "请先绑定提现账户".equals(toast()));

        // Binds a bank card directly on the server, so the next confirm gets past the account
        // check and reaches the balance check.
        synchronized (server.state()) {
            server.user(10001).accounts.put("3", new String[]{"王芳", "6222"});
        }
        click(w, R.id.withdraw_confirm_button);
        waitUntil(() -> "可提现余额不足".equals(toast()));
        assertFalse(w.isFinishing());
        assertEquals(50, server.user(10001).income_coin);
    }

    @Test
    public void methodsSwitchedOffByTheServerAreHidden() {
        synchronized (server.state()) {
            // A withdraw value of "0" hides all three method layouts. The tip text still comes
            // from the server config.
            server.state().conf.withdraw = "0";
        }
        WithdrawActivity w = open(300);
        assertEquals(View.GONE, w.findViewById(R.id.withdraw_account_layout_al).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.withdraw_account_layout_wx).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.withdraw_account_layout_yhk).getVisibility());
        assertEquals("每日可提现一次，1-3个工作日到账", text(w, R.id.tv_tixian_tip));
    }

    @Test
    public void bankCardIsTrimmedAndShownAgain() {
        signIn(10001);
        BindBankCardAccountActivity b = start(BindBankCardAccountActivity.class);
        // Both fields are padded. The server receives them trimmed, with the card's inner space
        // kept.
        type(b, R.id.bind_account_name, " 王芳 ");
        type(b, R.id.bind_bankcard_account, " 6222 0000 ");
        click(b, R.id.bind_account_confirm_button);
        waitUntil(b::isFinishing);
        assertArrayEquals(new String[]{"王芳", "6222 0000"}, server.user(10001).accounts.get("3"));

        // A fresh screen loads the saved card and fills both fields, which enables confirm.
        BindBankCardAccountActivity again = start(BindBankCardAccountActivity.class);
        waitUntil(() -> text(again, R.id.bind_bankcard_account).equals("6222 0000"));
        assertEquals("王芳", text(again, R.id.bind_account_name));
        assertTrue(again.findViewById(R.id.bind_account_confirm_button).isEnabled());
    }

    @Test
    public void bindWeChatThroughShareSdk() {
        WithdrawActivity w = open(300);
        // Without WeChat installed, the click stops at a toast before any authorisation is tried.
        click(w, R.id.withdraw_account_wx);
        assertEquals("未安装微信", toast());

        installWeChat();
        click(w, R.id.withdraw_account_wx);
        // An unarmed authorisation fails. The progress dialog must be closed and no WeChat account
        // saved.
        assertEquals("授权失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(server.user(10001).accounts.containsKey("2"));

        // Arms one successful authorisation with a nickname, an empty icon and an openid. The
        // bound account is saved as nickname and openid.
        ShareSDK.completeNextAuth("芳芳", "", "openid-1");
        click(w, R.id.withdraw_account_wx);
        waitUntil(() -> "绑定成功".equals(toast()));
        assertEquals("芳芳", text(w, R.id.withdraw_account_wx));
        assertArrayEquals(new String[]{"芳芳", "openid-1"}, server.user(10001).accounts.get("2"));
    }
}
