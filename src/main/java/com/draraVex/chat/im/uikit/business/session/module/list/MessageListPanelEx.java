/*
 * Shows one session's messages in a RecyclerView backed by a list it shares with MsgAdapter. Every
 * change goes to that list first and is then announced to the adapter. The host feeds it through
 * onIncomingMessage and onMsgSend, which keep only messages of the container's session and skip
 * uuids already shown. It registers with the MessageListPanelHelper singleton on creation and must
 * be removed again through onDestroy, or the helper keeps a reference to it.
 */
package com.draraVex.chat.im.uikit.business.session.module.list;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.helper.MessageListPanelHelper;
import com.draraVex.chat.im.uikit.business.session.module.Container;
import com.draraVex.chat.im.uikit.common.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of one chat. It loads the session's stored messages, appends what is sent and
 * received in this session, empties itself when the history is cleared elsewhere, and offers
 * "copy" on a long press of a text message.
 */
public class MessageListPanelEx {

    private Container container;
    private final View rootView;
    private final boolean recordOnly;
    private final boolean remote;

    private RecyclerView messageListView;
    private LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to MsgAdapter, so every change to it must be followed by a
     * notify call before the next layout.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;
    private AlertDialog menuDialog;

    /**
     * anchor: a message to open at, or null for the newest. recordOnly: a read-only history view.
     * remote: history from the server. With both false the panel is a live chat (session mode).
     */
    public MessageListPanelEx(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        this.rootView = rootView;
        this.recordOnly = recordOnly;
        this.remote = remote;
        init(anchor);
    }

    private void init(IMMessage anchor) {
        messageListView = rootView.findViewById(R.id.im_message_list_view);
        layoutManager = new LinearLayoutManager(container.activity);
        messageListView.setLayoutManager(layoutManager);
        adapter = new MsgAdapter(items);
        adapter.setEventListener(new MsgAdapter.ViewHolderEventListener() {
            @Override
            public boolean onViewHolderLongClick(View clickView, IMMessage item) {
                return showLongClickMenu(item);
            }
        });
        messageListView.setAdapter(adapter);
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch-down collapses the input panel. Returning false lets the
                // list still scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    container.proxy.shouldCollapseInputPanel();
                }
                return false;
            }
        });
        // This registration pairs with the removal in onDestroy.
        MessageListPanelHelper.getInstance().registerObserver(clearMessagesObserver, true);
        loadMessages(anchor);
    }

    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        loadMessages(anchor);
    }

    /**
     * The session's stored messages, opened at anchor or at the newest.
     */
    private void loadMessages(IMMessage anchor) {
        // Each load replaces the list wholesale with what queryMessageList returns, including any
        // rows added earlier by onIncomingMessage or onMsgSend.
        items.clear();
        items.addAll(NIMClient.getService(MsgService.class).queryMessageList(container.account, container.sessionType));
        adapter.notifyDataSetChanged();
        // An anchor that is not among the loaded messages falls back to the newest, as a null
        // anchor does.
        int position = anchor != null ? indexOf(anchor.getUuid()) : -1;
        if (position >= 0) {
            layoutManager.scrollToPosition(position);
        } else {
            scrollToBottom();
        }
    }

    public void onResume() {
        // Rows may show changed statuses or avatars after another screen.
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
        dismissMenu();
    }

    public void onDestroy() {
        MessageListPanelHelper.getInstance().registerObserver(clearMessagesObserver, false);
        dismissMenu();
    }

    /**
     * Closes the long-press menu if it is open; true if the key was used for that.
     */
    public boolean onBackPressed() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            return true;
        }
        return false;
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public void setChattingBackground(String uriString, int color) {
        // A picture from the uri's path wins. If the string is empty or no drawable can be made
        // from it, a non-zero color is used instead, and color 0 leaves the current background, so
        // an unreadable path with color 0 changes nothing.
        if (!TextUtils.isEmpty(uriString)) {
            Drawable drawable = Drawable.createFromPath(Uri.parse(uriString).getPath());
            if (drawable != null) {
                messageListView.setBackground(drawable);
                return;
            }
        }
        if (color != 0) {
            messageListView.setBackgroundColor(color);
        }
    }

    /**
     * Incoming messages of every session; only this session's new ones are added.
     */
    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage message : messages) {
            // Duplicates are checked by uuid against the current rows, so a message delivered
            // twice shows once. The check is a linear scan for each message.
            if (isMyMessage(message) && indexOf(message.getUuid()) < 0) {
                items.add(message);
                added = true;
            }
        }
        // There is one notify and one scroll per batch, and none when nothing in the batch
        // belonged to this session.
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    /**
     * Read receipts are off (UIKitOptions.shouldHandleReceipt), so nothing is sent.
     */
    public void sendReceipt() {
    }

    /**
     * A receipt arrived: rows are redrawn.
     */
    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A message this screen sent (or a local tip in its place).
     */
    public void onMsgSend(IMMessage message) {
        if (!isMyMessage(message)) {
            return;
        }
        // A known uuid means the message is already shown, so only its row is redrawn, for example
        // after a status change. A new uuid is appended at the end.
        int position = indexOf(message.getUuid());
        if (position < 0) {
            items.add(message);
            adapter.notifyItemInserted(items.size() - 1);
        } else {
            adapter.notifyItemChanged(position);
        }
        scrollToBottom();
    }

    public void scrollToBottom() {
        // Skipped on an empty list, where the last position would be -1.
        if (!items.isEmpty()) {
            layoutManager.scrollToPosition(items.size() - 1);
        }
    }

    public boolean isSessionMode() {
        return !recordOnly && !remote;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No row starts another screen for a result.
    }

    private boolean isMyMessage(IMMessage message) {
        // Both the session type and the id must match, so two sessions of different types that
        // share an id stay apart.
        return message.getSessionType() == container.sessionType
                && TextUtils.equals(message.getSessionId(), container.account);
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    private boolean showLongClickMenu(final IMMessage message) {
        // Returning false leaves the long press unconsumed. Only text messages get the menu, and
        // only while the proxy allows long clicks.
        if (!container.proxy.isLongClickEnabled() || message.getMsgType() != MsgTypeEnum.text) {
            return false;
        }
        // The dialog is kept in a field so onBackPressed, onPause and onDestroy can close it. Each
        // new long press replaces the reference.
        menuDialog = new AlertDialog.Builder(container.activity)
                .setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) container.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The message's content is put on the clipboard as plain text with no
                        // label.
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getContent()));
                        ToastHelper.showToast(container.activity, "已复制");
                    }
                })
                .create();
        menuDialog.show();
        return true;
    }

    private void dismissMenu() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        // The reference is cleared even when the dialog was already closed, so a dismissed dialog
        // is not kept.
        menuDialog = null;
    }

    private final MessageListPanelHelper.LocalMessageObserver clearMessagesObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String account) {
            // Only the account is compared, not the session type. The list is emptied in memory
            // without reloading.
            if (TextUtils.equals(account, container.account)) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };
}
