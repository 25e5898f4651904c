/*
 * Hosts three child pages (active, new, city) in a ViewPager whose tabs come from a MagicIndicator
 * navigator. The third tab is titled with the city name saved under "picker_city", or a default
 * label when none is saved. Tapping that tab while its page is already selected opens the city
 * picker instead of switching pages. The picker's result saves the city name and id, rebuilds the
 * tabs and makes the city page reload. clickRefresh forwards to whichever page onPageSelected last
 * recorded.
 */
package com.draraVex.chat.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.MainViewPagerAdapter;
import com.draraVex.chat.controller.main.adapter.ScaleTransitionPagerTitleView;
import com.draraVex.chat.controller.main.manager.GlobalManager;
import com.draraVex.chat.utils.SPUtils;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MainRecommendFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the city picker's result.
     */
    private static int RECOMMEND_CHANGE_CITY_REQUEST=1001;


    private View mLl_search;
    private View mLl_great;

    private RecommendFragment mRecommendFragment;
    private MainRecommendActiveFragment mMainRecommendActiveFragment;
    private MainRecommendPeopleFragment mMainRecommendPeopleFragment;
    private MainRecommendCityFragment mMainRecommendCityFragment;

    private List<String> mDataList = new ArrayList<>();
    /**
     * True only while the third page is selected; a tap on its title then opens the city picker.
     */
    private boolean isReClick =false;//判断是否重复点击

    private ViewPager mMainViewPager;
    private MainViewPagerAdapter mViewPagerAdapter;

    private MagicIndicator mMagicIndicator;
    private ImageView mIv_more_city;
    /**
     * Index of the selected page; restored by setCurrentItem at the end of initView and used by
     * clickRefresh.
     */
    private int mIndex=0;

    private List<Fragment> mChannelFragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_main_recommend,container,false);
        // The host's title bar is hidden before the views are built.
        initTitle();
        initView(view);
        return view;
    }

    private void initTitle() {
        //隐藏titleBar
        ((BaseActivity)getActivity()).hideTitleBar();
    }

    //初始化控件
    private void initView(View view) {
        //移动指示器
        mMagicIndicator=view.findViewById(R.id.magic_indicator);
        //更多城市选择
        mIv_more_city=view.findViewById(R.id.iv_more_city);
        //搜索
        mLl_search = view.findViewById(R.id.ll_search);
        //排行
        mLl_great = view.findViewById(R.id.ll_great);
        mMainViewPager=view.findViewById(R.id.main_view_pager);

        mLl_search.setOnClickListener(this);
        mLl_great.setOnClickListener(this);

        //实例化子fragment
        mMainRecommendActiveFragment = new MainRecommendActiveFragment();
        mMainRecommendPeopleFragment = new MainRecommendPeopleFragment();
        mMainRecommendCityFragment = new MainRecommendCityFragment();

        // This order fixes page positions 0, 1 and 2, which onPageSelected, the title clicks and
        // clickRefresh rely on.
        mChannelFragments.add(mMainRecommendActiveFragment);
        mChannelFragments.add(mMainRecommendPeopleFragment);
        mChannelFragments.add(mMainRecommendCityFragment);
        //实例化viewPager适配器
        mViewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), mChannelFragments);
        mMainViewPager.setAdapter(mViewPagerAdapter);

        initMagicIndicator6();
        //滑动监听
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 2 is the city page: the more-city icon appears only there, and INVISIBLE
                // keeps its layout space on the other pages.
                if(position==2){
                    isReClick =true;//添加重复点击条件
                    mIv_more_city.setVisibility(View.VISIBLE);
                }else {
                    isReClick=false;//取消条件
                    mIv_more_city.setVisibility(View.INVISIBLE);
                }
                mIndex=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPagerAdapter.notifyDataSetChanged();
        // Reselects the page recorded before the view was rebuilt; it is 0 on first creation.
        mMainViewPager.setCurrentItem(mIndex);
    }

    private void initMagicIndicator6() {
        // Cleared so that rebuilding after a city change replaces the titles; without it a second
        // call would leave six titles.
        mDataList.clear();
        mDataList.add("活跃");
        mDataList.add("新人");
        // The third title is the saved city name, or the default label when that is empty.
        String city = SPUtils.getString(getActivity(), "picker_city");
        if(!TextUtils.isEmpty(city)){
            mDataList.add(city);
        }else {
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
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(20);
                //设置字体加粗
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                //未选中时颜色
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.home_tab_normal));
                //选中时颜色
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                //添加点击监听
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: from page 0, the first tap on the third title only switches
                        // pages; a second tap on it opens the picker.
                        if(isReClick&&index==2){
                            //跳转更多城市
                            Intent intent=new Intent(getActivity(),CityPickerActivity.class);
                            startActivityForResult(intent,RECOMMEND_CHANGE_CITY_REQUEST);
                        }else {
                            mMainViewPager.setCurrentItem(index);
                        }

                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Fixed 40dp line width whatever the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 5));
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                indicator.setYOffset(UIUtil.dip2px(context, 1));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes as well as title taps.
        ViewPagerHelper.bind(mMagicIndicator,mMainViewPager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment is shown again by hide/show, which does not recreate the view, so
        // the title bar is hidden again here.
        if(!hidden){
            //隐藏titleBar
            initTitle();
        }
    }

    @Override
    public void onClick(View v) {
        //搜索
        if(v==mLl_search) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
        //排行
        else if(v==mLl_great){
            startActivity(new Intent(getActivity(), GenderUserAndMibiRankActivity.class));
        }
    }

    //启动器监听当前城市
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the city picker request is handled.
        if(requestCode==RECOMMEND_CHANGE_CITY_REQUEST&&resultCode==Activity.RESULT_OK){
            if(data!=null){
                String cityName = data.getStringExtra("city");
                SPUtils.saveString(getActivity(),"picker_city",cityName);
                mMainViewPager.setCurrentItem(1);
                // Rebuilding re-reads the saved name so the third title shows the new city.
                initMagicIndicator6();
                mMainViewPager.setCurrentItem(3);
                // With an empty name only the name is saved; the stored id and the city page stay
                // as they were.
                if(!TextUtils.isEmpty(cityName)){
                    // Maps the name to its id and saves it under "picker_city_id", the key the
                    // city page reads on later loads and refreshes.
                    String cityId= (String) GlobalManager.getCityMap().get(cityName);
                    SPUtils.saveString(getActivity(),"picker_city_id",cityId);
                    if(mMainRecommendCityFragment!=null){
                        // Reloads the city page at once with the new id.
                        mMainRecommendCityFragment.setCityChoose(cityId);
                    }
                }
            }
        }
    }

    /**
     * 刷新当前选中的页面
     */
    public void clickRefresh(){
        // The indices follow the order of pages in mChannelFragments.
        if(mIndex==0){
            if(mMainRecommendActiveFragment!=null){
                mMainRecommendActiveFragment.refresh();
            }
        }else if(mIndex==1){
            if(mMainRecommendPeopleFragment!=null){
                mMainRecommendPeopleFragment.refresh();
            }
        }else if(mIndex==2){
            if(mMainRecommendCityFragment!=null){
                mMainRecommendCityFragment.refresh();
            }
        }
    }
}
