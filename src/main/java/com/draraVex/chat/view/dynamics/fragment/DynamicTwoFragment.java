/*
 * Shows a pull-to-refresh list of dynamics posts of type 1, fetched ten per page through
 * DynamicsManager, and lets the user follow, delete or report from each row. A page-1 load runs
 * when the view is created while visible, when the page becomes visible, on a pull, or through
 * getData. The scroll listener requests mPage for each further page. Successful loads append to
 * mImageList and advance mPage, and page-1 loads first clear the list and reset the adapter's
 * delete count. The host activity must be a BaseActivity, since every request casts getActivity()
 * to it.
 */
package com.draraVex.chat.view.dynamics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.dynamics.adapter.DynamicsAdapter;
import com.draraVex.chat.controller.dynamics.manager.DynamicsManager;
import com.draraVex.chat.model.dynamics.DynamicsItemBean;
import com.draraVex.chat.model.dynamics.DynamicsListBean;
import com.draraVex.chat.model.main.FollowResultBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.ComplaintActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐fragment
 */
public class DynamicTwoFragment extends Fragment{

    private SwipeRefreshLayout mRefresh;
    private LoadMoreListView mListView;
    public DynamicsAdapter mAdapter;
    /**
     * Type sent with every list request; nothing in this class changes it.
     */
    private int mType = 1;
    /**
     * Working list of rows: each scroll callback replaces it with the adapter's
     * getmDynamicsItemList(), load results are added to it, and follow results are written into it
     * by index.
     */
    private List<DynamicsItemBean> mImageList = new ArrayList<>();
    /**
     * Next page to request; set to 1 before each first-page load and raised only by a successful
     * load, so a failed load leaves the same page number for the next try.
     */
    private int mPage = 1;
    /**
     * Set once a next-page request is sent and cleared only when the last visible row moves back
     * above the last two, so the many onScroll calls made while at the bottom send a single
     * request.
     */
    private boolean mPageLoad;
    private BottomSelectiveDialog mSelectiveDialog;
    private BottomSelectiveDialog mDeleteBottomDialog;

    public DynamicTwoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_channel, container, false);
        initView(view);
        // setUserVisibleHint can arrive before the view exists, when isVisible() is false and
        // nothing loads; this check covers that case once the list and refresh views are built.
        if (getUserVisibleHint()){
            mPage = 1;
            getDynamicList(mType,1);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() stops a load before onCreateView has built the views that the success
        // callback touches.
        if (isVisibleToUser && isVisible()) {
            mPage = 1;
            getDynamicList(mType,1);
        }
    }

    private void initView(View v) {
        mListView = (LoadMoreListView) v.findViewById(R.id.dynamics_list);
        mRefresh = (SwipeRefreshLayout) v.findViewById(R.id.dynamics_refresh);
        mAdapter = new DynamicsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mImageList = mAdapter.getmDynamicsItemList();
                // Loads more only when the row count plus getDeleteCount() is a multiple of ten.
                // For example, 20 rows with none deleted gives 20 % 10 == 0, and showing position
                // 19 (> 18) requests mPage, which two successful loads have raised to 3. A short
                // page such as 25 rows ends further requests.
                if (mImageList.size() != 0 && (mImageList.size() + mAdapter.getDeleteCount()) % 10 == 0 && mPageLoad == false && mListView.getLastVisiblePosition() > mImageList.size() - 2) {
                    getDynamicList(mType,mPage);
                    mPageLoad = true;
                } else if (mListView.getLastVisiblePosition() <= mImageList.size() - 2) {
                    mPageLoad = false;
                }
            }
        });
        mAdapter.setOnDynamicClickListener(new DynamicsAdapter.OnDynamicClickListener() {
            @Override
            public void onClick(int index) {
                focus(index);
            }

            @Override
            public void onMenuDelete(final int position, final List<DynamicsItemBean> mDynamicsItemList) {
                mDeleteBottomDialog = new BottomSelectiveDialog(getActivity(),
                        R.style.SelectiveDialog);
                 mDeleteBottomDialog.addSelectButton("删除", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View view, int index) {
                        mDeleteBottomDialog.dismiss();
                        deleteDynamics(mDynamicsItemList.get(position).getId(), position);
                    }
                });
                mDeleteBottomDialog.show();
            }

            @Override
            public void onMenuClicked(final String uid) {
                mSelectiveDialog = new BottomSelectiveDialog(getActivity(),
                        R.style.SelectiveDialog);
                // Reporting only opens ComplaintActivity with the row's uid and type 3; no list
                // data changes here.
                mSelectiveDialog.addSelectButton("举报", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View view, int index) {
                        mSelectiveDialog.dismiss();
                        Intent intent = new Intent(getActivity(), ComplaintActivity.class);
                        intent.putExtra("uid", uid);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    }
                });
                mSelectiveDialog.show();
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts paging, so the success callback clears the rows and scrolls back
                // to the top.
                mPage = 1;
                getDynamicList(mType,1);
            }
        });
    }

    /**
     * Asks the server to remove the post and drops row index from the adapter only on success; a
     * failure shows the server tip or a generic message.
     */
    private void deleteDynamics(String id, final int index) {
        DynamicsManager.deleteDynamics((BaseActivity) getActivity(), id, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                mAdapter.delete(index);
                MaleToast.showMessage(getActivity(),"删除成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(getActivity(),tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(getActivity(),"删除失败");
            }
        });
    }

    /**
     * 动态列表
     * @param type
     * @param page
     */
    public void getDynamicList(int type,final int page){
        DynamicsManager.getDynamicList((BaseActivity) getActivity(), type, page, 10, new HttpUiCallBack<DynamicsListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, DynamicsListBean result) {
                // Every outcome ends the pull spinner, including loads started by scrolling or by
                // visibility.
                mRefresh.setRefreshing(false);
                // Page 1 replaces the list, so the old rows and the adapter's delete count are
                // reset before the new rows are added.
                if (page == 1) {
                    mImageList.clear();
                    mAdapter.setDeleteCount(0);
                }
                mImageList.addAll(result.getList());
                mAdapter.notifyDataSetChanged();
                if (page == 1) {
                    // Only a first page jumps back to the top; later pages keep the current scroll
                    // position.
                    mListView.setSelection(0);
                }
                mPage ++;
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * 刷新
     */
    public void getData(final int type,final int page){
        // Stores page as the next page so the success callback counts on from it; with page 1 this
        // is a full refresh.
        mPage = page;
        getDynamicList(type,page);
    }

    /**
     * 关注用户
     * @param index
     */
    private void focus(final int index) {
        // Follows or unfollows the poster of row index. The server's action says which happened,
        // and the flag is set locally so the row redraws without a reload.
        DynamicsManager.follow((BaseActivity) getActivity(), mImageList.get(index).getUser_id(), new HttpUiCallBack<FollowResultBean>() {
            @Override
            public void onSuccess(BaseActivity activity, FollowResultBean result) {
                // Any action other than "add" is treated as an unfollow and sets is_follow to 0.
                if ("add".equals(result.getAction())){
                    MaleToast.showMessage(getActivity(),"关注成功");
                    mImageList.get(index).setIs_follow(1);
                }else {
                    MaleToast.showMessage(getActivity(),"取消关注");
                    mImageList.get(index).setIs_follow(0);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(getActivity(),tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(getActivity(),"关注失败");
            }
        });
    }

}
