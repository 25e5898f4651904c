/*
 * Passes a RecyclerView's drag gestures on to the TouchCallBack given at construction. The helper
 * asks for movement flags, calls onMove each time the dragged item passes over another, and asks
 * for animation durations; each of these steps reaches the same callback.
 */
package com.draraVex.chat.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag in all four directions (for grids); swiping is off. Moves go to the TouchCallBack,
 * and when a dragged item is dropped the length of its settle animation is reported, so the adapter
 * can rebind once it has finished.
 */
public class SimpleItemTouchCallBack extends ItemTouchHelper.Callback {

    private TouchCallBack mCallBack;

    public interface TouchCallBack {
        void onItemMove(int fromPosition, int toPosition);

        void onItemDelete(int position);

        void animationDuration(long time);
    }

    public SimpleItemTouchCallBack(TouchCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions let an item move across both rows and columns. The zero swipe flags
        // mean no swipe gesture ever starts.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Both positions are read at the moment of the move. Returning true tells the helper the
        // item now sits at the target position, so the callback has to have moved it in the
        // adapter's data.
        mCallBack.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mCallBack.onItemDelete(viewHolder.getAdapterPosition());
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        long duration = super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        // Only the drag type is reported. The duration is the helper's default, returned
        // unchanged, so reporting it has no effect on the animation itself.
        if (animationType == ItemTouchHelper.ANIMATION_TYPE_DRAG) {
            mCallBack.animationDuration(duration);
        }
        return duration;
    }
}
