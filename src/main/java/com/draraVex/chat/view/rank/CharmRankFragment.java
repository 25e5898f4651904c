/*
 * Shows a ranking in a fragment. Four header tabs pick a ranking type, and each selection fetches
 * page 1 of that ranking through SettingManager.rankLove. The reply is split into a top-three
 * podium and a list below it. mType records the selected tab; it steers tab highlighting, the
 * pull-to-refresh reload, and the check that drops replies for a tab that is no longer selected.
 * The podium keeps the user ids of its entries, so tapping one opens MainHomePageActivity for that
 * user.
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

public class CharmRankFragment extends Fragment implements View.OnClickListener {

    private View mDaka_rank_first_layout;
    private View mDaka_rank_second_layout;
    private View mDaka_rank_third_layout;

    private SimpleDraweeView mFirstPhoto;
    private SimpleDraweeView mSecondPhoto;
    private SimpleDraweeView mThirdPhoto;

    private TextView mFirstName;
    private TextView mSecondName;
    private TextView mThirdName;

    private LoadMoreListView mRankListView;
    private TextView mTv_cost1;
    private TextView mTv_cost2;
    private TextView mTv_cost3;
    /**
     * User ids of the podium's first, second and third entries; 0 marks an empty slot, and onClick
     * ignores taps on a slot holding 0.
     */
    private int oneId;
    private int twoId;
    private int threeId;

    private SwipeRefreshLayout mChannelRefresh;
    private List<RankBean> mRankDataList = new ArrayList<>();
    /**
     * Next page number to request. It is reset to 1 on every tab change or refresh and goes up by
     * one after each accepted reply.
     */
    private int mPage = 1;
    /**
     * Type code of the selected tab. It starts at 1, so the first setTvTabStatus call from
     * onCreateView resets tab 1's style before tab 4 is highlighted.
     */
    private int mType = 1;
    private RankAdapter mRankAdpter;

    /**
     * Maps each type code to its header tab. The key is both the value sent to rankLove and the
     * value onClick finds by comparing view identity.
     */
    private final Map<Integer, TextView> mTvTabMap = new HashMap<>();

    /**
     * Last list passed to notifyRankData. Because that method trims the same object, this list
     * ends up without the podium entries.
     */
    List<RankBean>rankBeans =new ArrayList<>();

    private boolean mPageLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charm_rank, container, false);
        initView(view);
        mPage = 1;
        // Opens on type 4, the tab bound to the day header, and starts its first request; initView
        // has to run first because it fills the tab map used here.
        chooseTabData(4);
        return view;
    }

    private void initView(View view) {

        mChannelRefresh = view.findViewById(R.id.channel_refresh);
        mTvTabMap.put(1, (TextView) view.findViewById(R.id.daka_rank_header_week));
        mTvTabMap.put(2, (TextView) view.findViewById(R.id.daka_rank_header_month));
        mTvTabMap.put(3, (TextView) view.findViewById(R.id.daka_rank_header_total));
        mTvTabMap.put(4, (TextView) view.findViewById(R.id.daka_rank_header_day));
        // All four tabs share this fragment's onClick, which tells them apart through the map.
        for (TextView tvTab : mTvTabMap.values()) {
            tvTab.setOnClickListener(this);
        }
        mDaka_rank_first_layout =(View)view.findViewById(R.id.daka_rank_first_layout);
        mDaka_rank_second_layout = (View) view.findViewById(R.id.daka_rank_second_layout);
        mDaka_rank_third_layout = (View) view.findViewById(R.id.daka_rank_third_layout);
        mFirstPhoto = (SimpleDraweeView)view.findViewById(R.id.daka_rank_first_photo);
        mSecondPhoto = (SimpleDraweeView)view.findViewById(R.id.daka_rank_second_photo);
        mThirdPhoto = (SimpleDraweeView)view.findViewById(R.id.daka_rank_third_photo);
        mFirstName = (TextView)view.findViewById(R.id.daka_rank_first_name);
        mSecondName = (TextView)view.findViewById(R.id.daka_rank_second_name);
        mThirdName = (TextView)view.findViewById(R.id.daka_rank_third_name);
        mRankListView = (LoadMoreListView)view.findViewById(R.id.daka_rank_list_view);

        mTv_cost1 = view.findViewById(R.id.tv_cost1);
        mTv_cost2 = view.findViewById(R.id.tv_cost2);
        mTv_cost3 = view.findViewById(R.id.tv_cost3);

        mDaka_rank_first_layout.setOnClickListener(this);
        mDaka_rank_second_layout.setOnClickListener(this);
        mDaka_rank_third_layout.setOnClickListener(this);

        // The adapter gets mRankDataList itself. Later loads clear and refill that list in place
        // and then notify the adapter, instead of assigning a new list.
        mRankAdpter = new RankAdapter(getActivity());
        mRankAdpter.setRankBeans(mRankDataList);
        mRankListView.setAdapter(mRankAdpter);
        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the list has laid-out rows and its first
                // row is at the top. A downward drag in the middle of the list then scrolls it
                // instead of reloading. With no rows at all, getChildCount is 0 and refresh stays
                // disabled.
                boolean enable = mRankListView != null && mRankListView.getChildCount() > 0
                        // check if the first item of the list is visible
                        && mRankListView.getFirstVisiblePosition() == 0;

                mChannelRefresh.setEnabled(enable);
            }
        });
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the selected type from page 1, which goes through
                // notifyRankData and rebuilds the podium.
                mPage = 1;
                getLoveRank(mPage,mType);
            }
        });
    }

    private void chooseTabData(int type) {
        mPage = 1;

        // Must run before mType is updated, because setTvTabStatus reads the old mType to reset
        // the previous tab. Swapping the two lines would reset the new tab instead and leave the
        // old one highlighted.
        setTvTabStatus(type);
        mType = type;
        getLoveRank(mPage,type);
    }

    private void setTvTabStatus(int type) {
        // Resets the previously selected tab, then highlights the new one. When type equals mType,
        // the same tab is reset and then highlighted again, so it ends up selected.
        mTvTabMap.get(mType).setBackgroundResource(R.drawable.shape_daka_rank_tab_normal);
        mTvTabMap.get(mType).setTextColor(getContext().getColor(R.color.color_9D5C6F));
        mTvTabMap.get(type).setBackgroundResource(R.drawable.shape_daka_rank_tab);
        mTvTabMap.get(type).setTextColor(getContext().getColor(R.color.total_money));
    }

    public void getLoveRank(final int page, final int type){
        // The host activity is cast to BaseActivity, so this fragment expects to be hosted by one.
        SettingManager.rankLove((BaseActivity) getActivity(), type, page, new HttpUiCallBack<RankListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, RankListBean result) {
                // A reply for a ranking type that is no longer selected is dropped.
                if (type != mType) {
                    return;
                }
                // Page 1 replaces the whole ranking, podium included. Any later page is appended
                // to the list under the podium without touching the top three.
                if (page==1) {
                    notifyRankData(result.getList());
                } else {
                    mRankDataList.addAll(result.getList());
                    mRankAdpter.notifyDataSetChanged();
                }
                // Counts accepted replies only. A dropped reply for an old type returns earlier
                // and leaves mPage and the refresh spinner as they are.
                mPage++;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String failureInfo) {
                // Failures and exceptions only stop the spinner; the shown data and mPage stay
                // unchanged.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    public void notifyRankData(List<RankBean>rankBeans){
        this.rankBeans = rankBeans;
        // Splits the reply by size: up to three leading entries go to the podium and the rest go
        // to the list. For example, five entries fill all three podium slots with entries 0, 1 and
        // 2 and leave entries 3 and 4 for the list. One entry shows only the first slot and hides
        // the other two.
        if(rankBeans.size()==1){
            RankBean rankBean = rankBeans.get(0);
            mFirstPhoto.setImageURI("https://avatars.example/"+rankBean.getAvatar());
            mFirstName.setText(rankBean.getNickname());
            mTv_cost1.setText(rankBean.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            oneId = rankBean.getUser_id();
            // Zero ids mark the hidden second and third slots, so taps on them do nothing.
            twoId = 0;
            threeId = 0;

            // Removes the podium entries from the front of the passed list itself, so the caller's
            // list and the rankBeans field both lose them. The list view then shows only what
            // remains, which here is nothing.
            for (int i = 0;i<1;i++){
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }else if (rankBeans.size()==2){
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://avatars.example/"+rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());

            RankBean rankBean1 = rankBeans.get(1);
            mSecondName.setText(rankBean1.getNickname());
            mSecondPhoto.setImageURI("https://avatars.example/"+rankBean1.getAvatar());
            mTv_cost2.setText(rankBean1.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);

            oneId = rankBean.getUser_id();
            twoId = rankBean1.getUser_id();
            threeId = 0;

            for (int i = 0;i<2;i++){
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size()==3){
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://avatars.example/"+rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());

            RankBean rankBean1 = rankBeans.get(1);
            mSecondName.setText(rankBean1.getNickname());
            mSecondPhoto.setImageURI("https://avatars.example/"+rankBean1.getAvatar());
            mTv_cost2.setText(rankBean1.getTotalMoney());

            RankBean rankBean2 = rankBeans.get(2);
            mThirdName.setText(rankBean2.getNickname());
            mThirdPhoto.setImageURI("https://avatars.example/"+rankBean2.getAvatar());
            mTv_cost3.setText(rankBean2.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);

            oneId = rankBean.getUser_id();
            twoId = rankBean1.getUser_id();
            threeId = rankBean2.getUser_id();

            for (int i = 0;i<3;i++){
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }else if(rankBeans.size()>3){
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://avatars.example/"+rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());

            RankBean rankBean1 = rankBeans.get(1);
            mSecondName.setText(rankBean1.getNickname());
            mSecondPhoto.setImageURI("https://avatars.example/"+rankBean1.getAvatar());
            mTv_cost2.setText(rankBean1.getTotalMoney());

            RankBean rankBean2 = rankBeans.get(2);
            mThirdName.setText(rankBean2.getNickname());
            mThirdPhoto.setImageURI("https://avatars.example/"+rankBean2.getAvatar());
            mTv_cost3.setText(rankBean2.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);

            oneId = rankBean.getUser_id();
            twoId = rankBean1.getUser_id();
            threeId = rankBean2.getUser_id();

            // Each remove(0) shifts the remaining entries left, so three calls drop exactly the
            // podium's three entries.
            for (int i = 0;i<3;i++){
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }else {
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
        // Tabs are checked first, by comparing view identity with each map value. A tab tap
        // switches the ranking type and returns before the podium checks.
        for (int typeItem : mTvTabMap.keySet()) {
            if (mTvTabMap.get(typeItem) == v) {
                chooseTabData(typeItem);
                return;
            }
        }
        if(v==mDaka_rank_first_layout){
            if(oneId==0){
                return;
            }
            // Opens the tapped user's home page, passing the id as a decimal string under the
            // userId extra; for example, id 42 becomes "42".
            Intent intent = new Intent(getActivity(),MainHomePageActivity.class);
            intent.putExtra("userId",""+oneId);
            getActivity().startActivity(intent);
        }else if (v==mDaka_rank_second_layout){
            if(twoId==0){
                return;
            }
            Intent intent = new Intent(getActivity(),MainHomePageActivity.class);
            intent.putExtra("userId",""+twoId);
            getActivity().startActivity(intent);
        }else if (v==mDaka_rank_third_layout){
            if(threeId==0){
                return;
            }
            Intent intent = new Intent(getActivity(),MainHomePageActivity.class);
            intent.putExtra("userId",""+threeId);
            getActivity().startActivity(intent);
        }
    }

}
