/*
 * Binds each recent contact to a row, using the shared list that the fragment fills and sorts.
 * Profile data comes from the SDK's local user cache. The digest comes from the registered recent
 * customization or the built-in default, and emoticon codes in it are replaced before display. A
 * tap reports the contact to the fragment's listener, which opens the chat.
 */
package com.draraVex.chat.im.uikit.business.recent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtafen.uikit.emoji.utils.MoonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.api.model.recent.RecentCustomization;
import com.draraVex.chat.im.uikit.common.ui.imageview.HeadImageView;
import com.draraVex.chat.im.uikit.common.util.sys.TimeUtil;
import com.draraVex.chat.im.uikit.impl.NimUIKitImpl;
import com.draraVex.chat.im.uikit.impl.customization.DefaultRecentCustomization;

import java.util.List;

/**
 * Rows of the recent chats: avatar, name, digest, time and unread badge. Pinned rows are shaded.
 */
public class RecentContactAdapter extends RecyclerView.Adapter<RecentContactAdapter.RecentViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecentContact recent);
    }

    /**
     * Must match the pin bit the fragment sorts by, so the shaded rows are the ones sorted first.
     */
    private static final long RECENT_TAG_STICKY = 1;

    private final Context context;
    /**
     * The fragment mutates this same list and then calls notifyDataSetChanged.
     */
    private final List<RecentContact> items;
    private final OnItemClickListener listener;
    /**
     * Digest source used when no customization is registered or the message gives a registered one
     * nothing to read.
     */
    private final RecentCustomization defaultCustomization = new DefaultRecentCustomization();

    public RecentContactAdapter(Context context, List<RecentContact> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_recent_contact, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {
        final RecentContact recent = items.get(position);
        // Read from the local cache; an unknown user gives null, so the avatar loads with no url
        // and the name shows the account id.
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(recent.getContactId());
        holder.avatar.loadAvatar(userInfo != null ? userInfo.getAvatar() : null);
        holder.name.setText(userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : recent.getContactId());
        SpannableStringBuilder digest = new SpannableStringBuilder(getDigest(recent));
        // Emoticon codes across the whole digest are replaced in the span builder before it is set
        // on the view.
        MoonUtil.replaceEmoticons(context, digest, 0, digest.length());
        holder.digest.setText(digest);
        // A time of 0 leaves the field blank instead of formatting the epoch.
        holder.time.setText(recent.getTime() > 0 ? TimeUtil.getTimeShowString(recent.getTime()) : "");
        int unread = recent.getUnreadCount();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Caps the badge: 150 shows 99+ and 7 shows 7; at 0 the badge is hidden anyway.
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        // Set on every bind because rows are recycled; otherwise a reused row could keep the
        // pinned shading.
        holder.itemView.setBackgroundResource((recent.getTag() & RECENT_TAG_STICKY) != 0
                ? R.color.im_sticky_background : android.R.color.white);
        // A new listener on each bind captures this row's contact.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(recent);
            }
        });
    }

    /**
     * The registered customization's digest. A custom message without an attachment has nothing for
     * it to read, so it gets the default digest.
     */
    private String getDigest(RecentContact recent) {
        RecentCustomization customization = NimUIKitImpl.getRecentCustomization();
        if (customization == null || (recent.getMsgType() == MsgTypeEnum.custom && recent.getAttachment() == null)) {
            customization = defaultCustomization;
        }
        String digest = customization.getDefaultDigest(recent);
        // A null digest becomes empty so the span builder and the text view always get a string.
        return digest != null ? digest : "";
    }

    /**
     * Caches the row's child views so binding does no view lookups.
     */
    static class RecentViewHolder extends RecyclerView.ViewHolder {

        final HeadImageView avatar;
        final TextView name;
        final TextView digest;
        final TextView time;
        final TextView unread;

        RecentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.im_recent_avatar);
            name = itemView.findViewById(R.id.im_recent_name);
            digest = itemView.findViewById(R.id.im_recent_digest);
            time = itemView.findViewById(R.id.im_recent_time);
            unread = itemView.findViewById(R.id.im_recent_unread);
        }
    }
}
