/*
 * Base holder that gives subclasses the Context passed at construction alongside the row view.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder that keeps the context it was created with.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }
}
