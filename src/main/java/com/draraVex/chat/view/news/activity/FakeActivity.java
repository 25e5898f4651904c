/*
 * Opens a one-to-one chat when a notification is tapped: reads the IMMessage list stored under the
 * notification-content extra, starts a P2P session with the first message's sender, and finishes
 * at once without a layout; a missing or empty list just finishes.
 */
package com.draraVex.chat.view.news.activity;

import android.app.Activity;
import android.os.Bundle;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.draraVex.chat.im.uikit.api.NimUIKit;

import java.util.ArrayList;

// 后台程序点击消息接收自定义的通知消息时跳转
    public class FakeActivity extends Activity {
       @Override
       protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if (messages != null && messages.size() > 0) {
                NimUIKit.startP2PSession(this, messages.get(0).getFromAccount());
            }
            finish();
        }
    }
