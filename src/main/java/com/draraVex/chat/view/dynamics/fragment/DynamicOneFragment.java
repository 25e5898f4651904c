/*
 * Shows a pull-to-refresh list of posts for one city, fetched ten at a time through
 * DynamicsManager with type 0. From each row the user can follow or unfollow the poster, delete a
 * post, or open a report screen. Page 1 is loaded from onCreateView or setUserVisibleHint when the
 * page is visible, from a swipe refresh, or from setCityChoose; later pages load from the scroll
 * listener near the list's end. mImageList backs the adapter, mPage holds the next page and
 * advances only after a successful response, and mPageLoad stops repeat requests while the user
 * stays at the bottom.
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
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.ComplaintActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市动态
 */
public class DynamicOneFragment extends Fragment {

    private LoadMoreListView mListView;
    private SwipeRefreshLayout mRefresh;
    public DynamicsAdapter mAdapter;
    /**
     * Sent as the list type on every request from this page.
     */
    private int mType = 0;
    /**
     * Handed to the adapter in initView; a page-1 response clears it and later pages append to it.
     */
    private List<DynamicsItemBean> mImageList = new ArrayList<>();
    /**
     * Next page to request. It is set to 1 before each reload and incremented in onSuccess, so
     * after page 1 arrives it is 2.
     */
    private int mPage = 1;
    /**
     * Set when the scroll listener fires a next-page request, and cleared once the last visible
     * row moves back above the final two rows, so each approach to the end sends one request.
     */
    private boolean mPageLoad;
    /**
     * Each menu tap builds a new dialog, and the field lets that dialog's button listener dismiss
     * it.
     */
    private BottomSelectiveDialog mSelectiveDialog;

    private BottomSelectiveDialog mDeleteBottomDialog;

    /**
     * setUserVisibleHint(true) can arrive before the view exists, when its isVisible() check
     * fails, so page 1 is loaded here if the page is already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_channel, container, false);
        initView(view);
        if (getUserVisibleHint()) {
            mPage = 1;
            getDynamicList(mType, 1, SPUtils.getString(getActivity(), "dynamic_city_id"));
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is only true once the view is attached, so this reloads page 1 when the tab
        // is shown after its view was built, using the city id stored under "dynamic_city_id".
        if (isVisibleToUser && isVisible()) {
            mPage = 1;
            getDynamicList(mType, 1, SPUtils.getString(getActivity(), "dynamic_city_id"));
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
                // Re-reads the adapter's current list so the sizes below reflect rows removed by
                // delete.
                mImageList = mAdapter.getmDynamicsItemList();
                // A next page is wanted only when the row count plus the adapter's delete count is
                // a multiple of ten, meaning the last page came back full, and the last visible
                // row is within the final two. Example: 20 rows, no deletions and last visible
                // position 19 give 20 % 10 == 0 and 19 > 18, so page mPage is fetched; 17 rows
                // give 7, so nothing is fetched.
                if (mImageList.size() != 0 && ((mImageList.size() + mAdapter.getDeleteCount()) % 10 == 0) && !mPageLoad &&
                        mListView.getLastVisiblePosition() > mImageList.size() - 2) {
                    getDynamicList(mType, mPage, SPUtils.getString(getActivity(), "dynamic_city_id"));
                    mPageLoad = true;
                } else if (mListView.getLastVisiblePosition() <= mImageList.size() - 2) {
                    mPageLoad = false;
                }
            }
        });

        mAdapter.setOnDynamicClickListener(new DynamicsAdapter.OnDynamicClickListener() {
            // A row click is passed to focus, which toggles the follow state of that row's user.
            @Override
            public void onClick(int position) {
                focus(position);
            }

            @Override
            public void onMenuDelete(final int position, final List<DynamicsItemBean> mDynamicsItemList) {
                // The post id is read from the adapter's list at the tapped position, and the row
                // is removed only after the server accepts the delete.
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
                // Opens ComplaintActivity with the poster's uid and type 3.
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
                // Restarts from page 1; every getDynamicList callback stops the spinner.
                mPage = 1;
                getDynamicList(mType, 1, SPUtils.getString(getActivity(), "dynamic_city_id"));
            }
        });
    }

    /**
     * 删除动态
     */

    private void deleteDynamics(String id, final int position) {
        // position is the one captured when the menu opened. On success the adapter removes that
        // row; a failure shows the server's message and an exception shows a fixed text.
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
     * Requests one page of size 10 for the given city. A page-1 response replaces the list, resets
     * the adapter's delete count so the check in onScroll starts fresh, and scrolls to the top;
     * other pages append. mPage++ runs on every success, whichever page was asked for.
     */
    public void getDynamicList(int type, final int page, String city_id) {
        DynamicsManager.getDynamicCityList((BaseActivity) getActivity(), type, page, 10, city_id, new HttpUiCallBack<DynamicsListBean>() {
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
     * Sends a follow request for the user in the row at position. A response action of "add" marks
     * the row followed (is_follow 1), any other action marks it unfollowed (0), and the list is
     * then redrawn.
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

    /**
     * Reloads page 1 for the city id passed in, not the one stored in SPUtils.
     */
    public void setCityChoose(String city_id) {
        mPage = 1;
        getDynamicList(mType, 1, city_id);
    }
}
