/*
 * Shows one ranking list with a three-slot podium above a scrolling list, for whichever of four
 * ranking periods is selected. Tapping a period tab or pulling to refresh calls getLoveRank, which
 * asks SettingManager.rankGuard for one page of that type. A first-page reply goes through
 * notifyRankData: the top three entries fill the podium and the rest fill mRankDataList. The
 * adapter shares that list. mType is the selected tab; replies for any other type are dropped.
 * Tapping a podium slot opens that user's home page.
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

public class GuardRankFragment extends Fragment implements View.OnClickListener {

    private SwipeRefreshLayout mChannelRefresh;
    private View mDaka_rank_first_layout;
    private View mDaka_rank_second_layout;
    private View mDaka_rank_third_layout;

    private SimpleDraweeView mFirstPhoto , mSecondPhoto , mThirdPhoto;
    private TextView mFirstName , mSecondName , mThirdName;

    private LoadMoreListView mRankListView;
    /**
     * Handed to the adapter by reference in initView, so the code only mutates this list (clear,
     * addAll) and then calls notifyDataSetChanged; it never reassigns it.
     */
    private List<RankBean> mRankDataList = new ArrayList<>();
    private RankAdapter mRankAdpter;
    /**
     * Page number for the next request. It is reset to 1 on every tab change or refresh and
     * incremented after each successful reply.
     */
    private int mPage = 1;
    /**
     * Currently selected ranking type, also a key of mTvTabMap. setTvTabStatus reads it as the
     * previously selected tab, so it must always be a key present in the map.
     */
    private int mType = 1;

    /**
     * Keys 1 to 4 are the type codes passed to rankGuard; onClick maps a tapped view back to its
     * key by identity.
     */
    private final Map<Integer, TextView> mTvTabMap = new HashMap<>();
    private TextView mTv_cost1;
    private TextView mTv_cost2;
    private TextView mTv_cost3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_charm_rank, container, false);
        initView(view);

        mPage = 1;
        // Starts on type 4. setTvTabStatus first resets the default mType 1 tab to normal style,
        // then highlights tab 4.
        chooseTabData(4);
        return view;
    }


    private void initView(View v) {
        mChannelRefresh =  v.findViewById(R.id.channel_refresh);

        mTvTabMap.put(1, (TextView) v.findViewById(R.id.daka_rank_header_week));
        mTvTabMap.put(2, (TextView) v.findViewById(R.id.daka_rank_header_month));
        mTvTabMap.put(3, (TextView) v.findViewById(R.id.daka_rank_header_total));
        mTvTabMap.put(4, (TextView) v.findViewById(R.id.daka_rank_header_day));
        // Every tab shares this fragment's onClick, which tells them apart through the map.
        for (TextView tv : mTvTabMap.values()) {
            tv.setOnClickListener(this);
        }

        mDaka_rank_first_layout =  v.findViewById(R.id.daka_rank_first_layout);
        mDaka_rank_second_layout =  v.findViewById(R.id.daka_rank_second_layout);
        mDaka_rank_third_layout =  v.findViewById(R.id.daka_rank_third_layout);

        mFirstPhoto =  v.findViewById(R.id.daka_rank_first_photo);
        mSecondPhoto =  v.findViewById(R.id.daka_rank_second_photo);
        mThirdPhoto =  v.findViewById(R.id.daka_rank_third_photo);

        mFirstName = v.findViewById(R.id.daka_rank_first_name);
        mSecondName =  v.findViewById(R.id.daka_rank_second_name);
        mThirdName =  v.findViewById(R.id.daka_rank_third_name);

        mRankListView =  v.findViewById(R.id.daka_rank_list_view);

        mTv_cost1 = v.findViewById(R.id.tv_cost1);
        mTv_cost2 = v.findViewById(R.id.tv_cost2);
        mTv_cost3 = v.findViewById(R.id.tv_cost3);

        mDaka_rank_first_layout.setOnClickListener(this);
        mDaka_rank_second_layout.setOnClickListener(this);
        mDaka_rank_third_layout.setOnClickListener(this);

        mRankAdpter = new RankAdapter(getActivity());
        // The adapter is given mRankDataList itself, so later changes to that list appear after
        // notifyDataSetChanged.
        mRankAdpter.setRankBeans(mRankDataList);
        mRankListView.setAdapter(mRankAdpter);

        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while item 0 is the first visible row. With no
                // child rows, such as an empty list, it stays disabled.
                boolean enable = false;
                if(mRankListView != null && mRankListView.getChildCount() > 0){
                    // 检查是否在第一个条目中
                    boolean firstItemVisible = mRankListView.getFirstVisiblePosition() == 0;
                    // 检查顶部的边缘是否可见
                    boolean topOfFirstItemVisible = mRankListView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible;
                }
                mChannelRefresh.setEnabled(enable);
            }
        });

        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 of the current type, so the reply replaces the podium
                // and list rather than appending.
                mPage = 1;
                getLoveRank(mPage,mType);
            }
        });
    }

    /**
     * Resets paging before the request, so the reply takes the page-1 path and rebuilds the whole
     * view for the new type.
     */
    private void chooseTabData(int type) {
        mPage = 1;
        // Must run before mType is updated, because setTvTabStatus uses the old mType to
        // un-highlight the previous tab. Calling it afterwards would leave two tabs highlighted.
        setTvTabStatus(type);
        mType = type;
        getLoveRank(mPage,mType);
    }

    private void setTvTabStatus(int index) {
        // When index equals mType, as on a repeated tap, the tab is reset and then re-highlighted
        // in the same call, so it stays selected.
        mTvTabMap.get(mType).setBackgroundResource(R.drawable.shape_daka_rank_tab_normal);
        mTvTabMap.get(mType).setTextColor(getContext().getColor(R.color.color_9D5C6F));
        mTvTabMap.get(index).setBackgroundResource(R.drawable.shape_daka_rank_tab);
        mTvTabMap.get(index).setTextColor(getContext().getColor(R.color.total_money));
    }


    public void getLoveRank(final int page, final int type){
        // The final page and type are captured, so the callback knows which request it answers
        // even if the user switched tabs meanwhile.
        SettingManager.rankGuard((BaseActivity) getActivity(), type, page, new HttpUiCallBack<RankListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, RankListBean bean) {
                // A reply for a ranking type that is no longer selected is dropped.
                if (type != mType) {
                    return;
                }
                // Page 1 rebuilds the podium and list through notifyRankData. Later pages are
                // appended to the list only, leaving the podium unchanged.
                if (page == 1) {
                    notifyRankData(bean.getList());
                }else{
                    mRankDataList.addAll(bean.getList());
                    mRankAdpter.notifyDataSetChanged();
                }
                // Advanced only on success, so a failed request leaves the next page number
                // unchanged.
                mPage++;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String resultInfo) {
                // Failure and exception only stop the refresh spinner; the shown data is kept.
                mChannelRefresh.setRefreshing(false);
            }
            @Override
            public void onException(BaseActivity activity, Throwable ex) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }




    /**
     * Holds the last page-1 list received; notifyRankData removes the podium entries from it.
     */
    List<RankBean> rankBeans = new ArrayList<>();
    /**
     * User ids behind the three podium slots. A value of 0 marks an empty slot that onClick
     * ignores.
     */
    private int      oneId;
    private int      twoId;
    private int      threeId;

    /**
     * Picks one branch by list size. For sizes 1 to 3 it fills that many slots, hides the rest and
     * clears their ids to 0. For more than 3 it fills all three slots. It then removes the podium
     * entries from the front of the list and shows what is left. For example, 5 entries put
     * entries 0, 1 and 2 on the podium, and the list gets the other 2.
     */
    public void notifyRankData(List<RankBean> listRa){
        rankBeans = listRa;
        if(rankBeans.size() == 1){
            RankBean bean1 = rankBeans.get(0);
            // The avatar field is a path; a fixed base address is prefixed to make the image URI.
            mFirstPhoto.setImageURI("https://media.example/"+bean1.getAvatar());
            mFirstName.setText(bean1.getNickname());
            mTv_cost1.setText(bean1.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the empty slots' space, so the filled slots don't
            // shift position.
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);


            oneId = bean1.getUser_id();
            twoId = 0;
            threeId = 0;
            // Removes from the caller's list, because rankBeans is the same object as listRa.
            for (int i = 0;i<1;i++) {
                rankBeans.remove(0);
            }
            // Clear then addAll keeps the adapter's list object while replacing its contents. With
            // one entry, the list ends up empty.
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }else if(rankBeans.size() == 2){
            RankBean bean1 = rankBeans.get(0);
            mFirstName.setText(bean1.getNickname());
            mFirstPhoto.setImageURI("https://media.example/"+bean1.getAvatar());
            mTv_cost1.setText(bean1.getTotalMoney());

            RankBean bean2 = rankBeans.get(1);
            mSecondName.setText(bean2.getNickname());
            mSecondPhoto.setImageURI("https://media.example/"+bean2.getAvatar());
            mTv_cost2.setText(bean2.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);


            oneId = bean1.getUser_id();
            twoId = bean2.getUser_id();
            threeId = 0;

            for (int i = 0;i<2;i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();

        }else if(rankBeans.size() == 3){
            RankBean bean1 = rankBeans.get(0);
            mFirstName.setText(bean1.getNickname());
            mFirstPhoto.setImageURI("https://media.example/"+bean1.getAvatar());
            mTv_cost1.setText(bean1.getTotalMoney());

            RankBean bean2 = rankBeans.get(1);
            mSecondName.setText(bean2.getNickname());
            mSecondPhoto.setImageURI("https://media.example/"+bean2.getAvatar());
            mTv_cost2.setText(bean2.getTotalMoney());

            RankBean bean3 = rankBeans.get(2);
            mThirdName.setText(bean3.getNickname());
            mThirdPhoto.setImageURI("https://media.example/"+bean3.getAvatar());
            mTv_cost3.setText(bean3.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);

            oneId = bean1.getUser_id();
            twoId = bean2.getUser_id();
            threeId = bean3.getUser_id();

            for (int i = 0;i<3;i++) {
                rankBeans.remove(0);
            }

            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();

        }else if(rankBeans.size() > 3){
            RankBean bean1 = rankBeans.get(0);
            mFirstName.setText(bean1.getNickname());
            mFirstPhoto.setImageURI("https://media.example/"+bean1.getAvatar());
            mTv_cost1.setText(bean1.getTotalMoney());

            RankBean bean2 = rankBeans.get(1);
            mSecondName.setText(bean2.getNickname());
            mSecondPhoto.setImageURI("https://media.example/"+bean2.getAvatar());
            mTv_cost2.setText(bean2.getTotalMoney());

            RankBean bean3 = rankBeans.get(2);
            mThirdName.setText(bean3.getNickname());
            mThirdPhoto.setImageURI("https://media.example/"+bean3.getAvatar());
            mTv_cost3.setText(bean3.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);

            oneId = bean1.getUser_id();
            twoId = bean2.getUser_id();
            threeId = bean3.getUser_id();

            for (int i = 0;i<3;i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }else{
            // Reached only for an empty list. The podium is hidden and the list is emptied; the
            // stored ids are left as they were.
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
        // Tab clicks return early, so a tab view is never also tested against the podium slots.
        for (Integer key : mTvTabMap.keySet()) {
            if (mTvTabMap.get(key) == view) {
                chooseTabData(key);
                return;
            }
        }
        if (view == mDaka_rank_first_layout) {
            // The id is sent as a String extra named userId, because the home-page activity is
            // started with its text form.
            if(oneId!=0){
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId",""+oneId);
                getActivity().startActivity(intent);
            }
        }else if (view == mDaka_rank_second_layout) {
            if(twoId!=0){
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId",""+twoId);
                getActivity().startActivity(intent);
            }
        } else if (view == mDaka_rank_third_layout) {
            if(threeId!=0){
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId",""+threeId);
                getActivity().startActivity(intent);
            }
        }
    }
}
