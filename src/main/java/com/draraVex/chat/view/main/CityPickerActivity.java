/*
 * City selection screen. It loads all cities from the local city database, puts a location row at
 * index 0, and shows them in a sectioned list with a side letter index and a search box. A
 * location observer, registered in onCreate and disposed in onDestroy, turns each fix into a
 * located city and a state code for the adapter's location row. Location starts only once both
 * coarse and fine location permissions are granted: at creation, after the permission dialog, or
 * when the location row asks again. Picking a city returns its name under the "city" extra with
 * RESULT_OK.
 */
package com.draraVex.chat.view.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.location.LocationBean;
import com.galtafen.location.LocationManager;
import com.galtafen.uikit.picker.citypicker.adapter.CityListAdapter;
import com.galtafen.uikit.picker.citypicker.adapter.InnerListener;
import com.galtafen.uikit.picker.citypicker.adapter.decoration.DividerItemDecoration;
import com.galtafen.uikit.picker.citypicker.adapter.decoration.SectionItemDecoration;
import com.galtafen.uikit.picker.citypicker.db.DBManager;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.HotCity;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;
import com.galtafen.uikit.picker.citypicker.view.SideIndexBar;
import com.draraVex.chat.R;
import com.draraVex.chat.view.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CityPickerActivity extends BaseActivity implements
        InnerListener,
        SideIndexBar.OnIndexTouchedChangedListener,
        TextWatcher,
        View.OnClickListener {

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private SideIndexBar mIndexBar;
    private TextView mOverlayTextView;
    private LinearLayoutManager mLayoutManager;

    private EditText mSearchBox;
    private ImageView mClearAllBtn;
    private TextView mCancelBtn;

    /**
     * Replaced in onCreate by the database list, which then gets the location placeholder at its
     * head.
     */
    private List<City> mAllCities = new ArrayList<>();
    private CityListAdapter mAdapter;

    private DBManager dbManager;


    private List<HotCity> mHotCities;
    private LocatedCity mLocatedCity;
    //定位状态：123 定位中，132 成功，321 失败
    private int locateState = 123;
    /**
     * The list currently shown: the same object as mAllCities when the search box is empty,
     * otherwise the search result.
     */
    private List<City> mResults;
    /**
     * Set from the permission checks; true only when every requested location permission is
     * granted.
     */
    private boolean isAllPermissionsGranted;
    /**
     * Used to recognise this screen's own request in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;


    /**
     * Captured in onSubscribe so that onDestroy can end the subscription.
     */
    private Disposable mDisposable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        hideTitleBar();
        // Both must run before the list is built: the hot cities go to the adapter, and the
        // placeholder is inserted at index 0 just below.
        initHotCities();
        initLocatedCity();
        dbManager = new DBManager(this);
        //加载城市列表，和添加内置定位提示标签
        mAllCities = dbManager.getAllCities();
        mAllCities.add(0, mLocatedCity);
        // The same list object, not a copy, so clearing the search restores exactly this list.
        mResults = mAllCities;
        initView();
        // Either starts location right away or shows the permission dialog; in the second case
        // location starts from onRequestPermissionsResult.
        checkNewPermission();
        LocationManager.getInstance().addLocationObserver(new Observer<LocationBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(LocationBean locationBean) {
                // Location is stopped on each result; the subscription stays until the screen is
                // destroyed, so a later locate tap can deliver a new fix.
                LocationManager.getInstance().stop();
                if (locationBean == null) {
                    locateState = 321;
                } else {
                    // A fix without a city name counts as failed (321); any named city counts as
                    // success (132).
                    if (TextUtils.isEmpty(locationBean.getCity())) {
                        locateState = 321;
                    } else {
                        locateState = 132;
                    }
                }
                // The province and city code go with the city name into the adapter's location
                // row, together with the state.
                locationChanged(new LocatedCity(locationBean.getCity(), locationBean.getProvince(),
                                locationBean.getCityCode()),
                        locateState);

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Only forwards to the adapter, which redraws its location row.
     */
    public void locationChanged(LocatedCity location, int state) {
        mAdapter.updateLocateState(location, state);
    }

    @Override
    public void onDestroy() {
        // Null if onSubscribe was never called.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // Stops location in case it is still running, for example when permission was granted but
        // no fix has arrived yet.
        LocationManager.getInstance().stop();
        super.onDestroy();
    }


    private void initView() {

        //列表
        mRecyclerView = (RecyclerView) findViewById(R.id.cp_city_recyclerview);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        //分割线,第一个为排序的顺序字母
        RecyclerView.ItemDecoration sectionItemDecoration = new SectionItemDecoration(this, mAllCities);
        mRecyclerView.addItemDecoration(sectionItemDecoration, 0);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this), 1);
        //适配器
        mAdapter = new CityListAdapter(this, mAllCities, mHotCities, 123);
        mAdapter.setInnerListener(this);
        //设置layoutManager到adapter里面
        mAdapter.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //停止滑动时刷新位置信息
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.refreshLocationItem();
                }
            }
        });


        mEmptyView = findViewById(R.id.cp_empty_view);
        mOverlayTextView = (TextView) findViewById(R.id.cp_overlay);
        mIndexBar = (SideIndexBar) findViewById(R.id.cp_side_index_bar);
        mIndexBar.setOverlayTextView(mOverlayTextView).setOnIndexChangedListener(this);
        mSearchBox = (EditText) findViewById(R.id.cp_search_box);
        mSearchBox.addTextChangedListener(this);
        mCancelBtn = (TextView) findViewById(R.id.cp_cancel);
        mClearAllBtn = (ImageView) findViewById(R.id.cp_clear_all);
        mCancelBtn.setOnClickListener(this);
        mClearAllBtn.setOnClickListener(this);

    }

    private void initHotCities() {
        // Builds the fixed list only once; a list that is already filled is kept.
        if (mHotCities == null || mHotCities.isEmpty()) {
            mHotCities = new ArrayList<>();
            //直辖市
            mHotCities.add(new HotCity("北京", "北京", "101010100"));
            mHotCities.add(new HotCity("上海", "上海", "101020100"));
            mHotCities.add(new HotCity("广州", "广东", "101280101"));
            mHotCities.add(new HotCity("深圳", "广东", "101280601"));
            mHotCities.add(new HotCity("天津", "天津", "101030100"));
            mHotCities.add(new HotCity("杭州", "浙江", "101210101"));
            mHotCities.add(new HotCity("南京", "江苏", "101190101"));
            mHotCities.add(new HotCity("成都", "四川", "101270101"));
            mHotCities.add(new HotCity("武汉", "湖北", "101200101"));
        }
    }

    private void initLocatedCity() {
        mLocatedCity = new LocatedCity(getString(R.string.cp_locating), "未知", "0");
        locateState = 123;
    }

    private void checkNewPermission() {
        //判断要不要申请权限
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // Any single missing permission triggers a request.
        if (needToRequestPermission(permissions)) {
            requestPermission(permissions, PERMISSION_REQUEST_CODE);
        } else {
            isAllPermissionsGranted = true;
            LocationManager.getInstance().start();
        }
    }

    /**
     * 检查运行时所需要申请的权限
     */
    protected boolean needToRequestPermission(String[] requestPermissions) {
        // Returns at the first permission that is not granted, so true means at least one is
        // missing.
        boolean needRequest = false;
        for (String requestPermission : requestPermissions) {
            if (ContextCompat.checkSelfPermission(this, requestPermission) != PackageManager.PERMISSION_GRANTED) {
                needRequest = true;
                break;
            }
        }
        return needRequest;
    }

    /**
     * Only the permissions still missing are requested. E.g. with coarse granted and fine denied,
     * the dialog asks for fine alone; nothing is requested when all are granted.
     */
    protected void requestPermission(String[] requestPermissions, int requestCode) {
        ArrayList<String> permissions = new ArrayList<>();
        for (String requestPermission : requestPermissions) {
            if (ContextCompat.checkSelfPermission(this, requestPermission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(requestPermission);
            }
        }
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Starts true and any denied result clears it, so location starts only when every
            // result is granted.
            isAllPermissionsGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                }
            }
            if (isAllPermissionsGranted) {
                //如果是所有的权限都允许了，那就开始定位
                LocationManager.getInstance().start();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity is finished and the key still goes to the default handling, whose
            // result is returned.
            finish();//返回
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the city name leaves this screen; the position is not used.
     */
    @Override
    public void dismiss(int position, City data) {
        Intent intent = new Intent();
        intent.putExtra("city", data.getName());
        setResult(RESULT_OK, intent);
        CityPickerActivity.this.finish();
    }

    /**
     * Called from the adapter's location row. Re-running the permission check restarts location,
     * and the observer from onCreate is still subscribed to receive the new fix.
     */
    @Override
    public void locate() {
        checkNewPermission();
    }

    @Override
    public void onIndexChanged(String index, int position) {
        // Scrolls by section letter; the touched position is not used.
        if (null != mAdapter) {
            mAdapter.scrollToSection(index);
        }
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
        // An empty box hides the clear button and the empty view, and puts the full list, with its
        // location row, back into both the decoration and the adapter.
        if (TextUtils.isEmpty(keyword)) {
            mClearAllBtn.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mResults = mAllCities;
            SectionItemDecoration decoration = (SectionItemDecoration)
                    mRecyclerView.getItemDecorationAt(0);
            decoration.setData(mResults);
            mAdapter.updateData(mResults);
        } else {
            mClearAllBtn.setVisibility(View.VISIBLE);
            // Each change runs a new database search for the whole keyword.
            mResults = dbManager.searchCity(keyword);
            SectionItemDecoration decoration = (SectionItemDecoration)
                    mRecyclerView.getItemDecorationAt(0);
            decoration.setData(mResults);
            // A null or empty result also shows the empty view. The adapter always gets the same
            // list as the decoration.
            if (null == mResults || mResults.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
            mAdapter.updateData(mResults);

        }

        // Every change, whether a search or a clear, jumps the list back to the top.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelBtn) {
            finish();
        } else if (v == mClearAllBtn) {
            // Clearing the text fires afterTextChanged with an empty keyword, which restores the
            // full list.
            mSearchBox.setText("");
        }
    }
}
