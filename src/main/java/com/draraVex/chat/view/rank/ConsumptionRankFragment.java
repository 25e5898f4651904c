/*
 * Shows a spending leaderboard. The top three entries of a first-page reply fill a podium of
 * photo, name and amount, and the rest fill a scrolling list. Tapping one of four tab labels sets
 * the ranking type, resets the page to 1 and requests data through SettingManager.rankWealth;
 * pull-to-refresh repeats the request for the current type. getLoveRank's callback drops replies
 * for stale types, rebuilds everything through notifyRankData for page 1, or appends later pages
 * to the list. Tapping a podium slot opens a profile screen for the user id stored for that slot.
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

public class ConsumptionRankFragment extends Fragment implements View.OnClickListener {
    private TextView mTv_cost1, mTv_cost2, mTv_cost3;
    private SimpleDraweeView mFirstPhoto, mSecondPhoto, mThirdPhoto;
    private TextView mFirstName, mSecondName, mThirdName;
    private View mDaka_rank_first_layout, mDaka_rank_second_layout, mDaka_rank_third_layout;
    private SwipeRefreshLayout mChannelRefresh;
    private LoadMoreListView mRankListView;

    /**
     * The adapter is given this list once in initView, and the code refreshes it in place (clear,
     * addAll, notifyDataSetChanged) rather than passing a new list.
     */
    private List<RankBean> mRankDataList = new ArrayList<>();
    private RankAdapter mRankAdpter;
    /**
     * The next page to request. It starts at 1, returns to 1 on a tab change or refresh, and goes
     * up by one after each successful reply.
     */
    private int mPage = 1;
    /**
     * The selected ranking type, which is also a key of mTvTabMap (1 week, 2 month, 3 total, 4
     * day); setTvTabStatus reads it as the previously selected tab.
     */
    private int mType = 1;

    private final Map<Integer, TextView> mTvTabMap = new HashMap<>();
    /**
     * Holds the last list passed to notifyRankData, which by then has had its podium entries
     * removed.
     */
    List<RankBean> rankBeans = new ArrayList<>();
    /**
     * User ids shown on the podium; the one- and two-entry cases set the unused slots to 0, which
     * onClick treats as "no user".
     */
    private int oneId, twoId, threeId;
    private boolean mPageLoad = false;//界面加载


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charm_rank, container, false);
        initView(view);
        mPage = 1;
        // Opens on the day tab (key 4). Because mType is still 1 here, the week tab's style is
        // reset before day is highlighted.
        chooseTabData(4);
        return view;
    }

    private void initView(View v) {
        mChannelRefresh = (SwipeRefreshLayout) v.findViewById(R.id.channel_refresh);
        mTvTabMap.put(1, (TextView) v.findViewById(R.id.daka_rank_header_week));
        mTvTabMap.put(2, (TextView) v.findViewById(R.id.daka_rank_header_month));
        mTvTabMap.put(3, (TextView) v.findViewById(R.id.daka_rank_header_total));
        mTvTabMap.put(4, (TextView) v.findViewById(R.id.daka_rank_header_day));
        // All four tabs share this fragment as their click listener; onClick finds which tab was
        // tapped by comparing against the map values.
        for (TextView v1 : mTvTabMap.values()) {
            v1.setOnClickListener(this);
        }
        mDaka_rank_first_layout = v.findViewById(R.id.daka_rank_first_layout);
        mDaka_rank_second_layout = v.findViewById(R.id.daka_rank_second_layout);
        mDaka_rank_third_layout = v.findViewById(R.id.daka_rank_third_layout);
        mFirstPhoto = (SimpleDraweeView) v.findViewById(R.id.daka_rank_first_photo);
        mSecondPhoto = (SimpleDraweeView) v.findViewById(R.id.daka_rank_second_photo);
        mThirdPhoto = (SimpleDraweeView) v.findViewById(R.id.daka_rank_third_photo);
        mFirstName = (TextView) v.findViewById(R.id.daka_rank_first_name);
        mSecondName = (TextView) v.findViewById(R.id.daka_rank_second_name);
        mThirdName = (TextView) v.findViewById(R.id.daka_rank_third_name);
        mRankListView = (LoadMoreListView) v.findViewById(R.id.daka_rank_list_view);
        mTv_cost1 = (TextView) v.findViewById(R.id.tv_cost1);
        mTv_cost2 = (TextView) v.findViewById(R.id.tv_cost2);
        mTv_cost3 = (TextView) v.findViewById(R.id.tv_cost3);

        mDaka_rank_first_layout.setOnClickListener(this);
        mDaka_rank_second_layout.setOnClickListener(this);
        mDaka_rank_third_layout.setOnClickListener(this);

        mRankAdpter = new RankAdapter(getActivity());
        // The adapter is bound before any data arrives, so the list starts empty until the first
        // reply.
        mRankAdpter.setRankBeans(mRankDataList);
        mRankListView.setAdapter(mRankAdpter);


        //滑动时只有列表第一项可见才允许下拉刷新
        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the list has no children, for example before data loads or when a reply
                // leaves no rows, pull-to-refresh stays disabled.
                boolean enable = false;
                if (mRankListView != null && mRankListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mRankListView.getFirstVisiblePosition() == 0;
                    mRankListView.getChildAt(0).getTop();
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible;
                }
                mChannelRefresh.setEnabled(enable);
            }
        });

        /**
         * 下拉刷新回调
         */
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, so the reply goes through notifyRankData and
                // rebuilds the podium as well as the list.
                mPage = 1;
                getLoveRank(mPage, mType);
            }
        });
    }

    /**
     * The order matters: setTvTabStatus must run while mType still holds the old tab so it can
     * clear that tab's style, and only then is mType overwritten.
     */
    private void chooseTabData(int key) {
        mPage = 1;
        setTvTabStatus(key);
        mType = key;
        getLoveRank(mPage, key);
    }

    private void setTvTabStatus(int key){
        // Both mType and key must be map keys (1–4); otherwise get returns null and these calls
        // throw.
        mTvTabMap.get(mType).setBackgroundResource(R.drawable.shape_daka_rank_tab_normal);
        mTvTabMap.get(mType).setTextColor(getContext().getColor(R.color.color_9D5C6F));
        mTvTabMap.get(key).setBackgroundResource(R.drawable.shape_daka_rank_tab);
        mTvTabMap.get(key).setTextColor(getContext().getColor(R.color.total_money));
    }

    /**
     * pg and type are final so the callback can compare the type it asked for with whatever tab is
     * selected when the reply lands.
     */
    public void getLoveRank(final int pg,final int type){
        SettingManager.rankWealth((BaseActivity) getActivity(), type, pg, new HttpUiCallBack<RankListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, RankListBean result) {
                // A reply for a ranking type that is no longer selected is dropped.
                if (type != mType) {
                    return;
                }
                // A page-1 reply replaces both the podium and the list; any later page is only
                // appended below the existing rows.
                if(pg==1) {
                    notifyRankData(result.getList());
                }else {
                    mRankDataList.addAll(result.getList());
                    mRankAdpter.notifyDataSetChanged();
                }
                // For example, after the page-1 reply is shown, mPage becomes 2, so the next
                // request asks for page 2.
                mPage++;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                // Failure and exception only stop the spinner and leave mPage unchanged, so the
                // next request asks for the same page again.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Picks a branch by reply size, fills up to three podium slots from the front of the list,
     * removes those entries from the passed list itself, and puts what remains in the adapter
     * list. For example, a 5-entry reply puts entries 0–2 on the podium and leaves entries 3 and 4
     * as list rows.
     */
    public void notifyRankData(List<RankBean> rankBeans){
        this.rankBeans = rankBeans;
        if (rankBeans.size() == 1){//如果只有一条消息，则把这条消息的对应显示为一号用户
            RankBean rankBean = rankBeans.get(0);
            // The avatar value is appended to a fixed image host prefix to form the URL that
            // Fresco loads.
            mFirstPhoto.setImageURI("https://images.example/" + rankBean.getAvatar());
            mFirstName.setText(rankBean.getNickname());
            mTv_cost1.setText(rankBean.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            oneId = rankBean.getUser_id();
            twoId = 0;
            threeId = 0;
            for (int i=0;i<1;i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();

        }else if (rankBeans.size() == 2){//如果有两条消息，则把第一条和第二条的消息分别显示为一号和二号用户
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://images.example/" + rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());
            RankBean rankBean2 = rankBeans.get(1);
            mSecondName.setText(rankBean2.getNickname());
            mSecondPhoto.setImageURI("https://images.example/" + rankBean2.getAvatar());
            mTv_cost2.setText(rankBean2.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            oneId = rankBean.getUser_id();
            twoId = rankBean2.getUser_id();
            threeId = 0;
            for (int i=0;i<2;i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();

        }else if (rankBeans.size() == 3){//如果有三条消息，则把第一条和第二条，第三条的消息分别显示为一号、二号、三号用户
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://images.example/" + rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());
            RankBean rankBean2 = rankBeans.get(1);
            mSecondName.setText(rankBean2.getNickname());
            mSecondPhoto.setImageURI("https://images.example/" + rankBean2.getAvatar());
            mTv_cost2.setText(rankBean2.getTotalMoney());
            RankBean rankBean3 = rankBeans.get(2);
            mThirdName.setText(rankBean3.getNickname());
            mThirdPhoto.setImageURI("https://images.example/" + rankBean3.getAvatar());
            mTv_cost3.setText(rankBean3.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);
            oneId = rankBean.getUser_id();
            twoId = rankBean2.getUser_id();
            threeId = rankBean3.getUser_id();
            // Removing index 0 three times drops the podium entries, so the list starts at the
            // fourth-ranked entry.
            for (int i=0;i<3;i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();

        }else if (rankBeans.size() > 3){//如果有三条以上的消息，则按照list中的排序分别显示为一号、二号、三号用户
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://images.example/" + rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());
            RankBean rankBean2 = rankBeans.get(1);
            mSecondName.setText(rankBean2.getNickname());
            mSecondPhoto.setImageURI("https://images.example/" + rankBean2.getAvatar());
            mTv_cost2.setText(rankBean2.getTotalMoney());
            RankBean rankBean3 = rankBeans.get(2);
            mThirdName.setText(rankBean3.getNickname());
            mThirdPhoto.setImageURI("https://images.example/" + rankBean3.getAvatar());
            mTv_cost3.setText(rankBean3.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);
            oneId = rankBean.getUser_id();
            twoId = rankBean2.getUser_id();
            threeId = rankBean3.getUser_id();
            // Same as the three-entry case: a 10-entry reply leaves 7 rows in the list, starting
            // at rank four.
            for (int i=0;i<3;i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();

        }else {
            // An empty reply hides all three podium slots and leaves the list empty.
            mDaka_rank_first_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }

    }



    @Override
    public void onClick(View view) {
        // Tabs are checked first, and a tab tap returns at once, so it never reaches the podium
        // checks below.
        for (int tabKey : mTvTabMap.keySet()) {
            if (mTvTabMap.get(tabKey) == view) {
                chooseTabData(tabKey);
                return;
            }
        }
        if (view == mDaka_rank_first_layout) {
            // A 0 id means this slot has no user, so the tap does nothing; otherwise the id is
            // passed as a string extra named "userId".
            if (oneId != 0) {
                Intent home=new Intent(getActivity(),MainHomePageActivity.class);
                home.putExtra("userId", "" + oneId);
                getActivity().startActivity(home);
            }
        } else if (view == mDaka_rank_second_layout) {
            // Same rule for the second slot: 0 means empty.
            if (twoId != 0) {
                Intent home=new Intent(getActivity(),MainHomePageActivity.class);
                home.putExtra("userId", "" + twoId);
                getActivity().startActivity(home);
            }
        } else if (view == mDaka_rank_third_layout) {
            // Same rule for the third slot, which is 0 whenever the reply had fewer than three
            // entries.
            if (threeId != 0) {
                Intent home=new Intent(getActivity(),MainHomePageActivity.class);
                home.putExtra("userId", "" + threeId);
                getActivity().startActivity(home);
            }
        }
    }

}
