/*
 * Shows a pull-to-refresh, two-column staggered list of anchors for one city, with an image banner
 * above it. Pages are fetched from the city id saved under "picker_city_id", or from the id passed
 * to setCityChoose. Responses are merged into a shared list with duplicates removed, and the
 * adapter is then notified. mPage, newPage and isNodata together decide when scrolling near the
 * end asks for the next page and when a reply is stale. The banner is filled once, from the first
 * page-1 response that arrives while no banners are held.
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
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.utils.DataSafeUtils;
import com.draraVex.chat.view.main.utils.JumpUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MainRecommendCityFragment extends Fragment{

    private SwipeRefreshLayout mChannelRefresh;
    private RecyclerView mRvMainChannel;
    private MainChannelAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter and is only cleared and refilled, never
     * reassigned, so changes show after notifyDataSetChanged.
     */
    private List<AnchorBean> mChannelAnchors = new ArrayList<>();

    private Banner mImageBanner;
    List<String> images=new ArrayList<>();
    /**
     * Next page to request: it grows by one after each accepted response and is reset to 1 by
     * pull-to-refresh, refresh and setCityChoose.
     */
    private int mPage = 1;

    /**
     * Page of the latest request; while a request is pending it equals mPage, and after a success
     * mPage is one ahead, which is what allows the next scroll load.
     */
    private int newPage=1;

    //轮播图数据
    private List<BannerBean> mBanners=new ArrayList<>();
    /**
     * Set when a page comes back empty, which stops scroll loading until a non-empty page arrives.
     */
    private boolean isNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_main_recommend_city,container,false);
        initView(view);
        mPage=1;
        // The first load uses the city id saved in preferences.
        getChannelData(mPage, SPUtils.getString(getActivity(),"picker_city_id"));
        return view;
    }
    private void initView(View view){
        //设置下拉刷新
        mChannelRefresh = view.findViewById(R.id.channel_refresh);

        //添加轮播图
        mImageBanner = view.findViewById(R.id.image_banner);

        //自定义StaggeredGridLayoutManager
        mRvMainChannel = view.findViewById(R.id.rv_main_channel);
        mRvMainChannel.setLayoutManager(new WrapStaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) {
            // RecyclerView queries this while scrolling, so it doubles as the paging trigger; the
            // answer itself is still the superclass one.
            @Override
            public boolean canScrollVertically() {

                //接近列表底部时加载下一页
                StaggeredGridLayoutManager layoutManager= (StaggeredGridLayoutManager) mRvMainChannel.getLayoutManager();
                int[] firstItems=new int[layoutManager.getSpanCount()];
                layoutManager.findLastVisibleItemPositions(firstItems);
                // Only the second column's last visible position is used: with 20 anchors, a
                // position of 18 gives lastIndex 19, which is above 18, so the next page is
                // requested.
                int lastIndex=firstItems[1]+1;

                // Example: after page 1 succeeds, mPage is 2 and newPage is 1, so loading is
                // allowed; that call sets newPage to 2, which blocks further calls until the reply
                // increments mPage.
                if(mChannelAnchors.size()!=0&&newPage<mPage &&!isNodata){
                    if(lastIndex>mChannelAnchors.size()-2){
                        getChannelData(mPage, SPUtils.getString(getActivity(),"picker_city_id"));
                    }
                }
                return super.canScrollVertically();
            }
        });

        //设置适配器
        mAdapter = new MainChannelAdapter(getActivity());
        mAdapter.setAnchorListBeans(mChannelAnchors);
        mRvMainChannel.setAdapter(mAdapter);

        //设置下拉刷新监听
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getChannelData(mPage, SPUtils.getString(getActivity(),"picker_city_id"));
            }
        });

        //设置是否允许下拉刷新
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.channel_app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded; pull-to-refresh is allowed
                // only then, so a downward drag first expands the header.
                if (i == 0) {
                    //启用了SwipeRefreshLayout的手势滚动
                    mChannelRefresh.setEnabled(true);
                } else {
                    //禁用了SwipeRefreshLayout的手势滚动
                    mChannelRefresh.setEnabled(false);
                }
            }
        });

        //清空数据
        mBanners = new ArrayList<>();
    }

    /**
     * 添加轮播图
     */
    private void addBanner(){
        // Rebuilt from scratch on each call so image URLs never pile up across calls.
        images.clear();
        if(mBanners==null||mBanners.size()==0){
            mImageBanner.setVisibility(View.GONE);
        }else {
            mImageBanner.setVisibility(View.VISIBLE);
            for(int i=0;i<mBanners.size();i++){
                // Each banner's image path is appended to a fixed base to form the URL the loader
                // fetches.
                images.add("https://media-bucket.example/"+mBanners.get(i).getImage());
            }
        }
        //设置图片加载器
        mImageBanner.setImages(images).setImageLoader(new GlideImageLoader()).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if(mBanners!=null){
                    int size=mBanners.size();
                    if(size!=0){
                        // The modulo keeps the index in range: with 3 banners, position 4 maps to
                        // banner 1.
                        int newPosition=position % size;
                        // Banners without a link do nothing when tapped.
                        if(!DataSafeUtils.isEmpty(mBanners.get(newPosition).getLink_url())){
                            JumpUtils.jump(mBanners.get(newPosition).getLink_type(),
                                    mBanners.get(newPosition).getLink_url(),getActivity());
                        }
                    }
                }
            }
        }).setDelayTime(3000).start().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //拖动时禁止刷新，,松手时重新打开
                if(state==1){
                    mChannelRefresh.setEnabled(false);
                }else if(state==2){
                    mChannelRefresh.setEnabled(true);
                }
            }
        });

    }
    /**
     * 设置当前城市
     */
    public void setCityChoose(String cityId){
        mPage=1;
        getChannelData(mPage,cityId);
    }
    /**
     * 请求数据
     */
    private void getChannelData(final int page,String city) {
        // Recorded before the request so the scroll hook sees a request in flight.
        newPage=page;
        MainManager.getCityAnchors((BaseActivity) getActivity(),city,page, new HttpUiCallBack<ChannelAnchorBean>() {
            @Override
            public void onSuccess(BaseActivity activity, ChannelAnchorBean result) {
                // Stale replies are dropped: if a refresh resets mPage to 1 while page 3 is
                // pending, the page-3 reply is discarded.
                if(page!=mPage){
                    return;
                }
                if(result!=null&&result.getList()!=null&&result.getList().getList()!=null){
                    //判断是否有新数据
                    if(result.getList().getList().size()==0){
                        isNodata=true;
                    }else {
                        isNodata=false;
                    }
                    //获取主播列表
                    if(page==1){
                        mChannelAnchors.clear();
                    }
                    //添加新数据
                    mChannelAnchors.addAll(result.getList().getList());
                    //去除重复数据
                    for(int i=0;i<mChannelAnchors.size();i++){
                        for(int j=mChannelAnchors.size()-1;j>i;j--){
                            if(mChannelAnchors.get(i).getUserid()==mChannelAnchors.get(j).getUserid()){
                                mChannelAnchors.remove(j);
                            }
                        }
                    }
                    //刷新适配器
                    mAdapter.notifyDataSetChanged();

                }
                // Banners are taken only while the held list is empty, so later page-1 responses
                // leave the banner as it is.
                if(page==1&&result!=null){
                    if(mBanners!=null&&mBanners.size()==0){
                        //获取轮播图
                        mBanners = result.getBanner();
                        //添加轮播图
                        addBanner();
                    }
                }
                //添加页数
                mPage ++;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                //隐藏加载状态
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                //隐藏加载状态
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Like pull-to-refresh, but it also jumps the list back to the top.
     */
    public void refresh(){
        mPage = 1;
        getChannelData(mPage,SPUtils.getString(getActivity(),"picker_city_id"));
        if(mRvMainChannel!=null){
            mRvMainChannel.scrollToPosition(0);
        }
    }

}
