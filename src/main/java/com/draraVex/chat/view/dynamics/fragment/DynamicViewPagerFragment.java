/*
 * Hosts three dynamics feeds in a ViewPager under a MagicIndicator tab bar. Page 0 is the
 * recommended DynamicTwoFragment, page 1 the followed feed, and page 2 the city feed, titled with
 * the saved city name or "同城". Selecting page 2 shows the city arrow and arms a second tap on that
 * tab to open CityPickerActivity; the picked city and its id are stored through SPUtils and the
 * tabs are rebuilt. The post button starts DynamicPostActivity with REQUEST_POST, and an OK result
 * for that code calls clickRefresh.
 */
package com.draraVex.chat.view.dynamics.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.MainViewPagerAdapter;
import com.draraVex.chat.controller.main.adapter.ScaleTransitionPagerTitleView;
import com.draraVex.chat.controller.main.manager.GlobalManager;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.dynamics.activity.DynamicPostActivity;
import com.draraVex.chat.view.main.CityPickerActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 动态模块
 */
public class DynamicViewPagerFragment extends Fragment implements View.OnClickListener {

    private ViewPager mViewPager;
    private MainViewPagerAdapter mViewPagerAdapter;
    /**
     * Page order is the order fragments are added to this list, not the order they are
     * constructed.
     */
    private List<Fragment> dynamicFragments = new ArrayList<>();
    public DynamicTwoFragment mHotFragment;
    public DynamicOneFragment mCityFragment;
    public DynamicThreeFragment mFocusFragment;
    private MagicIndicator mMagicIndicator;
    /**
     * Index of the selected page, kept by the page listener and read by clickRefresh.
     */
    private int currentag = 0;
    /**
     * True only while page 2 is selected, so a tap on the city tab opens the picker only when that
     * tab is already showing.
     */
    private boolean isReClick = false;
    private ImageView mIvMoreCity;
    private List<String> mDataList = new ArrayList<>();
    /**
     * Request codes 1003 and 1004 let onActivityResult tell the city picker apart from the post
     * screen.
     */
    private static int DYNAMIC_CHANGE_CITY_REQUEST = 1003;
    public static int REQUEST_POST = 1004;
    private View mTitlePost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_view_pager, container, false);
        initTitle();
        initView(view);
        return view;
    }

    /**
     * Repeats onCreateView's hiding of the host title bar each time this fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            initTitle();
        }
    }

    private void initTitle() {
        ((BaseActivity) getActivity()).hideTitleBar();
    }

    private void initView(View v) {
        mMagicIndicator = (MagicIndicator) v.findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) v.findViewById(R.id.dynamic_view_pager);
        mIvMoreCity = (ImageView) v.findViewById(R.id.iv_more_city);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentag = position;
                // Page 2 is the city feed, so its arrow is shown and re-clicks are armed. Other
                // pages hide the arrow with INVISIBLE, which keeps its layout space.
                if (position == 2) {
                    isReClick = true;
                    mIvMoreCity.setVisibility(View.VISIBLE);
                } else {
                    isReClick = false;
                    mIvMoreCity.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), dynamicFragments);
        mCityFragment = new DynamicOneFragment();
        mHotFragment = new DynamicTwoFragment();
        mFocusFragment = new DynamicThreeFragment();
        // Insertion order fixes the page indexes used throughout: 0 hot, 1 focus, 2 city.
        dynamicFragments.add(mHotFragment);
        dynamicFragments.add(mFocusFragment);
        dynamicFragments.add(mCityFragment);
        mViewPager.setAdapter(mViewPagerAdapter);
        initMagicIndicator6();
        mViewPager.setCurrentItem(0);
        mTitlePost = v.findViewById(R.id.dynamic_title_post);
        mTitlePost.setOnClickListener(this);

        // The post button is hidden when the stored zb_gender is 2 and shown for any other value.
        int gender = SPUtils.getInt(getActivity(), "zb_gender");
        if (2 == gender) {
            mTitlePost.setVisibility(View.GONE);
        } else {
            mTitlePost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the titles from SPUtils on every call, so calling it again after a city change renames
     * the third tab. Each call installs a new navigator and binds it to the pager again.
     */
    private void initMagicIndicator6() {
        mDataList.clear();
        mDataList.add("推荐");
        mDataList.add("关注");
        String city = SPUtils.getString(getActivity(), "dynamic_city");
        // An empty or missing saved city falls back to the generic "同城" title.
        if (!TextUtils.isEmpty(city)) {
            mDataList.add(city);
        } else {
            mDataList.add("同城");
        }
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(mDataList.get(index));
                titleView.setTextSize(20);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setNormalColor(Color.parseColor("#A9ADB3"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the city tab while that tab is already selected opens the
                        // picker. Any tap also selects its page.
                        if (isReClick && index == 2) {
                            Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                            startActivityForResult(intent, DYNAMIC_CHANGE_CITY_REQUEST);
                        } else {
                            mViewPager.setCurrentItem(index);
                        }
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 40dp line under the title instead of matching its
                // width. The start and end edges use different interpolators while the pager
                // scrolls.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 5));
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                indicator.setYOffset(UIUtil.dip2px(context, 8));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the post screen refreshes the feeds through clickRefresh.
        if (requestCode == REQUEST_POST && resultCode == Activity.RESULT_OK) {
            clickRefresh();
        } else if (requestCode == DYNAMIC_CHANGE_CITY_REQUEST && resultCode == Activity.RESULT_OK) {
            // A cancelled or empty result leaves the saved city and the tabs unchanged.
            if (data != null) {
                String city = data.getStringExtra("city");
                // The name is saved even when empty, but the id is saved only for a non-empty
                // name.
                SPUtils.saveString(getActivity(), "dynamic_city", city);
                if (!TextUtils.isEmpty(city)) {
                    // The saved id is whatever the city map holds for the chosen name. It is saved
                    // before the page switch below, whose showing of the city page reloads it from
                    // this id (a second reload here would race it and could leave the old city).
                    SPUtils.saveString(getActivity(), "dynamic_city_id", GlobalManager.getCityMap().get(city));
                }
                // Moving to page 1 first makes the later move to page 2 a real page change even
                // when page 2 was already selected. initMagicIndicator6 in between puts the new
                // city name on the third tab.
                mViewPager.setCurrentItem(1);
                initMagicIndicator6();
                mViewPager.setCurrentItem(2);
            }
        }
    }

    public void clickRefresh() {
        // On the first tab, page 1 of the hot list is reloaded directly. From any other tab the
        // pager only switches to tab 0, without an explicit reload here.
        if (currentag == 0) {
            if (mHotFragment != null) mHotFragment.getData(1,1);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mTitlePost) {
            //发布动态
            int zb_is_anchor = SPUtils.getInt(getActivity(), "zb_is_anchor");
            // Posting requires the stored zb_is_anchor to be 1; otherwise a toast says anchor
            // verification is needed.
            if (1 == zb_is_anchor) {
                Intent intent = new Intent(getActivity(), DynamicPostActivity.class);
                // The post screen is started through the host activity with REQUEST_POST.
                getActivity().startActivityForResult(intent, REQUEST_POST);
            } else {
                MaleToast.showMessage(getActivity(), "通过主播认证才能使用该功能");
            }
        }
    }
}
