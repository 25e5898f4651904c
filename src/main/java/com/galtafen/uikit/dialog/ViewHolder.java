/*
 * Adds to RecyclerView.ViewHolder only a protected Context field for subclasses; the item view
 * goes straight to the superclass.
 */
package com.galtafen.uikit.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder of the gift grid rows; keeps the context the row was made with.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }
}
