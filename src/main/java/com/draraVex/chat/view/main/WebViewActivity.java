/*
 * Opens a web page through BaseWebViewActivity and keeps the title bar on a title the caller
 * supplies. forward puts the URL and the title into the intent. onCreate reads the title, and
 * onPageTitle then drops the titles the page reports whenever a fixed title exists.
 */
package com.draraVex.chat.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.draraVex.chat.view.base.BaseWebViewActivity;

/**
 * A web page with a fixed title given by the caller.
 */
public class WebViewActivity extends BaseWebViewActivity {

    /**
     * Intent key for the fixed title; the URL goes under the base class's EXTRA_URL.
     */
    private static final String EXTRA_TITLE = "title";

    private String mFixedTitle;

    public static void forward(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so any onPageTitle call made from the base setup already
        // sees the fixed title.
        mFixedTitle = getIntent().getStringExtra(EXTRA_TITLE);
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(mFixedTitle)) {
            setTitleName(mFixedTitle);
        }
    }

    @Override
    protected void onPageTitle(String title) {
        // A null or empty fixed title lets the page's own title through; otherwise the page title
        // is ignored.
        if (TextUtils.isEmpty(mFixedTitle)) {
            super.onPageTitle(title);
        }
    }
}
