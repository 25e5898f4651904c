/*
 * Holds the active-user and same-city fragments in a ViewPager with MagicIndicator tabs. Tab 0 is
 * titled "活跃", and tab 1 takes the stored "gender_city" name or falls back to "同城". Tapping tab 1
 * while it is already selected opens CityPickerActivity. Its result stores the city name and the
 * id found in GlobalManager.getCityMap(), rebuilds the tab titles and makes the city fragment
 * reload. A greet button shows only when "zb_gender" is 1; it opens GroupCallActivity when
 * "zb_is_anchor" is 1 and otherwise shows a toast.
 */
package com.draraVex.chat.view.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.uikit.toast.MaleToast;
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

public class GenderUserAndMibiRankActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private MainViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mChannelFragments = new ArrayList<>();
    private GenderActiveFragment mGenderActiveFragment;
    private GenderCityFragment mGenderCityFragment;
    /**
     * True only while page 1 is selected, so a tap on tab 1 can tell a second tap from a switch to
     * that tab.
     */
    private boolean isReClick = false;
    private View mBack;
    private ImageView mIvMoreCity;
    private List<String> mDataList = new ArrayList<>();
    private TextView mTvGreet;
    /**
     * Request code that onActivityResult checks to recognise the city picker's answer.
     */
    private static int GENDER_CHANGE_CITY_REQUEST = 1005;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_user_and_mibi_rank);
        hideTitleBar();
        initView();
    }

    private void initView(){
        mMagicIndicator = (MagicIndicator)findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 1 is the city tab, so the more-city icon and the re-click mode apply only
                // there.
                if (position == 1){
                    mIvMoreCity.setVisibility(View.VISIBLE);
                    isReClick = true;
                } else {
                    mIvMoreCity.setVisibility(View.INVISIBLE);
                    isReClick = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The order of adding sets the page indexes, 0 for active and 1 for city; onPageSelected,
        // the tab click and onActivityResult all rely on it.
        mGenderActiveFragment = new GenderActiveFragment();
        mGenderCityFragment = new GenderCityFragment();
        mChannelFragments.add(mGenderActiveFragment);
        mChannelFragments.add(mGenderCityFragment);
        mViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), mChannelFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // The indicator is built after the pager has its adapter, so ViewPagerHelper.bind links
        // tabs to pages that already exist.
        initMagicIndicator6();
        mViewPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);

        mBack = findViewById(R.id.exchange_title_back);
        mIvMoreCity = (ImageView)findViewById(R.id.iv_more_city);
        mTvGreet = (TextView)findViewById(R.id.tv_greet);
        if (SPUtils.getInt(this, "zb_gender") == 1){
            mTvGreet.setVisibility(View.VISIBLE);
        } else {
            mTvGreet.setVisibility(View.GONE);
        }
        mTvGreet.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    private void initMagicIndicator6() {
        // The method runs again after each city pick, so clearing keeps exactly two titles;
        // without it a second run would give four.
        mDataList.clear();
        mDataList.add("活跃");
        String gender_city = SPUtils.getString(this, "gender_city");
        if (!TextUtils.isEmpty(gender_city)){
            mDataList.add(gender_city);
        } else {
            mDataList.add("同城");
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count follows mDataList, which always holds two entries, matching the
                // two pages.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(23);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.home_tab_normal));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.c_333));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on tab 1 while it is already selected opens the city picker
                        // instead of just switching pages.
                        if (isReClick && index == 1){
                                Intent cityIntent = new Intent(GenderUserAndMibiRankActivity.this, CityPickerActivity.class);
                            startActivityForResult(cityIntent,GENDER_CHANGE_CITY_REQUEST);
                        } else {
                            mViewPager.setCurrentItem(index);
                        }

                        mViewPager.setCurrentItem(index);

                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 12 dp width rather than the width of
                // the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }
        });

        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvGreet){
            // Only accounts whose "zb_is_anchor" value is 1 may open the group call; others get a
            // toast instead.
            if (SPUtils.getInt(this, "zb_is_anchor") == 1){
                startActivity(new Intent(this,GroupCallActivity.class));
            } else {
                MaleToast.showMessage(this, "通过主播认证才能使用该功能");
            }
        } else if(v == mBack){
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is handled, so cancelling the picker changes nothing.
        if (requestCode == GENDER_CHANGE_CITY_REQUEST && resultCode == RESULT_OK){
            if (data != null){
                String city = data.getStringExtra("city");
                // The name is stored even when empty, in which case the rebuilt title falls back
                // to "同城".
                SPUtils.saveString(this,"gender_city",city);
                // Moving to page 0 and back to 1 around the rebuild makes the pager report page 1
                // as selected again, so onPageSelected restores the icon and re-click mode and the
                // new tabs end on the city tab.
                mViewPager.setCurrentItem(0);
                initMagicIndicator6();
                mViewPager.setCurrentItem(1);
                if (!TextUtils.isEmpty(city)){
                    // The id is stored under "gender_city_id" before setCityChoose runs, because
                    // the city fragment's later page loads read that key.
                    String cityId = (String) GlobalManager.getCityMap().get(city);
                    SPUtils.saveString(this, "gender_city_id", cityId);
                    if (mGenderCityFragment != null){
                        mGenderCityFragment.setCityChoose(cityId);
                    }
                }



            }
        }
    }
}
