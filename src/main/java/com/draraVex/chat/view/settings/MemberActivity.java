/*
 * Member centre screen with two fragment pages in a ViewPager and a text tab above each page. Tab
 * clicks and toSuperMemberFragment only move the pager. The pager's page-change callback then
 * recolours the tabs, so the tab colours follow the visible page however it was reached. The page
 * indexes 0 and 1 must match the order in which onCreate adds the fragments.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.MainViewPagerAdapter;
import com.draraVex.chat.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心: two tabs, 普通会员 (GeneralMemberFragment) and 超级会员 (SuperMemberFragment).
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener {

    private static final int PAGE_GENERAL = 0;
    private static final int PAGE_SUPER = 1;

    private ViewPager mViewPager;
    private TextView mTabGeneral;
    private TextView mTabSuper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        setTitleName("会员中心");

        mTabGeneral = (TextView) findViewById(R.id.member_tab_general);
        mTabSuper = (TextView) findViewById(R.id.member_tab_super);
        mViewPager = (ViewPager) findViewById(R.id.member_view_pager);
        mTabGeneral.setOnClickListener(this);
        mTabSuper.setOnClickListener(this);

        // The add order fixes the page indexes: the general page is 0 and the super page is 1,
        // matching PAGE_GENERAL and PAGE_SUPER.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new GeneralMemberFragment());
        fragments.add(new SuperMemberFragment());
        mViewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener fires only when the page changes, and the pager already starts on page 0,
        // so the starting colours are set directly here.
        selectTab(PAGE_GENERAL);
    }

    /**
     * Shows the super member page.
     */
    public void toSuperMemberFragment() {
        // The tab recolouring comes from the page-change listener, not from this call.
        mViewPager.setCurrentItem(PAGE_SUPER);
    }

    @Override
    public void onClick(View v) {
        if (v == mTabGeneral) {
            mViewPager.setCurrentItem(PAGE_GENERAL);
        } else if (v == mTabSuper) {
            mViewPager.setCurrentItem(PAGE_SUPER);
        }
    }

    /**
     * Colours the tab for position with mainColor and the other tab with three_text. A position
     * other than 0 or 1 leaves both tabs in the normal colour.
     */
    private void selectTab(int position) {
        int selected = ContextCompat.getColor(this, R.color.mainColor);
        int normal = ContextCompat.getColor(this, R.color.three_text);
        mTabGeneral.setTextColor(position == PAGE_GENERAL ? selected : normal);
        mTabSuper.setTextColor(position == PAGE_SUPER ? selected : normal);
    }
}
