/*
 * Drives the coin-purchase screen for user 10004 against the test server and checks both the
 * balance shown and the server's coin count after each outcome. Each case starts with open(),
 * which waits until both lists hold three rows: three packages, and the payment methods Alipay,
 * WeChat and web payment, at rows 0, 1 and 2. The case then picks a package and a method and
 * confirms. How the payment ends is set by the test. For Alipay, PayTask.answerPaidOnce and
 * server.markPaid set it before the app sees the answer. For WeChat, WalletBase.wechatPayResult
 * sets it. For web payment, the test reads the next started intent. The starting balance is 500
 * coins.
 */
package com.draraVex.chat.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.draraVex.chat.R;
import com.draraVex.chat.view.settings.BillActivity;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;

import org.junit.Test;

/** Buying coins on 购买云钻 (CaibeiRechargeActivity). */
public class RechargeTest extends WalletBase {

    /**
     * Waits for both lists to fill before returning, because row() and rowText() only find rows
     * that the adapters already hold. Cases that change the lists first, such as
     * noPaymentMethodMeansNoPayment, can't use it.
     */
    private CaibeiRechargeActivity open() {
        signIn(10004);
        CaibeiRechargeActivity a = start(CaibeiRechargeActivity.class);
        waitUntil(() -> rows(a, R.id.caibei_recharge_listview) == 3 && rows(a, R.id.payment_listview) == 3);
        return a;
    }

    @Test
    public void alipayPaidCreditsTheChosenPackage() {
        CaibeiRechargeActivity a = open();
        assertEquals("500", text(a, R.id.caibei_recharge_pay));
        assertEquals("支付宝支付", rowText(a, R.id.payment_listview, 0, R.id.tv_payment_name));
        assertEquals("300云钻", rowText(a, R.id.caibei_recharge_listview, 1, R.id.recharge_price));
        // Row 1 is the 300-coin package. The button text changing to 30 yuan confirms that the
        // choice took effect before paying.
        row(a, R.id.caibei_recharge_listview, 1).performClick();
        assertEquals("确认支付30元", text(a, R.id.caibei_recharge_confirm_button));

        a.findViewById(R.id.caibei_recharge_confirm_button).performClick();
        // Uses awaitServer rather than waitUntil, so the app's main looper does not run. The order
        // exists on the server, and the paid answer is armed and the order marked paid before the
        // app handles the payment result.
        awaitServer(() -> server.lastOrder(10004) != 0);
        PayTask.answerPaidOnce();
        server.markPaid(server.lastOrder(10004));

        // The expected balance is 500 + 300 = 800. The screen shows it after reloading, and the
        // server's coin field must match it.
        waitUntil(() -> text(a, R.id.caibei_recharge_pay).equals("800"));
        assertEquals(800, server.user(10004).coin);
    }

    @Test
    public void alipayUnpaidLeavesTheBalance() {
        CaibeiRechargeActivity a = open();
        a.findViewById(R.id.caibei_recharge_confirm_button).performClick();
        awaitServer(() -> server.lastOrder(10004) != 0);
        // Changed under the state's lock because the server reads this state on its own thread
        // while the test runs.
        synchronized (server.state()) {
            server.user(10004).income_coin = 20;   // meanwhile a gift's income arrives
        }

        // Alipay answers unpaid; the screen reloads the balance, which has no coins from the order.
        waitUntil(() -> text(a, R.id.caibei_recharge_pay).equals("520"));
        // The expected 520 is the 500 coins plus the 20 income coins, so the reload counts income
        // too. The order stays unpaid, coin stays at 500, and the unpaid answer shows no toast.
        assertFalse(server.state().orders.get(server.lastOrder(10004)).paid);
        assertEquals(500, server.user(10004).coin);
        assertNull(toast());
    }

    @Test
    public void wechatNeedsTheWeChatApp() {
        CaibeiRechargeActivity a = open();
        // Row 1 is WeChat. installWeChat() is not called here, so the confirm must stop at a
        // toast.
        row(a, R.id.payment_listview, 1).performClick();
        click(a, R.id.caibei_recharge_confirm_button);
        waitUntil(() -> "未安装微信，不能支付".equals(toast()));
    }

    @Test
    public void wechatResultComesBackThroughWXPayEntryActivity() {
        installWeChat();
        CaibeiRechargeActivity a = open();
        row(a, R.id.payment_listview, 1).performClick();
        click(a, R.id.caibei_recharge_confirm_button);
        waitUntil(() -> server.lastOrder(10004) != 0);

        // -2 is WeChat's user-cancel code. The screen toasts 充值取消 and does not change the balance.
        wechatPayResult(-2);
        assertEquals("充值取消", toast());
        assertEquals("500", text(a, R.id.caibei_recharge_pay));

        // The order is marked paid before the success code arrives, so the reload sees it: 500 +
        // 60 = 560. The 60 is the package that was selected without any row being clicked.
        server.markPaid(server.lastOrder(10004));
        wechatPayResult(0);
        assertEquals("充值成功", toast());
        waitUntil(() -> text(a, R.id.caibei_recharge_pay).equals("560"));
    }

    @Test
    public void webPaymentOpensThePaymentPage() {
        CaibeiRechargeActivity a = open();
        row(a, R.id.payment_listview, 2).performClick();
        click(a, R.id.caibei_recharge_confirm_button);
        waitUntil(() -> server.lastOrder(10004) != 0);
        // A one-element array lets the lambda keep the intent it polled, since a lambda can't
        // assign a local variable.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        Intent browser = started[0];
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Web payment opens the server's pay page for this order's id. The order stays unpaid
        // because nothing pays it.
        assertEquals(server.baseHost() + "/pay?order=" + server.lastOrder(10004), browser.getDataString());
        assertFalse(server.state().orders.get(server.lastOrder(10004)).paid);
    }

    @Test
    public void noPaymentMethodMeansNoPayment() {
        // Clears pay_list before the screen starts, so the screen loads no payment methods. The
        // screen is started directly because open() would wait for three rows forever.
        synchronized (server.state()) {
            server.state().lists.get("pay_list").clear();
        }
        signIn(10004);
        CaibeiRechargeActivity a = start(CaibeiRechargeActivity.class);
        waitUntil(() -> "暂无支付方式！".equals(toast()));
        click(a, R.id.caibei_recharge_confirm_button);
        assertEquals("暂无可用支付方式！", toast());
        // lastOrder gives 0 when no order exists, so the refused confirm sent nothing to the
        // server.
        assertEquals(0, server.lastOrder(10004));
    }

    @Test
    public void rechargeRecordOpensTheRechargeBills() {
        CaibeiRechargeActivity a = open();
        a.findViewById(R.id.right_text).performClick();
        Intent bills = nextStarted();
        assertEquals(BillActivity.class.getName(), bills.getComponent().getClassName());
        // The extra type 2 selects the recharge bills in BillActivity.
        assertEquals(2, bills.getIntExtra("type", 0));
    }
}
