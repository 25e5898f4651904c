/*
 * Draws the frame of a message row and leaves the bubble content to subclasses. create runs once
 * per row view: it inflates the shared row layout, inflates the subclass content into the bubble
 * container, and then lets the subclass look up its views. bind runs for each message shown in
 * that view and sets the time, alignment, avatar, bubble and failure mark before calling
 * bindContentView. Because row views are reused, bind sets every visibility and background on each
 * call, so nothing from an earlier message remains.
 */
package com.draraVex.chat.im.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.module.list.MsgAdapter;
import com.draraVex.chat.im.uikit.common.ui.imageview.HeadImageView;
import com.draraVex.chat.im.uikit.common.util.sys.TimeUtil;

/**
 * Base of every message row. The row (time, avatars, bubble, send-failure mark) is drawn here;
 * a subclass supplies the content inside the bubble. The list creates subclasses through their
 * public no-argument constructor, one per row view, and binds each to changing messages.
 */
public abstract class MsgViewHolderBase {

    protected Context context;
    protected View view;
    /**
     * Replaced on every bind, so subclasses and the click handlers read the message shown now, not
     * the one present at create.
     */
    protected IMMessage message;
    protected MsgAdapter adapter;

    private TextView timeTextView;
    private HeadImageView avatarLeft;
    private HeadImageView avatarRight;
    private LinearLayout rowLayout;
    private LinearLayout bodyLayout;
    private FrameLayout contentContainer;
    private View alertView;

    /**
     * Layout of the content, inflated into the bubble.
     */
    protected abstract int getContentResId();

    /**
     * Looks up the content views (once per row view).
     */
    protected abstract void inflateContentView();

    /**
     * Shows message in the content views.
     */
    protected abstract void bindContentView();

    /**
     * Centred rows (notices, system cards) have no avatar and no bubble and use the full width.
     */
    protected boolean isMiddleItem() {
        return false;
    }

    /**
     * Whether the content sits in a chat bubble.
     */
    protected boolean isShowBubble() {
        return true;
    }

    /**
     * A tap on the content.
     */
    protected void onItemClick() {
    }

    public final View create(MsgAdapter adapter, ViewGroup parent) {
        this.adapter = adapter;
        this.context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.im_message_item, parent, false);
        timeTextView = view.findViewById(R.id.im_message_item_time);
        avatarLeft = view.findViewById(R.id.im_message_item_avatar_left);
        avatarRight = view.findViewById(R.id.im_message_item_avatar_right);
        rowLayout = view.findViewById(R.id.im_message_item_row);
        bodyLayout = view.findViewById(R.id.im_message_item_body);
        contentContainer = view.findViewById(R.id.im_message_item_content);
        alertView = view.findViewById(R.id.im_message_item_alert);
        // Content goes into the container with attach set, before inflateContentView, so the
        // subclass's lookups can find it.
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        // Widths are fixed here at create time, so isMiddleItem must give the same answer for
        // every message that one holder class shows.
        if (isMiddleItem()) {
            bodyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press goes through the adapter to the panel's listener. A false result
                // leaves it unconsumed.
                return MsgViewHolderBase.this.adapter.onItemLongClick(v, message);
            }
        });
        inflateContentView();
        return view;
    }

    public final void bind(IMMessage message, boolean showTime) {
        this.message = message;
        timeTextView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            timeTextView.setText(TimeUtil.getTimeShowString(message.getTime()));
        }
        boolean received = isReceivedMessage();
        if (isMiddleItem()) {
            // Middle rows are centred with no avatars and no bubble background. Direction affects
            // them only through the failure mark below.
            rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            avatarLeft.setVisibility(View.GONE);
            avatarRight.setVisibility(View.GONE);
            contentContainer.setBackgroundResource(0);
        } else {
            // Received messages sit at the start with the left avatar and left bubble; sent ones
            // sit at the end with the right ones.
            rowLayout.setGravity(received ? Gravity.START : Gravity.END);
            HeadImageView avatar = received ? avatarLeft : avatarRight;
            avatarLeft.setVisibility(received ? View.VISIBLE : View.GONE);
            avatarRight.setVisibility(received ? View.GONE : View.VISIBLE);
            // The sender's info is read from UserService. With no info, the avatar is given null.
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
            avatar.loadAvatar(userInfo != null ? userInfo.getAvatar() : null);
            if (isShowBubble()) {
                contentContainer.setBackgroundResource(received ? R.drawable.im_bubble_left : R.drawable.im_bubble_right);
            } else {
                contentContainer.setBackgroundResource(0);
            }
        }
        // The failure mark shows only for sent messages whose status is fail.
        alertView.setVisibility(!received && message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        // Content is bound last, after the message and the row state are set.
        bindContentView();
    }

    protected final <T extends View> T findViewById(int id) {
        // Searches the whole row view, so it works only after create has inflated it.
        return view.findViewById(id);
    }

    protected boolean isReceivedMessage() {
        // Any direction other than In counts as sent.
        return message.getDirect() == MsgDirectionEnum.In;
    }
}
