/*
 * Opens the screen named by a notification broadcast's "linkType" and "linkUrl" extras by passing
 * them to JumpUtils.jump.
 */
package com.draraVex.chat.view.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.draraVex.chat.view.main.utils.JumpUtils;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int linkType = intent.getIntExtra("linkType", 0);
        String linkUrl = intent.getStringExtra("linkUrl");
        // A missing "linkType" extra reads as 0, so broadcasts without a type, or with a null or
        // empty URL, open nothing.
        if(!TextUtils.isEmpty(linkUrl) && linkType != 0){
            // A receiver's context is no Activity: the screens it opens need a new task.
            JumpUtils.jump(linkType, linkUrl, new ContextWrapper(context) {
                @Override
                public void startActivity(Intent intent) {
                    super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }
    }

}
