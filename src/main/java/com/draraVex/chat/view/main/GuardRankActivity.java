/*
 * Shows a paged guard ranking for the user given by the "userId" extra, titled with the "name"
 * extra. Pages are fetched through getData, which appends the results, refreshes the adapter and
 * advances mPage. The scroll listener requests the next page when the list looks full and the user
 * reaches its end. mPageLoad stops repeated scroll callbacks from sending the same request again.
 */
package com.draraVex.chat.view.main;

import android.os.Bundle;
import android.widget.AbsListView;

import com.galtafen.uikit.refresh.LoadMoreListView;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.GuardRankAdapter;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.model.main.GuardListBean;
import com.draraVex.chat.model.main.GuardRankBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.List;

public class GuardRankActivity extends BaseActivity {

    private LoadMoreListView mListView;
    private List<GuardRankBean> mDataList = new ArrayList<>();
    private GuardRankAdapter mAdapter;
    /**
     * Next page to request; starts at 1 and advances only after a successful response.
     */
    private int mPage = 1;
    /**
     * Set once a page request has been sent; cleared when the user scrolls back above the last
     * rows, which re-arms loading.
     */
    private boolean mPageLoad;
    private int mUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_rank);
        String nikeName = getIntent().getStringExtra("name");
        mUserId = getIntent().getIntExtra("userId",0);
        setTitleName(nikeName + "的守护榜");
        initView();
        getData(mPage);
    }

    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.guard_list_view);
        mAdapter = new GuardRankAdapter(this);
        mAdapter.setDatas(mDataList);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 列表满页且滑到底部时自动加载下一页
                if (mDataList.size() != 0 && mDataList.size() % 10 == 0
                        && !mPageLoad && mListView.getLastVisiblePosition() > (mDataList.size() - 2)) {
                    getData(mPage);
                    mPageLoad = true;
                }  else if (mListView.getLastVisiblePosition() <= (mDataList.size() - 2)) {
                    mPageLoad = false;
                }
            }
        });
    }

    private void getData(int page) {
        MainManager.getGuardList(this, page, mUserId + "", new HttpUiCallBack<GuardListBean>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, GuardListBean object) {
                mDataList.addAll(object.getList());
                mAdapter.notifyDataSetChanged();
                // Advancing only on success means a failed page is requested again with the same
                // number the next time loading is re-armed.
                mPage++;
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable t) {

            }

            @Override
            public void onFailure(BaseActivity baseActivity, String errorMsg) {

            }
        });
    }
}
