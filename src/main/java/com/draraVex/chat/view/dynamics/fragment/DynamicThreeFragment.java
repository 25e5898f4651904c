/*
 * Shows a pull-to-refresh list of posts of type 2, fetched ten at a time through
 * DynamicsManager.getDynamicList with no city filter. Each row lets the user toggle following its
 * poster, delete a post, or report it. Page 1 is loaded when the page becomes visible or on a
 * swipe, and later pages load from the scroll listener near the end of the list. mImageList feeds
 * the adapter, mPage tracks the next page, and mPageLoad keeps one approach to the bottom from
 * sending several requests.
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

public class DynamicThreeFragment extends Fragment {

    private LoadMoreListView mListView;
    private SwipeRefreshLayout mRefresh;
    public DynamicsAdapter mAdapter;
    /**
     * List type passed on every request from this page.
     */
    private int mType = 2;
    /**
     * Shared with the adapter through setList; cleared on a page-1 response and appended to on
     * later pages.
     */
    private List<DynamicsItemBean> mImageList = new ArrayList<>();
    /**
     * Page to request next. Reloads reset it to 1 and each successful response adds one.
     */
    private int mPage = 1;
    /**
     * True after the scroll listener sends a page request; reset when the user scrolls back above
     * the last two rows.
     */
    private boolean mPageLoad;

    private BottomSelectiveDialog mSelectiveDialog;
    private BottomSelectiveDialog mDeleteBottomDialog;

    /**
     * The visibility hint may be set before this view exists, and setUserVisibleHint then skips
     * loading, so page 1 is requested here when already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_channel, container, false);
        initView(view);
        if (getUserVisibleHint()) {
            mPage = 1;
            getDynamicList(mType, 1);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() requires an attached view, so only a tab shown after view creation reloads
        // here.
        if (isVisibleToUser && isVisible()) {
            mPage = 1;
            getDynamicList(mType, 1);
        }
    }

    private void initView(View v) {
        mListView = (LoadMoreListView) v.findViewById(R.id.dynamics_list);
        mRefresh = (SwipeRefreshLayout) v.findViewById(R.id.dynamics_refresh);
        mAdapter = new DynamicsAdapter(getActivity());
        mAdapter.setList(mImageList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Takes the adapter's list again so deleted rows are not counted.
                mImageList = mAdapter.getmDynamicsItemList();
                // Adding back the delete count keeps a full page recognisable after removals.
                // Example: 19 rows with 1 deletion gives 20 % 10 == 0, so with the last visible
                // row past position 17 page mPage is requested; 13 rows and no deletions give 3
                // and stop paging.
                if (mImageList.size() != 0 && ((mImageList.size() + mAdapter.getDeleteCount()) % 10 == 0) && !mPageLoad &&
                        mListView.getLastVisiblePosition() > mImageList.size() - 2) {
                    getDynamicList(mType, mPage);
                    mPageLoad = true;
                } else if (mListView.getLastVisiblePosition() <= mImageList.size() - 2) {
                    mPageLoad = false;
                }
            }
        });

        mAdapter.setOnDynamicClickListener(new DynamicsAdapter.OnDynamicClickListener() {
            @Override
            public void onClick(int position) {
                focus(position);
            }

            @Override
            public void onMenuDelete(final int position, final List<DynamicsItemBean> mDynamicsItemList) {
                mDeleteBottomDialog = new BottomSelectiveDialog(getActivity(), R.style.SelectiveDialog);
                mDeleteBottomDialog.addSelectButton("删除", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View view, int id) {
                        mDeleteBottomDialog.dismiss();
                        deleteDynamics(mDynamicsItemList.get(position).getId(), position);
                    }
                });
                mDeleteBottomDialog.show();
            }

            @Override
            public void onMenuClicked(final String uid) {
                // Starts ComplaintActivity carrying the poster's uid and type 3.
                mSelectiveDialog = new BottomSelectiveDialog(getActivity(), R.style.SelectiveDialog);
                mSelectiveDialog.addSelectButton("举报", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View view, int id) {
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
                // A swipe reloads from page 1, and any callback of getDynamicList ends the
                // spinner.
                mPage = 1;
                getDynamicList(mType, 1);
            }
        });
    }

    /**
     * 删除动态
     */

    private void deleteDynamics(String id, final int position) {
        // Removes the row at the position captured when the menu opened, only on success. Failures
        // show the server text, and exceptions a fixed message.
        DynamicsManager.deleteDynamics((BaseActivity) getActivity(), id, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object object) {
                mAdapter.delete(position);
                MaleToast.showMessage(getActivity(), "删除成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(getActivity(), msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
                MaleToast.showMessage(getActivity(), "删除失败");
            }
        });
    }


    /**
     * Fetches one page of ten. Page 1 replaces the contents, zeroes the adapter's delete count
     * used by the paging check, and scrolls back to the top; other pages are appended. mPage
     * advances on each success.
     */
    public void getDynamicList(int type, final int page) {
        DynamicsManager.getDynamicList((BaseActivity) getActivity(), type, page, 10, new HttpUiCallBack<DynamicsListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, DynamicsListBean data) {
                if (page == 1) {
                    mImageList.clear();
                    mAdapter.setDeleteCount(0);
                }
                mImageList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
                if (page == 1) {
                    mListView.setSelection(0);
                }
                mPage++;
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Toggles following for the row's user. The server's action "add" sets is_follow to 1, any
     * other action sets it to 0, and the adapter then redraws.
     */
    private void focus(final int position) {
        DynamicsManager.follow((BaseActivity) getActivity(), mImageList.get(position).getUser_id(), new HttpUiCallBack<FollowResultBean>() {
            @Override
            public void onSuccess(BaseActivity activity, FollowResultBean data) {
                if ("add".equals(data.getAction())) {
                    MaleToast.showMessage(getActivity(), "关注成功");
                    mImageList.get(position).setIs_follow(1);
                } else {
                    MaleToast.showMessage(getActivity(), "取消关注");
                    mImageList.get(position).setIs_follow(0);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(getActivity(), msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
                MaleToast.showMessage(getActivity(), "关注失败");
            }
        });
    }
}
