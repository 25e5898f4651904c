/*
 * Shows a ranking in two parts: the first three entries fill fixed podium slots (photo, name,
 * amount) and the rest go into a paged LoadMoreListView. onCreateView and the swipe-to-refresh
 * listener request page 1 through getLoveRank, whose success callback hands that page to
 * notifyRankData to split podium from list. Later pages are requested from the scroll listener and
 * appended to mRankDataList. mPage and mPageLoad are shared between the scroll listener and the
 * network callback to track the next page and to hold back repeat requests. Tapping a filled
 * podium photo opens MainHomePageActivity for that user.
 */
package com.draraVex.chat.view.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.adapter.RankAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.RankBean;
import com.draraVex.chat.model.settings.RankListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.MainHomePageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by a BaseActivity, since getLoveRank casts getActivity() to it for the request.
 */
public class ZhimiMiBiRankFragment extends Fragment {

    private LoadMoreListView    mRankListView;
    private RankAdapter         mRankAdpter;

    /**
     * Rows shown below the podium; the same object is passed to the adapter in initView and is
     * only cleared, refilled or appended in place, never reassigned.
     */
    private List<RankBean>      mRankDataList           = new ArrayList<>();

    /**
     * Next page to request: set to 1 on view creation and on pull-to-refresh, and incremented only
     * after a successful response, so a failed request leaves it unchanged and the same page is
     * asked for again.
     */
    private int                 mPage                   = 1;

    //richman的榜单
    private SimpleDraweeView    mFirstPhoto;
    private SimpleDraweeView    mSecondPhoto;
    private SimpleDraweeView    mThirdPhoto;
    private TextView            mFirstName;
    private TextView            mSecondName;
    private TextView            mThirdName;
    private TextView            mFirstCost;
    private TextView            mSecondCost;
    private TextView            mThirdCost;
    /**
     * User ids behind the three podium photos; 0 marks an empty slot and makes that photo's click
     * handler do nothing.
     */
    private int oneId;
    private int twoId;
    private int threeId;
    private SwipeRefreshLayout mChannelRefresh;
    /**
     * Holds the page-1 list last passed to notifyRankData; because that method removes the podium
     * entries from this same list object, it ends up holding only the rows after the top three.
     */
    List<RankBean> rankBeans = new ArrayList<>();

