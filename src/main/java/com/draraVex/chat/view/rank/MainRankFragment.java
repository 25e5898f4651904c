/*
 * Hosts four ranking fragments in a ViewPager under a MagicIndicator tab strip, and hides the host
 * activity's title bar while shown. initView builds the tab strip first, then creates the pager
 * adapter over mRankFragments. It fills that list with four fragments before calling setAdapter.
 * Tab labels in mDataList are listed in the same order as the fragments, so tab i selects page i.
 * selectRank lets outside code jump to a page.
 */
package com.draraVex.chat.view.rank;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.MainViewPagerAdapter;
import com.draraVex.chat.controller.main.adapter.ScaleTransitionPagerTitleView;
import com.draraVex.chat.view.base.BaseActivity;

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

public class MainRankFragment extends Fragment {
    private ImageView mBg;

    private MagicIndicator mMagicIndicator;
    private ViewPager mDynamicViewPager;
    /**
     * Page order here decides which tab label belongs to which page; it must match the order of
     * mDataList.
     */
    private List<Fragment> mRankFragments = new ArrayList<>();
    private MainViewPagerAdapter mViewPagerAdapter;
    private List<String> mDataList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_rank_view_pager, container, false);
        initTitle();
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            initTitle();
        }
    }

    private void initTitle() {
        // Requires the host activity to be a BaseActivity; any other host fails this cast.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.hideTitleBar();
    }

    private void initView(View view) {
        mBg = view.findViewById(R.id.ivBg);
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        mDynamicViewPager = view.findViewById(R.id.dynamic_view_pager);

        // Binds the tab strip to the pager before the adapter is set. Title views come from
        // mDataList, so they don't depend on the pager adapter.
        initMagicIndicator6();
        mViewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), mRankFragments);
        CharmRankFragment charmRankFragment = new CharmRankFragment();
        ConsumptionRankFragment consumptionRankFragment = new ConsumptionRankFragment();
        GiftRankFragment giftRankFragment = new GiftRankFragment();
        GuardRankFragment   guardRankFragment = new GuardRankFragment();
        mRankFragments.add(charmRankFragment);
        mRankFragments.add(consumptionRankFragment);
        mRankFragments.add(giftRankFragment);
        mRankFragments.add(guardRankFragment);
        // A limit of 4 exceeds the 3 other pages, so all four fragments stay alive. Each keeps its
        // loaded ranking and selected tab when the user swipes away.
        mDynamicViewPager.setOffscreenPageLimit(4);
        mDynamicViewPager.setAdapter(mViewPagerAdapter);
    }

    private void initMagicIndicator6() {
        // Cleared first so a repeat call does not duplicate the four labels.
        mDataList.clear();
        mDataList.add("魅力榜");
        mDataList.add("富豪榜");
        mDataList.add("礼物榜");
        mDataList.add("邀请榜");
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the four titles evenly across the strip's width instead of scrolling
        // them.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(mDataList.get(index));
                titleView.setTextSize(18);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setNormalColor(getResources().getColor(R.color.color_A23F5D));
                titleView.setSelectedColor(getResources().getColor(R.color.color_FF42A6));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured final, so each title moves the pager to its own page.
                        mDynamicViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 34dp width below, centered under
                // the title, rather than the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 5));
                indicator.setLineWidth(UIUtil.dip2px(context, 34));
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                indicator.setYOffset(UIUtil.dip2px(context, 1));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind (mMagicIndicator, mDynamicViewPager);

        mDynamicViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {}

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    /**
     * Does nothing if called before onCreateView has found the pager. Otherwise the index follows
     * mRankFragments order, so 3 selects GuardRankFragment.
     */
    public void selectRank(int index){
        if(mDynamicViewPager != null){
            Log.v("wwls","index3="+index);
            this.mDynamicViewPager.setCurrentItem(index);
        }
    }

}
