/*
 * Lists one user's posts, with the user id and nickname taken from the launching Intent, and lets
 * the viewer follow a poster, delete a post or report a user. getDynamicList fetches the list
 * through DynamicsManager into mImageList, the same list the DynamicsAdapter draws. Scrolling near
 * the end and pull-to-refresh both call it again. The follow and delete callbacks change the row
 * at a captured position and then redraw the adapter. mPage decides whether an answer jumps the
 * list to the top, and mPageLoad decides whether scrolling may start another fetch.
 */
package com.draraVex.chat.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 用户动态列表
 */
public class MainDynamicActivity extends BaseActivity {

    private SwipeRefreshLayout mRefresh;
    private LoadMoreListView mListView;
    /**
     * This is the adapter's own list object; onScroll reassigns it to whatever the adapter
     * returns, so focus and getDynamicList act on the rows the adapter shows.
     */
    private List<DynamicsItemBean> mImageList = new ArrayList<>();
    private DynamicsAdapter mAdapter;
    /**
     * Starts at 1, is incremented by every successful fetch and is reset by pull-to-refresh; only
     * the value 1 changes behaviour.
     */
    private int mPage = 1;
    /**
     * Set true after onScroll starts a fetch, which blocks further fetches until the last visible
     * row moves back above the second-to-last item.
     */
    private boolean mPageLoad;
    private String mNickName;
    private int mUserId;
    private BottomSelectiveDialog mDeleteBottomDialog;
    private BottomSelectiveDialog mSelectiveDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dynamic_channel);

        // The id defaults to 0 when the extra is absent and is sent to the server as a string.
        mUserId = getIntent().getIntExtra("userId", 0);

        mNickName = getIntent().getStringExtra("nickName");

        setTitleWhite(mNickName+"的动态");
        setTitleBgColor(R.color.c_1C1729);
        getDynamicList(mUserId + "");

        initView();
    }

    private void initView() {
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.dynamics_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.dynamics_list);
        mAdapter = new DynamicsAdapter(this);
        mAdapter.setList(mImageList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Re-reads the adapter's list so the size checks below count the rows the adapter
                // actually holds.
                mImageList = mAdapter.getmDynamicsItemList();
                // Example: with 20 rows and no deletions, (20 + 0) % 10 == 0, so a fetch fires
                // once the last visible position reaches 19, which is greater than 18; with 23
                // rows no fetch fires. Adding the delete count keeps a full page counting as full
                // after removals, so 19 rows plus 1 delete still gives 20.
                if (mImageList.size() != 0 && (mImageList.size() + mAdapter.getDeleteCount()) % 10 == 0
                        && !mPageLoad && mListView.getLastVisiblePosition() > mImageList.size() - 2) {//判断是不是滑动到到了最下面
                    getDynamicList(mUserId + "");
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
                // The dialog is kept in a field so the button callback can dismiss it, and a new
                // one is built on every menu tap.
                mDeleteBottomDialog = new BottomSelectiveDialog(MainDynamicActivity.this, R.style.SelectiveDialog);
                mDeleteBottomDialog.addSelectButton("删除", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View v, int selectIndex) {
                        mDeleteBottomDialog.dismiss();
                        // The id comes from the adapter-supplied list at the position captured
                        // when the menu opened.
                        deleteDynamics(mDynamicsItemList.get(position).getId(), position);
                    }
                });
                mDeleteBottomDialog.show();
            }

            @Override
            public void onMenuClicked(final String uid) {
                mSelectiveDialog = new BottomSelectiveDialog(MainDynamicActivity.this, R.style.SelectiveDialog);
                mSelectiveDialog.addSelectButton("举报", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View v, int selectIndex) {
                        mSelectiveDialog.dismiss();
                        // The poster's uid and type 3 are passed to ComplaintActivity as they
                        // stand.
                        Intent intent = new Intent(MainDynamicActivity.this, ComplaintActivity.class);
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
                // Reset so the answer scrolls the list back to the top.
                mPage = 1;
                getDynamicList(mUserId + "");
            }
        });

    }

    /**
     * 关注
     *
     * @param mPosition
     */
    private void focus(final int mPosition) {
        // The server's reply decides the local state: action "add" sets is_follow to 1 and any
        // other action sets it to 0, after which the whole list redraws.
        DynamicsManager.follow(MainDynamicActivity.this, mImageList.get(mPosition).getUser_id(), new HttpUiCallBack<FollowResultBean>() {
            @Override
            public void onSuccess(BaseActivity activity, FollowResultBean result) {
                if ("add".equals(result.getAction())) {
                    MaleToast.showMessage(activity, "关注成功");
                    mImageList.get(mPosition).setIs_follow(1);
                } else {
                    MaleToast.showMessage(activity, "取消关注");
                    mImageList.get(mPosition).setIs_follow(0);
                }
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "关注失败");
            }
        });
    }

    /**
     * 删除动态
     *
     * @param id
     * @param mPosition
     */
    private void deleteDynamics(String id, final int mPosition) {
        DynamicsManager.deleteDynamics(MainDynamicActivity.this, id, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                // The row is removed only after the server confirms the delete, using the position
                // captured when the delete dialog opened; the adapter's delete count feeds the
                // paging check in onScroll.
                mAdapter.delete(mPosition);
                MaleToast.showMessage(MainDynamicActivity.this, "删除成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "删除失败");
            }
        });
    }

    /**
     * 动态
     *
     * @param userId
     */
    public void getDynamicList(String userId) {
        //获取动态
        DynamicsManager.getUserDynamicList(this, userId, new HttpUiCallBack<DynamicsListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, DynamicsListBean result) {
                // The request has no page param, so every answer is the user's whole list: it
                // replaces the rows (appending a "next page" showed them all twice) and resets the
                // delete count used by the paging check.
                mImageList.clear();
                mAdapter.setDeleteCount(0);
                mImageList.addAll(result.getList());
                mAdapter.notifyDataSetChanged();
                // mPage is 1 only until the first success increments it.
                if (mPage == 1) {
                    mListView.setSelection(0);
                }
                mPage++;
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                // Every outcome stops the refresh spinner, so a failed pull-to-refresh doesn't
                // leave it spinning; a failure keeps the current rows.
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                mRefresh.setRefreshing(false);
            }
        });
    }
}
