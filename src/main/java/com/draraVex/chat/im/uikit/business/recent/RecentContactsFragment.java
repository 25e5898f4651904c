/*
 * Shows the recent chats in a RecyclerView backed by a list it shares with the adapter. Once the
 * activity exists, it builds the adapter, subscribes to recent-contact changes and queries the
 * SDK; every result replaces the list, sorts it, and refreshes both the rows and the empty
 * placeholder. Change events never patch the list; they only trigger another full query. The
 * subscription is undone in onDestroy.
 */
package com.draraVex.chat.im.uikit.business.recent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.im.uikit.business.recent.adapter.RecentContactAdapter;
import com.draraVex.chat.im.uikit.common.fragment.TFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The recent chats: pinned ones first, then newest first, each with its digest, time and unread
 * count. It follows every recent-contact change; a tap opens the chat.
 */
public class RecentContactsFragment extends TFragment {

    /**
     * Tag bit of a pinned contact (the bit ChatSettingActivity sets).
     */
    private static final long RECENT_TAG_STICKY = 1;

    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * The same instance is handed to the adapter, so it is changed here and each change is
     * followed by notifyDataSetChanged.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.im_fragment_recent_contacts, container, false);
        recyclerView = rootView.findViewById(R.id.im_recent_list);
        emptyView = rootView.findViewById(R.id.im_recent_empty);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView because it needs the activity; a row tap opens
        // the one-to-one chat with that contact.
        adapter = new RecentContactAdapter(getActivity(), items, new RecentContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecentContact recent) {
                NimUIKit.startP2PSession(getActivity(), recent.getContactId());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Registered with true here and with false in onDestroy; the same observer instance must
        // be used both times.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        requestRecentContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
    }

    private void requestRecentContacts() {
        // Asynchronous query; a failure or an exception leaves the current list on screen.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recents) {
                onRecentContactsLoaded(recents);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void onRecentContactsLoaded(List<RecentContact> recents) {
        // A result that arrives before the adapter exists is ignored.
        if (adapter == null) {
            return;
        }
        items.clear();
        // A null list is treated as empty, which shows the placeholder.
        if (recents != null) {
            items.addAll(recents);
        }
        Collections.sort(items, comparator);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Pinned before unpinned, then newer before older.
     */
    private static final Comparator<RecentContact> comparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            // Only the pin bit is tested, so other tag bits do not affect the order.
            boolean sticky1 = (o1.getTag() & RECENT_TAG_STICKY) != 0;
            boolean sticky2 = (o2.getTag() & RECENT_TAG_STICKY) != 0;
            if (sticky1 != sticky2) {
                return sticky1 ? -1 : 1;
            }
            // The arguments are swapped to put the newest first: times 200 and 100 give
            // Long.compare(100, 200) = -1, so the contact at 200 comes first.
            return Long.compare(o2.getTime(), o1.getTime());
        }
    };

    /**
     * Any change (new message, unread reset, pin, wipe) reloads the whole list.
     */
    private final Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            // The event's own list is ignored in favour of a fresh, complete query.
            requestRecentContacts();
        }
    };
}
