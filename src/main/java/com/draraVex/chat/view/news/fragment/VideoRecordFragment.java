/*
 * Pages video call records from the server into a list. Page 1 loads when the view is created,
 * further pages load when scrolling reaches the end, and pull-to-refresh reloads from page 1.
 * mPage holds the next page to request and only advances on success. A page-1 success replaces the
 * list, any other page appends to it, and every outcome stops the refresh spinner.
 */
package com.draraVex.chat.view.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galtafen.uikit.refresh.LoadMoreListView;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.adapter.VideoRecordAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.VideoRecordBean;
import com.draraVex.chat.model.settings.VideoRecordListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordFragment extends Fragment {
    private VideoRecordAdapter mAdapter;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mChannelRefresh;
    /**
     * Next page to request. It starts at 1 and is incremented only in onSuccess.
     */
    private int mPage = 1;
    /**
     * Set once a next-page request has been sent, so later scroll events do not send it again.
     */
    private boolean mPageLoad;
    /**
     * The adapter receives this same list, so changes here show after notifyDataSetChanged.
     */
    private List<VideoRecordListBean> mListBeans = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_video_record, container, false);
        initView(rootView);
        getData(mPage);
        return rootView;
    }

    private void getData(final int page) {
        SettingManager.getVideoRecordList((BaseActivity) getActivity(), page, new HttpUiCallBack<VideoRecordBean>(){

            @Override
            public void onSuccess(BaseActivity context, VideoRecordBean bean) {
                // A page-1 result replaces the rows, which is how a refresh drops old data.
                if (page == 1){
                    mListBeans.clear();
                }
                mListBeans.addAll(bean.getList());
                mAdapter.notifyDataSetChanged();
                // Failure and exception leave mPage unchanged, so the next trigger asks for the
                // same page again.
                mPage++;
                mChannelRefresh.setRefreshing(false);

            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }
    private void initView(View rootView) {
        mListView = (LoadMoreListView) rootView.findViewById(R.id.video_record_list_view);
        mChannelRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.channel_refresh);
        mAdapter = new VideoRecordAdapter(this.getActivity());
        mAdapter.setData(mListBeans);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // More rows are requested only when the row count is a nonzero multiple of 10. For
                // example, with 20 rows and last visible position 19 (> 18), page mPage is
                // requested, while 25 rows never trigger a load.
                if (mListBeans.size() != 0 && (mListBeans.size() % 10 == 0) && !mPageLoad) {
                    int lastItem = mListView.getLastVisiblePosition();
                    if (lastItem > mListBeans.size() - 2) {
                        getData(mPage);
                        mPageLoad = true;
                    }
                }else if(mListView.getLastVisiblePosition() <= mListBeans.size() - 2){
                    mPageLoad = false;
                }
            }
        });
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success handler clear the list before adding the fresh
                // rows.
                mPage = 1;
                getData(mPage);
            }
        });
    }
}
