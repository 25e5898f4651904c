/*
 * Provides shared helpers on top of AppTest for RecyclerView screens and for the payment SDKs.
 * row() and rowText() force a layout first, because view holders exist only for rows that have
 * been laid out. awaitServer polls the server's state without pumping the app, so a test can
 * change the server before the app sees an answer. The WeChat helpers register the WeChat package
 * with Robolectric. They also replay a payment response into WXPayEntryActivity through the SDK's
 * own send path, so the app's real handler runs.
 */
package com.draraVex.chat.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draraVex.chat.AppTest;
import com.draraVex.chat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

/** Helpers shared by the wallet, anchor and member tests. */
public abstract class WalletBase extends AppTest {

    /**
     * Waits for the server's side without running the app's main looper, so the app has not yet
     * seen the answer (e.g. the provider marks an order paid before the payment SDK returns).
     */
    protected static void awaitServer(java.util.function.BooleanSupplier condition) {
        // Polls every 10 ms for up to 20 s. An interrupt sets the flag again and polling goes on
        // until the condition holds or the deadline passes.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("server condition not met in 20 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lays the screen out again, so list rows added since the last frame exist. */
    protected static void layout(Activity a) {
        // Measures and lays out at the window's current size with EXACTLY specs. This makes the
        // RecyclerView bind holders for newly added items without a frame being drawn.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    protected static View row(Activity a, int listId, int position) {
        layout(a);
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so a
        // row that is off-screen or not loaded yet ends in a NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rows(Activity a, int listId) {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        // A list with no adapter counts as 0 rows. That lets waitUntil start polling before the
        // screen has set its adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String rowText(Activity a, int listId, int position, int textId) {
        return ((TextView) row(a, listId, position).findViewById(textId)).getText().toString();
    }

    /** The phone has WeChat installed (its package is present). */
    protected void installWeChat() {
        // Registers the com.tencent.mm package with Robolectric's package manager, so package
        // lookups by that name find it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WeChat returns a payment result to the app's WXPayEntryActivity, as its SDK channel sends it. */
    protected void wechatPayResult(int errCode) {
        // Builds the response the way WeChat's SDK carries it: PayResp written into a bundle with
        // the token key, then delivered by MMessageActV2 to WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        android.content.Intent sent;
        // send starts an activity, so the loop skips recorded intents until one targets
        // WXPayEntryActivity. The screen is then started with that intent so that its handler sees
        // the response. If no such intent is found, sent is null when it reaches start().
        do {
            sent = nextStarted();
        } while (sent != null && (sent.getComponent() == null
                || !WXPayEntryActivity.class.getName().equals(sent.getComponent().getClassName())));
        start(WXPayEntryActivity.class, sent);
    }
}
