/*
 * Shows a gift ranking with four selectable periods: the first three entries of a page-1 result go
 * onto a podium of three slots, and the rest go into a scrolling list. Tapping a header tab or
 * pulling to refresh resets the page to 1 and requests that type through SettingManager.rankGift.
 * The callback stops the refresh spinner and, if the type is still the selected one, either
 * rebuilds the podium and list or appends a later page. mType, mPage and the three podium user ids
 * are shared between the callbacks and click handling, and a podium tap opens MainHomePageActivity
 * for the stored id when it is nonzero.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftRankFragment extends Fragment implements View.OnClickListener {
    private SwipeRefreshLayout mChannelRefresh;
    /**
     * Rows shown by the list adapter; the code clears and refills this same object instead of
     * replacing it, then calls notifyDataSetChanged.
     */
    private List<RankBean> mRankDataList = new ArrayList<>();
    /**
     * Next page number to request; each successful reply increments it, so a page-1 load leaves it
     * at 2.
     */
    private int mPage = 1;

    private RankAdapter mRankAdpter;
    /**
     * Key of the selected tab in mTvTabMap; it starts at 1, so the first setTvTabStatus call
     * resets tab 1 before highlighting tab 4.
     */
    private int mType = 1;
    /**
     * Keys 1 to 4, each bound to one header tab view; onClick maps a tapped view back to its key,
     * and that key is sent as the ranking type.
     */
    private final Map<Integer, TextView> mTvTabMap = new HashMap<>();
    private LoadMoreListView mRankListView;
    /**
     * Holds the list last given to notifyRankData, which by then has had its podium entries
     * removed.
     */
    List<RankBean> rankBeans = new ArrayList<>();
    private boolean mPageLoad = false;
    private View mDaka_rank_first_layout;
    private View mDaka_rank_second_layout;
    private View mDaka_rank_third_layout;
    private SimpleDraweeView mFirstPhoto;
    private SimpleDraweeView mSecondPhoto;
    private SimpleDraweeView mThirdPhoto;
    private TextView mFirstName;
    private TextView mSecondName;
    private TextView mThirdName;
    private TextView mTv_cost1;
    private TextView mTv_cost2;
    private TextView mTv_cost3;

    /**
     * User ids of the three podium slots; 0 marks an empty slot and makes onClick ignore taps on
     * it.
     */
    private int oneId, twoId, threeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charm_rank, container,false);
        initView(view);
        mPage = 1;
        // Key 4 is the initial selection; chooseTabData also resets mPage before loading.
        chooseTabData(4);
        return view;
    }

    private void initView(View v){
        mChannelRefresh = v.findViewById(R.id.channel_refresh);
        mTvTabMap.put(1, (TextView) v.findViewById(R.id.daka_rank_header_week));
        mTvTabMap.put(2, (TextView) v.findViewById(R.id.daka_rank_header_month));
        mTvTabMap.put(3, (TextView) v.findViewById(R.id.daka_rank_header_total));
        mTvTabMap.put(4, (TextView) v.findViewById(R.id.daka_rank_header_day));
        for (TextView view : mTvTabMap.values()) {
            view.setOnClickListener(this);
        }
        mDaka_rank_first_layout = v.findViewById(R.id.daka_rank_first_layout);
        mDaka_rank_second_layout = v.findViewById(R.id.daka_rank_second_layout);
        mDaka_rank_third_layout = v.findViewById(R.id.daka_rank_third_layout);
        mFirstPhoto = v.findViewById(R.id.daka_rank_first_photo);
        mSecondPhoto = v.findViewById(R.id.daka_rank_second_photo);
        mThirdPhoto = v.findViewById(R.id.daka_rank_third_photo);
        mFirstName = v.findViewById(R.id.daka_rank_first_name);
        mSecondName = v.findViewById(R.id.daka_rank_second_name);
        mThirdName = v.findViewById(R.id.daka_rank_third_name);
        mRankListView = v.findViewById(R.id.daka_rank_list_view);
        mTv_cost1 = v.findViewById(R.id.tv_cost1);
        mTv_cost2 = v.findViewById(R.id.tv_cost2);
        mTv_cost3 = v.findViewById(R.id.tv_cost3);

        mDaka_rank_first_layout.setOnClickListener(this);
        mDaka_rank_second_layout.setOnClickListener(this);
        mDaka_rank_third_layout.setOnClickListener(this);
        mRankAdpter = new RankAdapter(getActivity());
        mRankAdpter.setRankBeans(mRankDataList);
        mRankListView.setAdapter(mRankAdpter);
        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断列表是否滚动到顶部
                boolean enable = false;
                // Refresh is allowed only when the list has child views and position 0 is the
                // first visible row, so an empty list disables pull-to-refresh.
                if (mRankListView != null && mRankListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mRankListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mRankListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible;
                }

                mChannelRefresh.setEnabled(enable);

                int total = mRankDataList.size();

                int cur = mRankListView.getLastVisiblePosition();

            }
        });
        //下拉刷新事件
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //将页数设置成1，然后将数据刷新
                mPage = 1;
                getLoveRank(mPage, mType);
            }
        });
    }

    private void chooseTabData(int type) {
        mPage = 1;
        // Must run before mType is updated, because setTvTabStatus reads mType as the previously
        // selected tab to un-highlight.
        setTvTabStatus(type);
        mType = type;
        getLoveRank(mPage, type);
    }


    private void setTvTabStatus(int key) {
        // mType and key must both be keys of mTvTabMap (1 to 4), else get returns null and the
        // call throws; when they are equal the tab ends highlighted, since the second pair of
        // calls wins.
        mTvTabMap.get(mType).setBackgroundResource(R.drawable.shape_daka_rank_tab_normal);
        mTvTabMap.get(mType).setTextColor(getContext().getColor(R.color.color_9D5C6F));
        mTvTabMap.get(key).setBackgroundResource(R.drawable.shape_daka_rank_tab);
        mTvTabMap.get(key).setTextColor(getContext().getColor(R.color.total_money));
    }

    public void getLoveRank(final int page, final int type) {
        // The host activity must be a BaseActivity for this cast. Both callers in this file pass
        // page 1, so each reply they trigger replaces the podium and list.
        SettingManager.rankGift((BaseActivity) getActivity(), type, page, new HttpUiCallBack<RankListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, RankListBean result) {
                // A reply for a ranking type that is no longer selected is dropped.
                if (type != mType) {
                    return;
                }
                // Page 1 rebuilds podium and list; later pages are only appended to the list,
                // leaving the podium unchanged.
                if (page == 1) {
                    notifyRankData(result.getList());
                } else {
                    mRankDataList.addAll(result.getList());
                    mRankAdpter.notifyDataSetChanged();
                }
                // Advanced only on success, so a failed request keeps the same page number for the
                // next try.
                mPage++;
                // Each of the three outcomes clears the spinner, so a failed refresh does not
                // leave it running.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String error) {
                mChannelRefresh.setRefreshing(false);

            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                mChannelRefresh.setRefreshing(false);

            }
        });
    }

    /**
     * Splits a page-1 result by its size: up to three leading entries fill the podium slots in
     * order, and the rest go to the list. It removes the podium entries from the list it receives,
     * so the caller's list is changed. Example: with 5 entries, entries 0 to 2 fill slots one to
     * three, three remove(0) calls leave 2 entries, and those become mRankDataList. A null
     * argument throws at size().
     */
    public void notifyRankData(List<RankBean> rankBeans) {
        this.rankBeans = rankBeans;
        if (rankBeans.size() == 1) {
            RankBean rankBean = rankBeans.get(0);
            // The avatar path is prefixed with a fixed base address; slots beyond the result size
            // are made INVISIBLE, which keeps their layout space.
            mFirstPhoto.setImageURI("https://cdn.example/" +rankBean.getAvatar());
            mFirstName.setText(rankBean.getNickname());
            mTv_cost1.setText(rankBean.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            oneId = rankBean.getUser_id();
            // Clearing the unused slot ids stops onClick from opening a user from an earlier
            // result.
            twoId = 0;
            threeId = 0;
            // One remove(0) per filled slot; each call shifts the rest down, so the head is always
            // the next podium entry.
            for (int i = 0; i < 1; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size() == 2) {
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://cdn.example/" +rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());
            RankBean rankBeanTwo = rankBeans.get(1);
            mSecondName.setText(rankBeanTwo.getNickname());
            mSecondPhoto.setImageURI("https://cdn.example/" +rankBeanTwo.getAvatar());
            mTv_cost2.setText(rankBeanTwo.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            oneId = rankBean.getUser_id();
            twoId = rankBeanTwo.getUser_id();
            threeId = 0;
            for (int i = 0; i < 2; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size() == 3) {
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://cdn.example/" +rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());
            RankBean rankBeanTwo = rankBeans.get(1);
            mSecondName.setText(rankBeanTwo.getNickname());
            mSecondPhoto.setImageURI("https://cdn.example/" +rankBeanTwo.getAvatar());
            mTv_cost2.setText(rankBeanTwo.getTotalMoney());
            RankBean rankBeanThree = rankBeans.get(2);
            mThirdName.setText(rankBeanThree.getNickname());
            mThirdPhoto.setImageURI("https://cdn.example/" +rankBeanThree.getAvatar());
            mTv_cost3.setText(rankBeanThree.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);
            oneId = rankBean.getUser_id();
            twoId = rankBeanTwo.getUser_id();
            threeId = rankBeanThree.getUser_id();
            for (int i = 0; i < 3; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size() > 3) {
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://cdn.example/" +rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());
            RankBean rankBeanTwo = rankBeans.get(1);
            mSecondName.setText(rankBeanTwo.getNickname());
            mSecondPhoto.setImageURI("https://cdn.example/" +rankBeanTwo.getAvatar());
            mTv_cost2.setText(rankBeanTwo.getTotalMoney());
            RankBean rankBeanThree = rankBeans.get(2);
            mThirdName.setText(rankBeanThree.getNickname());
            mThirdPhoto.setImageURI("https://cdn.example/" +rankBeanThree.getAvatar());
            mTv_cost3.setText(rankBeanThree.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);
            oneId = rankBean.getUser_id();
            twoId = rankBeanTwo.getUser_id();
            threeId = rankBeanThree.getUser_id();
            for (int i = 0; i < 3; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else {

            // Reached for an empty list: all three slots are hidden and the list is emptied.
            mDaka_rank_first_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // Tabs are checked first; tapping the already selected tab still reloads page 1 of that
        // type.
        for (int type : mTvTabMap.keySet()) {
            if (mTvTabMap.get(type) == v) {
                chooseTabData(type);
                return;
            }
        }
        if (v == mDaka_rank_first_layout) {
            if (oneId != 0) {
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                // The id is passed as a String extra under the key userId.
                intent.putExtra("userId", oneId+"");
                getActivity().startActivity(intent);
            }


        } else if (v == mDaka_rank_second_layout) {
            if (twoId != 0) {
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId", twoId+"");
                getActivity().startActivity(intent);
            }
        } else if (v == mDaka_rank_third_layout) {
            if (threeId != 0) {
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId", threeId+"");
                getActivity().startActivity(intent);
            }

        }
    }
}
