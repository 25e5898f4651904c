/*
 * Shows recommended anchors in a paged two-column grid with a banner carousel, plus a floating
 * button that asks the server to pin the current user in the recommendations. onCreateView builds
 * the views and first fetches the user's home profile through SettingManager; page one is
 * requested only when that succeeds, so mIs_anchor is known before the button's visibility is
 * decided. getChannelData is called from scrolling, pull-to-refresh, refresh() and the profile
 * callback. It merges each page into mChannelAnchors, removes repeated user ids, sets the button's
 * visibility, fills the banner once and advances mPage. Clicking the button sends the pin request
 * and shows the server's reply in a toast.
 */
package com.draraVex.chat.view.main;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.MainChannelAdapter;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.controller.main.manager.WrapStaggeredGridLayoutManager;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.im.uikit.common.ToastHelper;
import com.draraVex.chat.model.main.AnchorBean;
import com.draraVex.chat.model.main.BannerBean;
import com.draraVex.chat.model.main.ChannelAnchorBean;
import com.draraVex.chat.model.main.RecommendPinnedBean;
import com.draraVex.chat.model.settings.UserHomeBean;
import com.draraVex.chat.utils.GlideImageLoader;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.utils.DataSafeUtils;
import com.draraVex.chat.view.main.utils.JumpUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment implements View.OnClickListener{
    /**
     * Anchor flag from the home profile, where 1 is the only value that can show the pin button;
     * it stays 0 until getUserInfo succeeds.
     */
    private int mIs_anchor;

    /**
     * Given to the adapter in initView and afterwards only cleared or appended to, never
     * reassigned.
     */
    private List<AnchorBean> mChannelAnchors = new ArrayList<>();
    private MainChannelAdapter mAdapter;
    private RecyclerView mRvMainChannel;
    private SwipeRefreshLayout mChannelRefresh;
    /**
     * Set when a page comes back empty; while it is true, scrolling requests no more pages.
     */
    private boolean isNodata;
    private Banner mImageBanner;
    /**
     * Next page to request; getChannelData sends this rather than its argument, and each
     * successful response increments it.
     */
    private int mPage = 1;
    /**
     * Page argument of the latest request; more pages load only while this is below mPage, that
     * is, after the latest request has succeeded.
     */
    private int newPage = 1;
    private int userId;
    private List<BannerBean> mBanners = new ArrayList<>();
    List<String> images = new ArrayList<>();
    /**
     * Pin button whose visibility is set again by each non-empty page response.
     */
    private View float_button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend1, container, false);
        initView(view);
        mPage = 1;
        // The list is not requested here directly: getUserInfo starts page one once the profile
        // arrives, so if the profile fails the grid stays empty until pull-to-refresh.
        getUserInfo();
        return view;
    }

    private void initView(View v) {
        float_button = v.findViewById(R.id.float_button);
        mChannelRefresh = (SwipeRefreshLayout) v.findViewById(R.id.channel_refresh);
        mImageBanner = (Banner) v.findViewById(R.id.image_banner);
        mRvMainChannel = (RecyclerView) v.findViewById(R.id.rv_recommend_channel);
        // The RecyclerView polls canScrollVertically while scrolling and laying out, which makes
        // this override the load-more trigger.
        mRvMainChannel.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {

            @Override
            public boolean canScrollVertically() {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRvMainChannel.getLayoutManager();
                int[] positions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);

                // Last visible position in the second column, plus one. With 20 anchors, position
                // 18 gives 19, which is more than 18, so mPage is requested.
                int firstVisibleItem = positions[1] + 1;
                // Calling getChannelData sets newPage equal to mPage, so this check stays false
                // until that response succeeds and increments mPage.
                if (mChannelAnchors.size() != 0 && newPage < mPage && !isNodata) {
                    if (firstVisibleItem > mChannelAnchors.size() - 2) {
                        getChannelData(mPage);
                    }
                }
                return super.canScrollVertically();
            }
        }
        );
        mAdapter = new MainChannelAdapter(getActivity());
        mAdapter.setAnchorListBeans(mChannelAnchors);
        mRvMainChannel.setAdapter(mAdapter);
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page one on the next success clears the list before adding, which replaces stale
                // entries.
                mPage = 1;
                getChannelData(mPage);
            }
        });
        AppBarLayout appBarLayout = (AppBarLayout) v.findViewById(R.id.channel_app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Refresh is enabled only while the app bar is fully expanded, so dragging down on
                // a collapsed bar expands it first.
                if (verticalOffset == 0) {
                    mChannelRefresh.setEnabled(true);
                } else {
                    mChannelRefresh.setEnabled(false);
                }
            }
        });
        mBanners = new ArrayList<>();
        float_button.setOnClickListener(this);
    }

    /**
     * 广播栏资源
     */
    private void addBanner() {
        // images is reused between calls and emptied first; with no banners the carousel is hidden
        // but still started with the empty list.
        images.clear();

        if (mBanners == null || mBanners.size() == 0) {
            mImageBanner.setVisibility(View.GONE);
        } else {
            mImageBanner.setVisibility(View.VISIBLE);
            for (int i = 0; i < mBanners.size(); i++) {
                // Each banner's image path is appended to a fixed base URL.
                images.add("https://banner-images.example/" + mBanners.get(i).getImage());
            }
        }
        Log.i("banner", "当前的banner为：" + images);
        mImageBanner
                .setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (mBanners != null) {
                            int size = mBanners.size();
                            if (size != 0) {
                                // position % size keeps the index inside the banner list; position
                                // 4 with 3 banners opens banner 1.
                                final int index = position % size;
                                if (!DataSafeUtils.isEmpty(mBanners.get(index).getLink_url())) {
                                    JumpUtils.jump(mBanners.get(index)
                                            .getLink_type(), mBanners.get(index).getLink_url(),
                                            getActivity());
                                }
                            }
                        }
                    }
                })
                .setDelayTime(3000)
                .start();
        mImageBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Refresh is turned off while a banner is dragged so a sideways swipe cannot start
                // a pull-to-refresh, and turned back on when the page settles.
                if (state == 1) {//用户正在滑动
                    mChannelRefresh.setEnabled(false);
                } else if (state == 2) {//松手后自动归位
                    mChannelRefresh.setEnabled(true);
                }
            }
        });
    }

    /**
     * No check ties a response to the mPage it was sent with, so whichever response arrives is
     * applied to the current mPage.
     */
    private void getChannelData(final int page) {
        newPage = page;
        MainManager.getRecommendAnchors((BaseActivity) getActivity(), mPage, new HttpUiCallBack<ChannelAnchorBean>() {
            @Override
            public void onSuccess(BaseActivity activity, ChannelAnchorBean info) {
                if (info != null && info.getList() != null && info.getList().getList() != null) {
                    if (info.getList().getList().size() == 0) {//当前位置无数据，以后所有的都没有数据
                        // An empty page keeps the list and the button as they are, stops
                        // load-more, and still lets mPage advance below.
                        isNodata = true;
                    } else {
                        isNodata = false;

                        if (mPage == 1) {//第一页数据
                            mChannelAnchors.clear();
                        }
                        mChannelAnchors.addAll(info.getList().getList());
                        // Removes each later anchor whose user id matches an earlier one, keeping
                        // the first. j walks backward so a removal does not shift unchecked
                        // entries; ids [5, 7, 5] become [5, 7].
                        for (int i = 0; i < mChannelAnchors.size(); i++) {
                            for (int j = mChannelAnchors.size() - 1;
                                 j > i;
                                 j--) {
                                if (mChannelAnchors.get(i).getUserid() ==
                                        mChannelAnchors.get(j).getUserid()) {

                                    mChannelAnchors.remove(j);

                                }
                            }
                        }
                        if (mChannelAnchors != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        Log.e("xxx","result.getRecommend_status():"+info.getRecommend_status()+"," +
                                "mIs_anchor:"+mIs_anchor);
                        // The pin button shows only when the response's recommend_status is 1 and
                        // the profile marked the user as an anchor; any other value hides it.
                        if(info.getRecommend_status() == 1&&mIs_anchor == 1){
                            float_button.setVisibility(View.VISIBLE);
                        }else {
                            float_button.setVisibility(View.GONE);
                        }
                    }
                }
                // Banners are loaded only from a page-one response, and only while mBanners is
                // still an empty list.
                if (mPage == 1) {
                    if (mBanners != null && mBanners.size() == 0) {
                        mBanners = info.getBanner();
                        addBanner();
                    }
                }
                // Increments even after an empty page. After a failure, newPage equals mPage, so
                // scrolling loads nothing until a later request succeeds.
                mPage++;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String failMsg) {
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }


    @Override
    public void onClick(View v) {

        // The float button is the only view that registers this fragment as its click listener.
        if(v.getId() == R.id.float_button){
            requestToTop();
        }
    }

    /**
     * The null check covers calls made before onCreateView has created the list.
     */
    public void refresh() {
        mPage = 1;
        getChannelData(1);
        if (mRvMainChannel != null) {
            mRvMainChannel.scrollToPosition(0);
        }
    }
    /**
     * Sends the pin request with no arguments; success, failure and exception each show a toast
     * with the server message, failure text or exception text.
     */
    private void requestToTop(){
        Log.e("xxx","置顶-------》》");
        MainManager.recommendPinned((BaseActivity) getActivity(), new HttpUiCallBack<RecommendPinnedBean>() {
            @Override
            public void onSuccess(BaseActivity activity, RecommendPinnedBean result) {
                ToastHelper.showToast(getContext(),result.getMessage());
            }

            @Override
            public void onFailure(BaseActivity activity, String failMsg) {
                ToastHelper.showToast(getContext(),failMsg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                ToastHelper.showToast(getContext(),t.toString());
            }
        });
    }
    /**
     * Profile loading comes first because the page callback needs mIs_anchor to decide whether to
     * show the pin button.
     */
    private void getUserInfo() {
        SettingManager.getHomeUser((BaseActivity) getActivity(), new HttpUiCallBack<UserHomeBean>() {
            @Override
            public void onSuccess(BaseActivity activity, UserHomeBean result) {
                // Both flags are read before the page request so the first page response can
                // already use mIs_anchor.
                mIs_anchor = result.getUserinfo().getIs_anchor();
                userId = result.getUserinfo().getUser_id();
                // mPage is 1 here because onCreateView reset it before calling getUserInfo.
                getChannelData(mPage);
            }

            @Override
            public void onFailure(BaseActivity activity, String failMsg) {
                ToastHelper.showToast(getContext(),failMsg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                ToastHelper.showToast(getContext(),t.toString());
            }
        });
    }
}
