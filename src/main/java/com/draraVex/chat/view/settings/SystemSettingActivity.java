/*
 * Settings screen where every row tap goes through one onClick, which either opens another screen
 * or runs an action in place. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so a KidEvent posted while it is alive closes it. Two confirmation dialogs are kept
 * in fields so their button listeners and onDestroy can dismiss them. Confirming the cache clear
 * wipes the cache and resets the size label. Confirming the chat clear wipes the message database
 * and posts an unread count of 0. Logout publishes an empty BaseUserInfo and then finishes.
 */
package com.draraVex.chat.view.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.KidEvent;
import com.draraVex.chat.controller.eventBus.UnReadCountEvent;
import com.draraVex.chat.controller.settings.manager.DataCleanManager;
import com.draraVex.chat.controller.user.manager.UserManager;
import com.draraVex.chat.model.user.bean.BaseUserInfo;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.main.KidModelActivity;

import de.greenrobot.event.EventBus;

/**
 * 系统设置页面
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    private View mBindPhoneView;
    private View mSystem_setting_guard;
    private View mBlackListView;
    private View mClearChatView;
    private View mCleanDataView;
    private View mAboutView;
    private View mRlMessageNotice;
    private TextView mCleanDataTextView;
    /**
     * Rebuilt on every tap of the clean-data row and kept in this field so its own listeners and
     * onDestroy can reach the instance currently showing.
     */
    private BaseMessageDialog mCleanDialog;

    private BaseMessageDialog mMessageDialog;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setTitleName("设置");
        setContentView(R.layout.activity_system_setting);

        // Pairs with the unregister in onDestroy; without this line onEventMainThread is never
        // called and a KidEvent would not close the screen.
        EventBus.getDefault().register(this);
        initView();
    }

    private TextView mBindPhoneTextView;
    private View mLogoutView;

    private void initView() {
        mBindPhoneView = findViewById(R.id.system_setting_bind_phone);
        mSystem_setting_guard = findViewById(R.id.system_setting_guard);
        mBlackListView = findViewById(R.id.system_setting_blacklist);
        mClearChatView = findViewById(R.id.system_setting_clear_chat);
        mCleanDataView = findViewById(R.id.system_setting_clean_data);
        mAboutView = findViewById(R.id.system_setting_about);
        mLogoutView = findViewById(R.id.system_setting_logout);
        mRlMessageNotice = findViewById(R.id.rl_message_notice);

        mBindPhoneTextView = (TextView) findViewById(R.id.system_setting_bind_phone_text);
        mCleanDataTextView = (TextView) findViewById(R.id.system_setting_clean_data_text);
        // Reading the cache size may throw; the exception is swallowed, so the label keeps
        // whatever text the layout gives it.
        try {
            mCleanDataTextView.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {

        }

        mBindPhoneView.setOnClickListener(this);
        mSystem_setting_guard.setOnClickListener(this);
        mBlackListView.setOnClickListener(this);
        mCleanDataView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mLogoutView.setOnClickListener(this);
        mClearChatView.setOnClickListener(this);
        mRlMessageNotice.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in initView; a click from any other
        // view matches no branch and does nothing.
        if (view == mBindPhoneView) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivity(intent);
        } else if (view == mBlackListView) {
            Intent intent = new Intent(this, BlackListActivity.class);
            startActivity(intent);
        } else if (view == mCleanDataView) {
            mCleanDialog = new BaseMessageDialog.Builder(this).setMessage("是否删除" + getString(R.string.app_name) + "数据？").setNegative("取消").setNegativeButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCleanDialog.dismiss();
                }
            }).setPositiveButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCleanDialog.dismiss();
                    // The label is set to "0M" directly after clearing instead of measuring the
                    // cache size again.
                    DataCleanManager.clearAllCache(SystemSettingActivity.this);
                    mCleanDataTextView.setText("0M");
                }
            }).build();
            mCleanDialog.show();

        } else if (view == mAboutView) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (view == mLogoutView) {
            // Logout here only passes a freshly built, empty BaseUserInfo to UserManager's change
            // notification and then closes this screen.
            UserManager.getInstance().notifyUserInfoChanged(new BaseUserInfo());
            finish();
        } else if (view == mClearChatView) {
            showLeaveMessage();
        } else if (view == mRlMessageNotice) {
            Intent intent = new Intent(this, NewMessageNoticeActivity.class);
            startActivity(intent);
        } else if (view == mSystem_setting_guard) {
            Intent intent = new Intent(this, KidModelActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 清空消息
     */
    public void showLeaveMessage() {
        mMessageDialog = new BaseMessageDialog.Builder(this).setMessage("是否确认清空？").setCancelable(true).setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The database is wiped before the toast and the event, so the main screen hears
                // about a zero count only after the records are gone.
                NIMClient.getService(MsgService.class).clearMsgDatabase(true);
                MaleToast.showMessage(SystemSettingActivity.this, "清空聊天记录成功");
                //发送消息给主页面，实现消息清空
                EventBus.getDefault().post(new UnReadCountEvent(0));
                mMessageDialog.dismiss();
            }
        }).setNegative("取消").setNegativeButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mMessageDialog.dismiss();
            }
        }).build();
        mMessageDialog.show();
    }

    /**
     * 收到KidEvent时关闭当前页面
     */
    public void onEventMainThread(KidEvent kidEvent) {
        // EventBus calls onEventMainThread methods on the main thread, so finish() is called from
        // the UI thread here.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops KidEvent deliveries to an activity that is already destroyed.
        EventBus.getDefault().unregister(this);
        // A dialog still showing when the activity goes away is dismissed here so it does not
        // outlive its window.
        if (mCleanDialog != null && mCleanDialog.isShowing()) {
            mCleanDialog.dismiss();
        } else if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
        }
    }
}
