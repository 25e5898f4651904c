/*
 * Web page screen that loads a fixed URL from ConstUrl through getUrl. It shows the title set in
 * onCreate and ignores page titles reported by the web view.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;

import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.view.base.BaseWebViewActivity;

/**
 * 官方微信: the official WeChat account page.
 */
public class OfficialAccountsActivity extends BaseWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("官方微信");
    }

    @Override
    protected String getUrl() {
        return ConstUrl.USER_OFFICIAL_WECHAT_URL;
    }

    @Override
    protected void onPageTitle(String title) {
        // Keeps the fixed title.
    }
}
