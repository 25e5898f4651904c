/*
 * Adapter behind the city picker dialog, with three row types chosen by getItemViewType from
 * position and row class. The location row's text follows mLocateState. updateLocateState redraws
 * it at once when it is the first visible row; otherwise it sets mLocationChanged, and
 * refreshLocationItem redraws it later when the host calls it. Taps on any row go back through
 * InnerListener: dismiss for a pick, locate for a retry. scrollToSection and the visibility checks
 * rely on the LinearLayoutManager passed to setLayoutManager.
 */
package com.galtafen.uikit.picker.citypicker.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.HotCity;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;

import java.util.List;

/**
 * City list. When the list starts with a LocatedCity, that row shows the location state and the
 * next row holds the hot cities (a HotCity entry is put there, in the caller's list, so the list
 * and the section headers drawn from it stay aligned). Every other row is one city. Locate
 * states: 123 locating, 132 located, 321 failed.
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;

    private static final int TYPE_LOCATION = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;
    /**
     * With 9 hot cities this gives three full rows.
     */
    private static final int HOT_COLUMNS = 3;

    private Context mContext;
    private List<City> mData;
    private List<HotCity> mHotData;
    private int mLocateState;
    private InnerListener mInnerListener;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set when the location changed while its row was off screen.
     */
    private boolean mLocationChanged;

    public CityListAdapter(Context context, List<City> data, List<HotCity> hotData, int locateState) {
        mContext = context;
        mData = data;
        mHotData = hotData;
        mLocateState = locateState;
        // The row-1 check keeps a second adapter over the same list from inserting another hot
        // row.
        if (data != null && !data.isEmpty() && data.get(0) instanceof LocatedCity
                && hotData != null && !hotData.isEmpty()
                && (data.size() < 2 || !(data.get(1) instanceof HotCity))) {
            // The name "热门城市" is what getItemViewType checks to pick the hot-row layout.
            data.add(1, new HotCity("热门城市", "未知", "0"));
        }
    }

    public void setInnerListener(InnerListener listener) {
        mInnerListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public void updateData(List<City> data) {
        // Uses the given list itself, with no copy; notifyDataSetChanged rebinds every row.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Shows a new location state; the located city replaces the placeholder when located.
     */
    public void updateLocateState(LocatedCity location, int state) {
        // Without a location row, as in search results, only the state is stored.
        if (mData == null || mData.isEmpty() || !(mData.get(0) instanceof LocatedCity)) {
            mLocateState = state;
            return;
        }
        if (state == SUCCESS && location != null && !TextUtils.isEmpty(location.getName())) {
            mData.set(0, location);
        } else if (state == SUCCESS) {
            state = FAILURE;
        }
        mLocateState = state;
        // Redraws now when the location row is the first visible one or no layout manager is set;
        // otherwise the redraw is deferred.
        if (mLayoutManager == null || mLayoutManager.findFirstVisibleItemPosition() == 0) {
            notifyItemChanged(0);
        } else {
            mLocationChanged = true;
        }
    }

    /**
     * Redraws the location row if its state changed while it was scrolled away.
     */
    public void refreshLocationItem() {
        if (mLocationChanged && (mLayoutManager == null || mLayoutManager.findFirstVisibleItemPosition() == 0)) {
            mLocationChanged = false;
            notifyItemChanged(0);
        }
    }

    /**
     * Scrolls so that the first city of the section named by the index is at the top; "定位" and
     * "热门" go to those rows.
     */
    public void scrollToSection(String index) {
        // An empty index, missing data or a missing layout manager does nothing.
        if (mData == null || mLayoutManager == null || TextUtils.isEmpty(index)) {
            return;
        }
        // The first row whose getSection() starts with the index goes to the top; an index no row
        // matches leaves the list where it is.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getSection().startsWith(index)) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        City city = mData.get(position);
        // The location layout is used only at row 0.
        if (position == 0 && city instanceof LocatedCity) {
            return TYPE_LOCATION;
        }
        // A HotCity anywhere else, or one without the marker name, draws as an ordinary city row.
        if (position == 1 && city instanceof HotCity && "热门城市".equals(city.getName())) {
            return TYPE_HOT;
        }
        return TYPE_CITY;
    }

    @Override
    public int getItemCount() {
        // Null data shows no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_LOCATION:
                return new Holder(inflater.inflate(R.layout.cp_list_item_location, parent, false));
            case TYPE_HOT:
                return new Holder(inflater.inflate(R.layout.cp_list_item_hot, parent, false));
            default:
                return new Holder(inflater.inflate(R.layout.cp_list_item_city, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is captured at bind time and passed with the pick.
        final int pos = holder.getAdapterPosition();
        final City city = mData.get(position);
        switch (getItemViewType(position)) {
            case TYPE_LOCATION:
                bindLocation((TextView) holder.itemView.findViewById(R.id.cp_list_item_location_name), city, pos);
                break;
            case TYPE_HOT:
                bindHot((LinearLayout) holder.itemView.findViewById(R.id.cp_list_item_hot_grid), pos);
                break;
            default:
                TextView name = (TextView) holder.itemView.findViewById(R.id.cp_list_item_name);
                name.setText(city.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInnerListener != null) {
                            mInnerListener.dismiss(pos, city);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Text follows the state. A tap in SUCCESS picks the city, a tap in FAILURE retries, and a tap
     * while LOCATING does nothing.
     */
    private void bindLocation(final TextView name, final City city, final int position) {
        if (mLocateState == SUCCESS) {
            name.setText(city.getName());
        } else if (mLocateState == FAILURE) {
            name.setText(R.string.cp_locate_failed);
        } else {
            name.setText(R.string.cp_locating);
        }
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocateState == SUCCESS) {
                    if (mInnerListener != null) {
                        mInnerListener.dismiss(position, city);
                    }
                } else if (mLocateState == FAILURE) {
                    // The state changes before locate() is called, so a second quick tap no longer
                    // retries.
                    mLocateState = LOCATING;
                    name.setText(R.string.cp_locating);
                    if (mInnerListener != null) {
                        mInnerListener.locate();
                    }
                }
            }
        });
    }

    private void bindHot(LinearLayout grid, final int position) {
        // A recycled hot row still holds the cells of its previous bind.
        grid.removeAllViews();
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout row = null;
        for (int i = 0; i < mHotData.size(); i++) {
            // Every third city starts a new 44dp row: cities 0, 3 and 6 open rows one, two and
            // three.
            if (i % HOT_COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            }
            final HotCity hot = mHotData.get(i);
            TextView cell = (TextView) LayoutInflater.from(mContext).inflate(R.layout.cp_grid_item_hot, row, false);
            cell.setText(hot.getName());
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInnerListener != null) {
                        // Reports the hot row's position together with the tapped HotCity.
                        mInnerListener.dismiss(position, hot);
                    }
                }
            });
            row.addView(cell, cellParams(density));
        }
        // Keep the last row's cells the width of the others.
        for (int i = mHotData.size(); row != null && i % HOT_COLUMNS != 0; i++) {
            row.addView(new View(mContext), cellParams(density));
        }
    }

    private LinearLayout.LayoutParams cellParams(float density) {
        // Zero width with weight 1 gives every cell an equal share of the row, with a 6dp margin
        // on all sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        int margin = (int) (6 * density);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
