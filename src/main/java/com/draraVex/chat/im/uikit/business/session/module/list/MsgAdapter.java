/*
 * Adapts the shared message list to RecyclerView rows, each wrapping a MsgViewHolderBase subclass
 * chosen by MsgViewHolderFactory. View types are assigned lazily by each adapter, and long presses
 * from any row go to the single listener that the panel sets.
 */
package com.draraVex.chat.im.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the message list. Each holder class is one view type; a row's holder is a new instance
 * of it, created through its no-argument constructor.
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.RowViewHolder> {

    /**
     * A time line is shown above a message sent this long after the previous one.
     */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    public interface ViewHolderEventListener {
        boolean onViewHolderLongClick(View clickView, IMMessage item);
    }

    private final List<IMMessage> items;
    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();
    private ViewHolderEventListener eventListener;

    public MsgAdapter(List<IMMessage> items) {
        this.items = items;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public boolean onItemLongClick(View clickView, IMMessage item) {
        // Returns false when no listener is set, which leaves the press unconsumed.
        return eventListener != null && eventListener.onViewHolderLongClick(clickView, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> holderClass = MsgViewHolderFactory.getViewHolderByType(items.get(position));
        // Types are numbered in order of first appearance. If the first row is text and the second
        // an image, text gets 0 and image 1, and a later text row reuses 0. onCreateViewHolder
        // indexes holderTypes by this number, so the two must stay in step.
        int type = holderTypes.indexOf(holderClass);
        if (type < 0) {
            holderTypes.add(holderClass);
            type = holderTypes.size() - 1;
        }
        return type;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase holder;
        try {
            // newInstance needs a public no-argument constructor. Any failure is rethrown as an
            // IllegalStateException.
            holder = holderTypes.get(viewType).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create message holder " + holderTypes.get(viewType), e);
        }
        return new RowViewHolder(holder.create(this, parent), holder);
    }

    @Override
    public void onBindViewHolder(RowViewHolder rowViewHolder, int position) {
        IMMessage message = items.get(position);
        // The first row always shows a time. Later rows show it only when strictly more than five
        // minutes have passed: 12:00:00 then 12:06:00 is 360000 ms and shows a time, while exactly
        // 300000 ms does not.
        boolean showTime = position == 0
                || message.getTime() - items.get(position - 1).getTime() > SHOW_TIME_INTERVAL;
        rowViewHolder.holder.bind(message, showTime);
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {

        final MsgViewHolderBase holder;

        RowViewHolder(View itemView, MsgViewHolderBase holder) {
            super(itemView);
            this.holder = holder;
        }
    }
}
