/*
 * Wraps layout and vertical scrolling in catches for IndexOutOfBoundsException, so a failing pass
 * only logs the stack trace instead of ending the app.
 */
package com.draraVex.chat.controller.main.manager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager that survives RecyclerView's "Inconsistency detected" crash when the
 * data set is cleared and refilled while a layout is pending.
 */
public class WrapStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The pass is abandoned; the children stay as they were until a later layout pass.
            e.printStackTrace();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // Zero tells RecyclerView no distance was scrolled.
            return 0;
        }
    }
}
