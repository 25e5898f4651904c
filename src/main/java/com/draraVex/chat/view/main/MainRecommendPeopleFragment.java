/*
 * Shows anchors in a two-column staggered grid, loaded page by page from
 * MainManager.getNewAnchors, with a banner carousel above the grid inside a collapsing app bar.
 * onCreateView builds the views and requests page one. More pages load from the layout manager's
 * canScrollVertically hook as the user nears the end, and pull-to-refresh or refresh() start again
 * at page one. Every request goes through getChannelData, whose success callback merges the page
 * into mChannelAnchors, drops repeated user ids, fills the banner once and advances mPage.
 */
package com.draraVex.chat.view.main;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.MainChannelAdapter;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.controller.main.manager.WrapStaggeredGridLayoutManager;
import com.draraVex.chat.model.main.AnchorBean;
import com.draraVex.chat.model.main.BannerBean;
import com.draraVex.chat.model.main.ChannelAnchorBean;
import com.draraVex.chat.utils.GlideImageLoader;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.utils.DataSafeUtils;
import com.draraVex.chat.view.main.utils.JumpUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MainRecommendPeopleFragment extends Fragment {
    /**
     * Given to the adapter in initView and afterwards only cleared or appended to, never
     * reassigned.
     */
    private List<AnchorBean> mChannelAnchors = new ArrayList<>();
    private MainChannelAdapter mAdapter;
    private RecyclerView mRvMainChannel;
    private SwipeRefreshLayout mChannelRefresh;
    /**
     * Set when a page comes back empty, which stops scroll-triggered loading until a later
     * non-empty page clears it.
     */
    private boolean isNodata;
    private Banner mImageBanner;
    /**
     * Filled from the first page-one response that has banners; once it is non-empty, later
     * page-one responses leave the carousel alone.
     */
    private List<BannerBean> mBanners = new ArrayList<>();
    List<String> images = new ArrayList<>();
    /**
     * Next page to request: getChannelData always sends this value rather than its argument, and
     * each successful response increments it.
     */
    private int mPage = 1;
    /**
     * Page argument of the latest getChannelData call; loading more is allowed only while this is
     * below mPage. For example, once page 2 succeeds, 2 < 3 allows page 3, and that call sets this
     * to 3, which blocks repeats until the response arrives.
     */
    private int newPage = 1;
    public MainRecommendPeopleFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_recommend_recommend, container, false);
        initView(view);
        mPage = 1;
        getChannelData(1);
        return view;
    }

    private void initView(View v) {

        mChannelRefresh = (SwipeRefreshLayout) v.findViewById(R.id.channel_refresh);
        mImageBanner = (Banner) v.findViewById(R.id.image_banner);
        mRvMainChannel = (RecyclerView) v.findViewById(R.id.rv_main_channel);
        // The RecyclerView polls canScrollVertically during scrolling and layout, so this override
        // also serves as the load-more trigger.
        mRvMainChannel.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {

            @Override
            public boolean canScrollVertically() {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRvMainChannel.getLayoutManager();
                int[] positions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);

                // Last visible position in the second column, plus one. With 20 anchors, position
                // 18 gives 19, which is more than 18, so the next page is requested.
                int firstVisibleItem = positions[1] + 1;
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
        // Resetting to page one makes the next successful response clear the list before adding to
        // it.
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getChannelData(mPage);

            }
        });
        AppBarLayout appBarLayout = (AppBarLayout) v.findViewById(R.id.channel_app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is allowed only while the app bar is fully expanded, so a
                // downward drag on a collapsed bar expands it instead of refreshing.
                if (verticalOffset == 0) {
                    mChannelRefresh.setEnabled(true);
                } else {
                    mChannelRefresh.setEnabled(false);
                }
            }
        });
        mBanners = new ArrayList<>();

    }

    /**
     * 广播栏资源
     */
    private void addBanner() {
        // images is reused between calls, so it is emptied first; with no banners the carousel is
        // hidden but is still started with the empty list.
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
        mImageBanner
                .setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (mBanners != null) {
                            int size = mBanners.size();
                            if (size != 0) {
                                // position % size keeps the index inside the banner list; for
                                // example, position 4 with 3 banners opens banner 1.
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
                // Turning refresh off while a banner is being dragged keeps a sideways swipe from
                // starting pull-to-refresh.
                if (state == 1) {//用户正在滑动
                    mChannelRefresh.setEnabled(false);
                } else if (state == 2) {//松手后自动归位
                    mChannelRefresh.setEnabled(true);
                }
            }
        });
    }

    /**
     * requestPage captures mPage at send time; if mPage has changed when the response arrives
     * (such as a refresh resetting it to 1 while page 3 was pending), the response is dropped.
     */
    private void getChannelData(final int page) {
        
        newPage = page;
        final int requestPage = mPage;
        MainManager.getNewAnchors((BaseActivity) getActivity(), mPage, new HttpUiCallBack<ChannelAnchorBean>() {
            @Override
            public void onSuccess(BaseActivity activity, ChannelAnchorBean info) {
                if (requestPage != mPage) {
                    return;
                }
                if (info != null && info.getList() != null && info.getList().getList() != null) {
                    if (info.getList().getList().size() == 0) {//当前位置无数据，以后所有的都没有数据

                        // An empty page leaves the list as it is and halts load-more; mPage still
                        // advances below.
                        isNodata = true;
                    } else {
                        isNodata = false;

                        if (mPage == 1) {//第一页数据
                            mChannelAnchors.clear();
                        }
                        mChannelAnchors.addAll(info.getList().getList());
                        // Removes each later anchor whose user id matches an earlier one, keeping
                        // the first. j walks backward so a removal does not shift entries still to
                        // be checked; ids [5, 7, 5] become [5, 7].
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
                    }
                }
                // Banners are loaded only from a page-one response, and only while none are held
                // yet.
                if (mPage == 1) {
                    if (info != null && mBanners != null && mBanners.size() == 0) {
                        mBanners = info.getBanner();
                        addBanner();
                    }
                }
                // Runs for empty pages too. After a failure, mPage and newPage stay equal, so
                // scrolling requests nothing until a refresh request succeeds.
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

    /**
     * The null check covers calls that arrive before onCreateView has built the list.
     */
    public void refresh() {
        mPage = 1;
        getChannelData(1);
        if (mRvMainChannel != null) {
            mRvMainChannel.scrollToPosition(0);
        }
    }

}
