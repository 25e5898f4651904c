/*
 * Shows a banner carousel above a two-column staggered grid of active anchors, fetched page by
 * page from MainManager.getActiveAnchors. getChannelData always requests mPage. On success it
 * replaces or appends rows, removes duplicate users, fills the banner from a first-page answer and
 * advances mPage. A scroll hook in the layout manager starts the next page near the end, gated by
 * newPage, mPage and isNodata so that one load runs at a time. Pull-to-refresh, refresh() and each
 * new view reset mPage to 1, and the rows are replaced when that answer arrives. Pull-to-refresh
 * is enabled only while the app bar is fully expanded and no banner drag is in progress.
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

/**
 * @description:活跃CP
 */
public class MainRecommendActiveFragment extends Fragment {
    private Banner mImageBanner;
    private RecyclerView mRvMainChannel;
    private SwipeRefreshLayout mChannelRefresh;

    private MainChannelAdapter mAdapter;
    private List<AnchorBean> mChannelAnchors = new ArrayList<>();
    /**
     * Holds the image addresses built from mBanners; the list is rebuilt on each addBanner call.
     */
    List<String> images = new ArrayList<>();

    /**
     * Filled from a first-page answer while empty, and initView resets it so each new view loads
     * its banners again.
     */
    private List<BannerBean>  mBanners=new ArrayList<>();

    /**
     * The next page to request, which advances only on success.
     */
    private int mPage =1;
    /**
     * The page of the last request started; newPage < mPage means that request succeeded, so
     * another load may start.
     */
    private int newPage =1;
    /**
     * Set when a page comes back empty, which stops load-more until a later answer has rows.
     */
    private  boolean isNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_recommend_active, container,false);
        initView(view);
        // Paging restarts for each new view, because a fragment's fields can outlive its view.
        mPage=1;
        getChannelData(1);
        return view;
    }

    private void initView(View v) {
        mImageBanner = (Banner) v.findViewById(R.id.image_banner);

        mRvMainChannel = (RecyclerView) v.findViewById(R.id.rv_main_channel);

        mChannelRefresh = (SwipeRefreshLayout) v.findViewById(R.id.channel_refresh);

        // Overriding canScrollVertically makes it a scroll hook: the RecyclerView asks it while
        // scrolling, and it may start a load before returning the normal answer.
        mRvMainChannel.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL){
            @Override
            public boolean canScrollVertically() {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)mRvMainChannel.getLayoutManager();
                int[] lastVisiblePositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                // Index 1 is the second of the two columns. Example: with 20 rows and the second
                // column's last visible item at 18, countItem is 19, which is above 20 - 2 = 18,
                // so page mPage loads.
                int countItem = lastVisiblePositions[1] + 1;// 会有缓冲区，所以加1
                // 滑到接近底部时加载下一页
                if (mChannelAnchors.size()!=0&&newPage<mPage&&!isNodata){
                    if (countItem > mChannelAnchors.size() - 2) {
                        getChannelData(mPage);
                    }
                }
                return super.canScrollVertically();
            }
        });


        mAdapter = new MainChannelAdapter(getActivity());
        mAdapter.setAnchorListBeans(mChannelAnchors);
        mRvMainChannel.setAdapter(mAdapter);


        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage=1;
                getChannelData(mPage);
            }
        });
        AppBarLayout appBarLayout = (AppBarLayout) v.findViewById(R.id.channel_app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded; otherwise refresh is
                // disabled, so a downward drag first expands the app bar instead of starting a
                // refresh.
                if (i == 0) {
                    mChannelRefresh.setEnabled(true);
                } else {
                    mChannelRefresh.setEnabled(false);
                }
            }
        });

        mBanners = new ArrayList<>();
    }

    /***
     * 添加banners
     */
    private void addBanner() {
        images.clear();
        // With no banners the view is hidden, but it still receives the empty image list below.
        if (mBanners != null && mBanners.size() != 0) {
            mImageBanner.setVisibility(View.VISIBLE);
            for (int i = 0; i < mBanners.size(); i++) {
                // Each banner's image name is appended to a fixed base address.
                images.add("https://images.example/" + mBanners.get(i).getImage());
            }
        } else {
            mImageBanner.setVisibility(View.GONE);
        }
        mImageBanner
                .setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int i) {
                        if (mBanners != null) {
                            int size = mBanners.size();
                            if (size != 0) {
                                // The modulo keeps the index within mBanners even when the
                                // carousel reports a larger one; for example, index 5 with 3
                                // banners gives 2.
                                int mPosition = i % size;
                                // A banner with an empty link does nothing when tapped.
                                if (!DataSafeUtils.isEmpty(mBanners.get(mPosition).getLink_url())) {
                                    JumpUtils.jump(mBanners.get(mPosition).getLink_type(), mBanners.get(mPosition).getLink_url(), getActivity());
                                }
                            }
                        }
                    }
                })
                .setDelayTime(3000)
                .start()
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // ViewPager state 1 is dragging and state 2 is settling, so refresh is
                        // blocked while a finger drags the banner and allowed again once it
                        // settles; the idle state leaves it unchanged.
                        if (state == 1) {
                            mChannelRefresh.setEnabled(false);
                        } else if (state == 2) {
                            mChannelRefresh.setEnabled(true);
                        }
                    }
                });
    }

    /***
     * 获取频道数据
     */
    private void getChannelData(int page) {
        // The page argument only sets newPage, and the request itself always uses mPage.
        newPage=page;
        // Captured so that a reply is dropped if mPage changed meanwhile; for example, a page-3
        // reply that arrives after a refresh reset mPage to 1 is ignored.
        final int requestPage = mPage;
        MainManager.getActiveAnchors((BaseActivity) getActivity(), mPage, new HttpUiCallBack<ChannelAnchorBean>() {
            @Override
            public void onSuccess(BaseActivity activity, ChannelAnchorBean result) {
                if (requestPage != mPage) {
                    return;
                }
                if (result != null) {
                    if (result.getList() != null && result.getList().getList() != null) {
                        // An empty page keeps the current rows but marks the end, which stops
                        // load-more; mPage still advances below.
                        if(result.getList().getList().size()==0){
                            isNodata=true;
                        }else {
                            isNodata=false;
                            if (mPage == 1) {
                                // A first-page answer replaces the rows, and later pages append to
                                // them.
                                mChannelAnchors.clear();
                            }
                            mChannelAnchors.addAll(result.getList().getList());
                            // 按用户去重
                            for (int i = 0; i < mChannelAnchors.size(); i++) {
                                for (int j = mChannelAnchors.size() - 1; j > i; j--) {
                                    if (mChannelAnchors.get(i).getUserid()==mChannelAnchors.get(j).getUserid()){
                                        mChannelAnchors.remove(j);
                                    }
                                }

                            }
                            if (mChannelAnchors != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                if (mPage == 1 && result != null) {
                    // Banners are taken only while mBanners is an empty list; once it holds
                    // banners or becomes null, later first-page answers keep the current banner.
                    if (mBanners != null && mBanners.size() == 0){
                        mBanners = result.getBanner();
                        addBanner();
                    }
                }
                // Advances even after an empty page; at that point newPage < mPage holds, but
                // isNodata still blocks loading.
                mPage += 1;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Lets the host reload from page 1 and jump to the top; the null check skips scrolling when
     * onCreateView hasn't run.
     */
    public void refresh() {
        mPage=1;
        getChannelData(mPage);
        if(mRvMainChannel!=null){
            mRvMainChannel.scrollToPosition(0); //滚动到顶部
        }
    }
}
