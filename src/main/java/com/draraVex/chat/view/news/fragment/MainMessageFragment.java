/*
 * Message tab that pairs a recent-contacts list and a call-record list in a ViewPager, with a
 * two-title indicator bound to that pager. Creating the view hides the host activity's title bar,
 * builds both pages, then attaches the indicator, which needs the pager's adapter to be set first.
 * The title bar is hidden again whenever the fragment is shown after being hidden. One header
 * button opens a peer-to-peer chat. The other asks for confirmation, then wipes the local message
 * store and broadcasts an unread count of zero.
 */
package com.draraVex.chat.view.news.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.UnReadCountEvent;
import com.draraVex.chat.controller.main.adapter.MainViewPagerAdapter;
import com.draraVex.chat.controller.main.adapter.ScaleTransitionPagerTitleView;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.im.uikit.business.recent.RecentContactsFragment;
import com.draraVex.chat.view.base.BaseActivity;

import de.greenrobot.event.EventBus;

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

public class MainMessageFragment extends Fragment implements View.OnClickListener {
    /**
     * Tab strip whose titles come from mDataList and which follows mMainViewPager through
     * ViewPagerHelper.
     */
    private MagicIndicator mMagicIndicator;
    /**
     * Tab titles. Their order must match mChannelFragments: index 0 is messages and index 1 is
     * calls.
     */
    private List<String> mDataList = new ArrayList<>();
    private List<Fragment> mChannelFragments = new ArrayList<>();
    private MainViewPagerAdapter mViewPagerAdapter;
    private ViewPager mMainViewPager;
    private View mIvMoreCity;
    private View llMsgClear;
    private RecentContactsFragment mRecentContactsFragment;
    private VideoRecordFragment mVideoRecordFragment;
    private BaseMessageDialog mMessageDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_view_pager, container, false);
        // initTitle casts getActivity() to BaseActivity, so the fragment only works inside a
        // BaseActivity; any other host throws ClassCastException.
        initTitle();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // onHiddenChanged fires on show/hide transactions, not on creation, so the title bar is
        // hidden here for re-shows and in onCreateView for the first display.
        if(!hidden) {
            initTitle();
        }
    }
    private void initTitle() {
        ((BaseActivity) getActivity()).hideTitleBar();
    }
    private void initView(View rootView) {
        mMagicIndicator = rootView.findViewById(R.id.magic_indicator);
        mIvMoreCity = rootView.findViewById(R.id.dynamic_title_post);
        mMainViewPager = rootView.findViewById(R.id.dynamic_view_pager);
        llMsgClear = rootView.findViewById(R.id.llMsgClear);
        mIvMoreCity.setOnClickListener(this);
        llMsgClear.setOnClickListener(this);
        // Pages are added in a fixed order: RecentContactsFragment becomes page 0 and
        // VideoRecordFragment page 1, matching the titles added in initMagicIndicator6.
        mRecentContactsFragment = new RecentContactsFragment();
        mVideoRecordFragment = new VideoRecordFragment();
        mChannelFragments.add(mRecentContactsFragment);
        mChannelFragments.add(mVideoRecordFragment);
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        mViewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), mChannelFragments);
        mMainViewPager.setAdapter(mViewPagerAdapter);
        // The indicator is bound after setAdapter so ViewPagerHelper attaches to a pager that
        // already has its pages.
        initMagicIndicator6();
        mMainViewPager.setCurrentItem(0);
    }

    private void initMagicIndicator6() {
        // Clearing first keeps the title list at exactly two entries if the view is rebuilt and
        // this runs again.
        mDataList.clear();
        mDataList.add("消息");
        mDataList.add("通话");
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // This count decides how many title views the navigator asks getTitleView for,
                // here 2.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText(mDataList.get(index));
                scaleTransitionPagerTitleView.setTextSize(20);
                scaleTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                scaleTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.home_tab_normal));
                scaleTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.c_333));

                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per title, so tapping the second title (index 1) moves
                        // the pager to the call-record page.
                        mMainViewPager.setCurrentItem(index);

                    }
                });


                return scaleTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 40dp width set below instead of
                // stretching it to the title text width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 5.0));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 40.0));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 5.0));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(getResources().getColor(R.color.theme_color));
                // The 9dp Y offset lifts the 5dp-high line up from the bottom edge of the strip.
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 9.0));
                return linePagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // After binding, pager scrolls and page changes move the indicator line and title colours.
        ViewPagerHelper.bind(mMagicIndicator, mMainViewPager);
    }

    @Override
    public void onClick(View v) {
        if(v == mIvMoreCity){
            // Starts a chat session with the fixed account id given here, using the hosting
            // activity as context.
            NimUIKit.startP2PSession(getActivity(), "2");
        } else if (v == llMsgClear) {
            showLeaveMessage();
        }
    }
    public void showLeaveMessage(){
        // The dialog is stored in a field because both button listeners call dismiss on it; it is
        // assigned before show, so it is set by the time a button is clicked.
        mMessageDialog = new BaseMessageDialog.Builder(getActivity())
                .setMessage("是否清空所有聊天记录？")
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the local message database through the NIM MsgService before
                        // confirming success to the user.
                        NIMClient.getService(MsgService.class).clearMsgDatabase(true);
                        MaleToast.showMessage(getActivity(), "清空聊天记录成功");
                        // Posts an unread count of 0 on the default EventBus so that subscribers
                        // can reset their unread display after the wipe.
                        EventBus.getDefault().post(new UnReadCountEvent(0));
                        mMessageDialog.dismiss();
                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMessageDialog.dismiss();
                    }
                })
                .build();
        mMessageDialog.show();
    }
}
