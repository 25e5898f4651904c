/*
 * Lists every city from the local database behind a located-city entry at index 0, along with hot
 * cities; the adapter and the section decoration both read one shared list. Typing in the search
 * box swaps both to database search results, and emptying it swaps them back to the full list. A
 * pick is reported to the listener before the dialog closes. The locate entry asks the listener to
 * locate, and the result comes back through locationChanged, which rewrites index 0 in place.
 */
package com.galtafen.uikit.picker.citypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galtafen.uikit.R;
import com.galtafen.uikit.picker.citypicker.adapter.CityListAdapter;
import com.galtafen.uikit.picker.citypicker.adapter.InnerListener;
import com.galtafen.uikit.picker.citypicker.adapter.OnPickListener;
import com.galtafen.uikit.picker.citypicker.adapter.decoration.DividerItemDecoration;
import com.galtafen.uikit.picker.citypicker.adapter.decoration.SectionItemDecoration;
import com.galtafen.uikit.picker.citypicker.db.DBManager;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.HotCity;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;
import com.galtafen.uikit.picker.citypicker.view.SideIndexBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen city picker shown by CityPicker: search box, located city, hot cities and all
 * cities from DBManager with a side index. A pick is reported to the OnPickListener and closes it.
 */
public class CityPickerDialogFragment extends DialogFragment implements InnerListener, TextWatcher,
        SideIndexBar.OnIndexTouchedChangedListener, View.OnClickListener {

    /**
     * Argument key read in onStart to decide whether the window slides in.
     */
    private static final String ARG_ANIMATION = "animation";

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private EditText mSearchBox;
    private View mClearAllBtn;
    private CityListAdapter mAdapter;
    private SectionItemDecoration mSectionDecoration;
    private DBManager mDbManager;
    /**
     * Shared by the adapter and the section decoration; onCreateView puts the located entry or a
     * placeholder at index 0.
     */
    private List<City> mAllCities;
    private OnPickListener mOnPickListener;
    private LocatedCity mLocatedCity;

    public static CityPickerDialogFragment newInstance(boolean enableAnimation) {
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ANIMATION, enableAnimation);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
    }

    /**
     * Affects only the next onCreateView; once the view exists, locationChanged is the way to
     * update it.
     */
    public void setLocatedCity(LocatedCity location) {
        mLocatedCity = location;
    }

    /**
     * Before the view exists, only the field changes. Afterwards, a named location replaces index
     * 0 and the adapter shows success; a null or unnamed one leaves the list as it is and shows
     * failure.
     */
    void locationChanged(LocatedCity location) {
        mLocatedCity = location;
        if (mAdapter != null) {
            boolean located = location != null && !TextUtils.isEmpty(location.getName());
            if (located) {
                mAllCities.set(0, location);
            }
            mAdapter.updateLocateState(location, located ? CityListAdapter.SUCCESS : CityListAdapter.FAILURE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.uikit_CityPickerDialog);
        if (savedInstanceState != null) {
            // Its listener belonged to the host before the recreation, so the restored picker
            // closes rather than drop the pick.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cp_dialog_city_picker, container, false);

        mDbManager = new DBManager(getContext());
        // A fresh list on each view creation, with the located city or a placeholder inserted in
        // front of the database rows.
        mAllCities = mDbManager.getAllCities();
        boolean located = mLocatedCity != null && !TextUtils.isEmpty(mLocatedCity.getName());
        mAllCities.add(0, located ? mLocatedCity : new LocatedCity(getString(R.string.cp_locating), "未知", "0"));

        mRecyclerView = (RecyclerView) view.findViewById(R.id.cp_city_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts in the locating state unless a named location was set before the view was built.
        mAdapter = new CityListAdapter(getContext(), mAllCities, hotCities(),
                located ? CityListAdapter.SUCCESS : CityListAdapter.LOCATING);
        mAdapter.setInnerListener(this);
        mAdapter.setLayoutManager(layoutManager);
        mSectionDecoration = new SectionItemDecoration(getContext(), mAllCities);
        // Indexes 0 and 1 put the section decoration before the dividers in the decoration order.
        mRecyclerView.addItemDecoration(mSectionDecoration, 0);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()), 1);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Refreshes the located row only when scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.refreshLocationItem();
                }
            }
        });

        mEmptyView = view.findViewById(R.id.cp_empty_view);
        SideIndexBar indexBar = (SideIndexBar) view.findViewById(R.id.cp_side_index_bar);
        indexBar.setOverlayTextView((TextView) view.findViewById(R.id.cp_overlay)).setOnIndexChangedListener(this);
        mSearchBox = (EditText) view.findViewById(R.id.cp_search_box);
        mSearchBox.addTextChangedListener(this);
        mClearAllBtn = view.findViewById(R.id.cp_clear_all);
        mClearAllBtn.setOnClickListener(this);
        view.findViewById(R.id.cp_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Size and animation are set in onStart, once the dialog window exists; without the
            // argument, the default dialog animation stays.
            if (getArguments() != null && getArguments().getBoolean(ARG_ANIMATION)) {
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }
        }
    }

    private static List<HotCity> hotCities() {
        List<HotCity> hot = new ArrayList<>();
        hot.add(new HotCity("北京", "北京", "101010100"));
        hot.add(new HotCity("上海", "上海", "101020100"));
        hot.add(new HotCity("广州", "广东", "101280101"));
        hot.add(new HotCity("深圳", "广东", "101280601"));
        hot.add(new HotCity("天津", "天津", "101030100"));
        hot.add(new HotCity("杭州", "浙江", "101210101"));
        hot.add(new HotCity("南京", "江苏", "101190101"));
        hot.add(new HotCity("成都", "四川", "101270101"));
        hot.add(new HotCity("武汉", "湖北", "101200101"));
        return hot;
    }

    @Override
    public void dismiss(int position, City data) {
        if (mOnPickListener != null) {
            mOnPickListener.onPick(position, data);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void locate() {
        if (mOnPickListener != null) {
            mOnPickListener.onLocate();
        }
    }

    @Override
    public void onIndexChanged(String index, int position) {
        // Only the index label is used; the position argument is ignored.
        mAdapter.scrollToSection(index);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        List<City> results;
        // An empty box restores the full shared list, located entry included; any text queries the
        // database, and the results become the data for both the decoration and the adapter.
        if (TextUtils.isEmpty(keyword)) {
            mClearAllBtn.setVisibility(View.GONE);
            results = mAllCities;
        } else {
            mClearAllBtn.setVisibility(View.VISIBLE);
            results = mDbManager.searchCity(keyword);
        }
        mEmptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        mSectionDecoration.setData(results);
        mAdapter.updateData(results);
        // Each change shows the results from the top.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires afterTextChanged, which restores the full list. The only other
        // registered click is cancel, which closes the picker.
        if (v == mClearAllBtn) {
            mSearchBox.setText("");
        } else {
            dismissAllowingStateLoss();
        }
    }
}