    /**
     * Set when the scroll listener fires a next-page request and cleared only once the user
     * scrolls back above the trigger point, so the many onScroll calls near the bottom start one
     * request, not many.
     */
    private boolean mPageLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xiabi_rank, container, false);
        initView(view);

        // Each new view starts over from page 1; the page-1 response clears and refills
        // mRankDataList, so rows kept from an earlier view do not survive.
        mPage = 1;
        getLoveRank(mPage);

        return view;
    }

    private void initView(View v) {
        mRankListView = (LoadMoreListView) v.findViewById(R.id.daka_rank_list_view);
        mFirstPhoto = (SimpleDraweeView) v.findViewById(R.id.daka_rank_first_photo);
        mSecondPhoto = (SimpleDraweeView) v.findViewById(R.id.daka_rank_second_photo);
        mThirdPhoto = (SimpleDraweeView) v.findViewById(R.id.daka_rank_third_photo);
        mFirstName = (TextView) v.findViewById(R.id.daka_rank_first_name);
        mSecondName = (TextView) v.findViewById(R.id.daka_rank_second_name);
        mThirdName = (TextView) v.findViewById(R.id.daka_rank_third_name);
        mFirstCost = (TextView) v.findViewById(R.id.daka_rank_first_cost);
        mSecondCost = (TextView) v.findViewById(R.id.daka_rank_second_cost);
        mThirdCost = (TextView) v.findViewById(R.id.daka_rank_third_cost);
        mChannelRefresh=(SwipeRefreshLayout) v.findViewById(R.id.channel_refresh);

        mRankAdpter = new RankAdapter(getActivity());
        mRankAdpter.setRankBeans(mRankDataList);
        mRankListView.setAdapter(mRankAdpter);
        mRankListView.colorLoadMoreViewByResId(R.drawable.shape_dake_rank_header);
        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // Refresh is allowed only when the list sits at its very top: the first row is
                // visible and its top edge is at the list's top, not just partly shown. An empty
                // list with no children keeps refresh disabled.
                if (mRankListView != null && mRankListView.getChildCount() > 0) {
                    boolean firstItemVisible = mRankListView.getFirstVisiblePosition() == 0;

                    boolean topOfFirstItemVisible = mRankListView.getChildAt(0).getTop() == 0;

                    enable = firstItemVisible && topOfFirstItemVisible;

                }

                mChannelRefresh.setEnabled(enable);//解决下拉刷新与上滑加载更多的冲突

                // 包含前三名在内的总数；整页加载且接近底部时加载下一页
                int total = mRankDataList.size() + 3;
                int position = mRankListView.getLastVisiblePosition() + 3;

                // Setting mPageLoad blocks requests from later onScroll calls until position falls
                // back to total - 2 or below, which the else branch detects.
                if (total != 0 && total % 10 == 0 && !mPageLoad && position > total - 2) {
                    getLoveRank(mPage);
                    mPageLoad = true;
                } else if (position <= total - 2) {
                    mPageLoad = false;
                }
            }
        });

        mFirstPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot ids are 0 for podium places the last page-1 response did not fill, so
                // tapping an empty photo does nothing. The id is passed as a string extra named
                // userId.
                if (oneId != 0) {
                    Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                    intent.putExtra("userId", oneId + "");
                    getActivity().startActivity(intent);
                }
            }
        });
        mSecondPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (twoId != 0) {
                    Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                    intent.putExtra("userId", twoId + "");
                    getActivity().startActivity(intent);
                }
            }
        });
        mThirdPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (threeId != 0) {
                    Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                    intent.putExtra("userId", threeId + "");
                    getActivity().startActivity(intent);
                }
            }
        });

        // Pull-to-refresh restarts from page 1; that response replaces the podium and the list
        // instead of appending.
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getLoveRank(mPage);
            }
        });
    }

    /**
     * Requests one page of the ranking. page is final so the callback can tell the first page,
     * which rebuilds podium and list via notifyRankData, from a later page, which is appended.
     * Every outcome stops the refresh spinner, but only success advances mPage.
     */
    public void getLoveRank(final int page) {
        // getActivity() is cast to BaseActivity, so a host of any other type throws
        // ClassCastException here.
        SettingManager.rankRich(
                (BaseActivity) getActivity(), 3, page, new HttpUiCallBack<RankListBean>() {
                    @Override
                    public void onSuccess(BaseActivity activity, RankListBean result) {
                        if (page == 1) {
                            notifyRankData(result.getList());
                        } else {
                            // Later pages go straight into the list; none of their entries reach
                            // the podium.
                            mRankDataList.addAll(result.getList());
                            mRankAdpter.notifyDataSetChanged();
                        }
                        mPage++;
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
     * Splits a page-1 list: entries 0 to 2 fill the podium slots and everything after them becomes
     * the list content. The four branches differ only in how many slots are filled; an empty list
     * matches none of them and leaves podium, ids and list as they were. The passed list itself is
     * modified, losing its first one to three entries.
     */
    public void notifyRankData(List<RankBean> rankBeans){
        this.rankBeans=rankBeans;
        if (rankBeans.size()==1){
            RankBean rankBeanOne = rankBeans.get(0);
            // For sizes 1 to 3 the shown name is the remark name, falling back to the nickname
            // when the remark name is empty.
            if (rankBeanOne.getRemarkName().isEmpty()) {
                mFirstName.setText(rankBeanOne.getNickname());
            } else {
                mFirstName.setText(rankBeanOne.getRemarkName());
            }
            setTextMoney(mFirstCost,rankBeanOne.getTotalMoney());
            // Avatar values are paths appended to this fixed host to form the image URI.
            String avatarHost = "https://media.example/";
            mFirstPhoto.setImageURI(avatarHost+rankBeanOne.getAvatar());
            mFirstName.setVisibility(View.VISIBLE);
            mFirstCost.setVisibility(View.VISIBLE);
            mFirstPhoto.setVisibility(View.VISIBLE);
            // Unused slots hide name and amount and get an empty image URI, while the photo view
            // keeps its visibility; their ids are set to 0 below.
            mSecondName.setVisibility(View.GONE);
            mSecondCost.setVisibility(View.GONE);
            mSecondPhoto.setImageURI("");
            mThirdName.setVisibility(View.GONE);
            mThirdCost.setVisibility(View.GONE);
            mThirdPhoto.setImageURI("");
            oneId=rankBeanOne.getUser_id();
            twoId=0;
            threeId=0;
            int num=1;
            // Removes the single podium entry from the front, so a one-entry page leaves the list
            // below the podium empty.
            for (int i = 0; i <num ; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }else if (rankBeans.size()==2){
            RankBean rankBeanOne = rankBeans.get(0);
            if (rankBeanOne.getRemarkName().isEmpty()) {
                mFirstName.setText(rankBeanOne.getNickname());
            } else {
                mFirstName.setText(rankBeanOne.getRemarkName());
            }
            setTextMoney(mFirstCost,rankBeanOne.getTotalMoney());
            String avatarHost = "https://media.example/";
            mFirstPhoto.setImageURI(avatarHost+rankBeanOne.getAvatar());
            RankBean rankBeanTwo = rankBeans.get(1);
            if (rankBeanTwo.getRemarkName().isEmpty()) {
                mSecondName.setText(rankBeanTwo.getNickname());
            } else {
                mSecondName.setText(rankBeanTwo.getRemarkName());
            }
            setTextMoney(mSecondCost,rankBeanTwo.getTotalMoney());
            mSecondPhoto.setImageURI(avatarHost+rankBeanTwo.getAvatar());
            mFirstName.setVisibility(View.VISIBLE);
            mFirstCost.setVisibility(View.VISIBLE);
            mFirstPhoto.setVisibility(View.VISIBLE);
            mSecondName.setVisibility(View.VISIBLE);
            mSecondCost.setVisibility(View.VISIBLE);
            mSecondPhoto.setVisibility(View.VISIBLE);
            mThirdName.setVisibility(View.GONE);
            mThirdCost.setVisibility(View.GONE);
            mThirdPhoto.setImageURI("");
            oneId=rankBeanOne.getUser_id();
            twoId=rankBeanTwo.getUser_id();
            threeId=0;
            int num=2;
            for (int i = 0; i <num ; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }else if (rankBeans.size()==3){
            RankBean rankBeanOne = rankBeans.get(0);
            if (rankBeanOne.getRemarkName().isEmpty()) {
                mFirstName.setText(rankBeanOne.getNickname());
            } else {
                mFirstName.setText(rankBeanOne.getRemarkName());
            }
            setTextMoney(mFirstCost,rankBeanOne.getTotalMoney());
            String avatarHost = "https://media.example/";
            mFirstPhoto.setImageURI(avatarHost+rankBeanOne.getAvatar());
            RankBean rankBeanTwo = rankBeans.get(1);
            if (rankBeanTwo.getRemarkName().isEmpty()) {
                mSecondName.setText(rankBeanTwo.getNickname());
            } else {
                mSecondName.setText(rankBeanTwo.getRemarkName());
            }
            setTextMoney(mSecondCost,rankBeanTwo.getTotalMoney());
            mSecondPhoto.setImageURI(avatarHost+rankBeanTwo.getAvatar());
            RankBean rankBeanThree= rankBeans.get(2);
            if (rankBeanThree.getRemarkName().isEmpty()) {
                mThirdName.setText(rankBeanThree.getNickname());
            } else {
                mThirdName.setText(rankBeanThree.getRemarkName());
            }
            setTextMoney(mThirdCost,rankBeanThree.getTotalMoney());
            mThirdPhoto.setImageURI(avatarHost+rankBeanThree.getAvatar());
            mFirstName.setVisibility(View.VISIBLE);
            mFirstCost.setVisibility(View.VISIBLE);
            mFirstPhoto.setVisibility(View.VISIBLE);
            mSecondName.setVisibility(View.VISIBLE);
            mSecondCost.setVisibility(View.VISIBLE);
            mSecondPhoto.setVisibility(View.VISIBLE);
            mThirdName.setVisibility(View.VISIBLE);
            mThirdCost.setVisibility(View.VISIBLE);
            mThirdPhoto.setVisibility(View.VISIBLE);
            oneId=rankBeanOne.getUser_id();
            twoId=rankBeanTwo.getUser_id();
            threeId=rankBeanThree.getUser_id();
           int num=3;
            for (int i = 0; i <num ; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }else if (rankBeans.size()>3){
            RankBean rankBeanOne = rankBeans.get(0);
            mFirstName.setText(rankBeanOne.getNickname());
            setTextMoney(mFirstCost,rankBeanOne.getTotalMoney());
            String avatarHost = "https://media.example/";
            mFirstPhoto.setImageURI(avatarHost+rankBeanOne.getAvatar());
            RankBean rankBeanTwo = rankBeans.get(1);
            mSecondName.setText(rankBeanTwo.getNickname());
            setTextMoney(mSecondCost,rankBeanTwo.getTotalMoney());
            mSecondPhoto.setImageURI(avatarHost+rankBeanTwo.getAvatar());
            RankBean rankBeanThree= rankBeans.get(2);
            mThirdName.setText(rankBeanThree.getNickname());
            setTextMoney(mThirdCost,rankBeanThree.getTotalMoney());
            mThirdPhoto.setImageURI(avatarHost+rankBeanThree.getAvatar());
            mFirstName.setVisibility(View.VISIBLE);
            mFirstCost.setVisibility(View.VISIBLE);
            mFirstPhoto.setVisibility(View.VISIBLE);
            mSecondName.setVisibility(View.VISIBLE);
            mSecondCost.setVisibility(View.VISIBLE);
            mSecondPhoto.setVisibility(View.VISIBLE);
            mThirdName.setVisibility(View.VISIBLE);
            mThirdCost.setVisibility(View.VISIBLE);
            mThirdPhoto.setVisibility(View.VISIBLE);
            oneId=rankBeanOne.getUser_id();
            twoId=rankBeanTwo.getUser_id();
            threeId=rankBeanThree.getUser_id();
            // Exactly three entries leave the front; for example a 10-entry page leaves 7 rows for
            // the list.
            int num=3;
            for (int i = 0; i <num ; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the amount text exactly as received; no formatting or unit is added.
     */
    private void setTextMoney(TextView textView,String money){
        textView.setText(money);
    }
}
