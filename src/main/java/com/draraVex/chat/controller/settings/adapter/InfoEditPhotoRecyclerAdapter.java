/*
 * Drives a drag-reorderable grid of profile photos in which every entry is a string: an empty
 * string is a blank cell, "selector" is the add-photo cell, and anything else is a photo path.
 * SimpleItemTouchCallBack calls onItemMove while a row is dragged and animationDuration
 * afterwards, which rebinds the whole list once the given delay has passed. The entry at position
 * 0 is drawn in a separate head-photo view. Taps on the add cell or on a photo go to the
 * OnSelectorClickedListener. Deleting a photo edits the list in place and appends one filler
 * entry, so the list length never changes.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draraVex.chat.R;
import com.draraVex.chat.utils.SimpleItemTouchCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InfoEditPhotoRecyclerAdapter extends RecyclerView.Adapter implements SimpleItemTouchCallBack.TouchCallBack {
    private Context mContext;
    /**
     * The only model the adapter has. setPhotoList stores the caller's list reference itself, so
     * moves and deletes made here change the caller's list too.
     */
    private List<String> mPhotoList = new ArrayList<>();
    private OnSelectorClickedListener mSelectorListener;


    public InfoEditPhotoRecyclerAdapter(Context context) {
        mContext = context;

    }

    /**
     * Does not notify, so the caller must trigger a refresh, such as notifyDataSetChanged, after
     * setting a list.
     */
    public void setPhotoList(List<String> photoList) {
        mPhotoList = photoList;

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both ends are read before any edit, so formFile still holds the dragged entry after the
        // shifting loop has overwritten its slot.
        String formFile = mPhotoList.get(fromPosition);
        String toFile = mPhotoList.get(toPosition);
        if (TextUtils.isEmpty(formFile) || TextUtils.isEmpty(toFile)) {
            return;
        }
        // Moves from or onto a blank or add cell are ignored. The test uses contains, so a photo
        // path that includes the text "selector" cannot be dragged either.
        if (toFile.contains("selector") || formFile.contains("selector")) {
            return;
        }
        // Neighbouring positions are a plain swap. Otherwise each entry between the two positions
        // shifts one step toward fromPosition, and the dragged entry is written at toPosition. For
        // example, moving 0 to 3 in [a,b,c,d] gives [b,c,d,d] and then [b,c,d,a].
        if (Math.abs(toPosition - fromPosition) <= 1) {
            Collections.swap(mPhotoList, fromPosition, toPosition);
        } else {
            if (toPosition > fromPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    mPhotoList.set(i, mPhotoList.get(i + 1));
                }
            }
            // A backward move mirrors this. Moving 3 to 1 in [a,b,c,d] gives [a,b,c,c], then
            // [a,b,b,c], then [a,d,b,c].
            if (toPosition < fromPosition) {
                for (int i = fromPosition; i > toPosition; i--) {
                    mPhotoList.set(i, mPhotoList.get(i - 1));
                }
            }
            mPhotoList.set(toPosition, formFile);
        }
        // Only a move is reported and no row is rebound, so the positions captured by the rows'
        // click listeners are refreshed only by the full rebind in animationDuration.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDelete(int position) {

    }

    @Override
    public void animationDuration(final long time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(time);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    public void setOnSelectorClickedListener(OnSelectorClickedListener listener) {
        mSelectorListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params declared on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_info_edit_photo, null);
        return new InfoEditPhotoHolder(mContext, view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The entry string selects one of four looks: blank cell, add cell, head photo at position
        // 0, or a regular photo.
        String data = mPhotoList.get(position);
        InfoEditPhotoHolder photoHolder = (InfoEditPhotoHolder) holder;
        // The click listener is cleared because a recycled holder may still carry the add cell's
        // listener.
        if ("".equals(data)) {
            photoHolder.mDeleteView.setVisibility(View.GONE);
            photoHolder.mHeadPhotoView.setVisibility(View.GONE);
            photoHolder.mPhotoView.setVisibility(View.GONE);
            photoHolder.mSelectorView.setVisibility(View.GONE);

            photoHolder.mEmptyView.setVisibility(View.VISIBLE);
            photoHolder.mEmptyView.setOnClickListener(null);
        } else if ("selector".equals(data)) {
            photoHolder.mDeleteView.setVisibility(View.GONE);
            photoHolder.mHeadPhotoView.setVisibility(View.GONE);
            photoHolder.mPhotoView.setVisibility(View.GONE);
            photoHolder.mSelectorView.setVisibility(View.VISIBLE);
            photoHolder.mEmptyView.setVisibility(View.VISIBLE);
            photoHolder.mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectorListener != null) {
                        mSelectorListener.onSelectorClicked();
                    }
                }
            });
        } else if (position == 0) {
            photoHolder.mDeleteView.setVisibility(View.VISIBLE);
            photoHolder.mHeadPhotoView.setVisibility(View.VISIBLE);
            photoHolder.mPhotoView.setVisibility(View.GONE);
            photoHolder.mEmptyView.setVisibility(View.GONE);
            if (data.contains("uploads/")) {
                photoHolder.mHeadPhotoView.setImageURI("https://media.example/" + data);
            } else {
                photoHolder.mHeadPhotoView.setImageURI("file://" + data);
            }
        } else {
            photoHolder.mDeleteView.setVisibility(View.VISIBLE);
            photoHolder.mHeadPhotoView.setVisibility(View.GONE);
            photoHolder.mPhotoView.setVisibility(View.VISIBLE);
            photoHolder.mEmptyView.setVisibility(View.GONE);
            if (data.contains("uploads/")) {
                photoHolder.mPhotoView.setImageURI("https://media.example/" + data);
            } else {
                photoHolder.mPhotoView.setImageURI("file://" + data);
            }
        }

        // These listeners are attached in every branch, even when their views are hidden. position
        // is the value captured at bind time.
        photoHolder.mHeadPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectorListener != null) {
                    mSelectorListener.onClickImage(mPhotoList, position);
                }
            }
        });

        photoHolder.mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectorListener != null) {
                    mSelectorListener.onClickImage(mPhotoList, position);
                }
            }
        });

        // The entry is removed and one filler is appended. The filler is a blank only when the
        // position is below 5 and a "selector" entry is still in the list; otherwise it is
        // "selector". For example, deleting at position 2 while an add cell exists appends "".
        // Deleting at position 5 always appends "selector", because the scan is skipped.
        photoHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoList.remove(position);
                List<String> list = mPhotoList;
                boolean hasSelector = false;
                if (position < 5) {
                    for (String str : list) {
                        if (str.contains("selector")) {
                            hasSelector = true;
                        }
                    }
                }
                mPhotoList.add(hasSelector ? "" : "selector");
                // A full rebind is needed because the position captured by every later row has
                // shifted.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }


    /**
     * onSelectorClicked fires on taps on the add cell. onClickImage receives the live list and the
     * tapped position.
     */
    public interface OnSelectorClickedListener {
        void onSelectorClicked();

        void onClickImage(List<String> pictureList, int position);
    }

    /**
     * Returns the live list, blank and "selector" entries included.
     */
    public List<String> getmPhotoList() {
        return mPhotoList;
    }


}
