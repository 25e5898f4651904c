/*
 * Lists the user's invitees page by page. getData asks SettingManager for one page, and its
 * success callback appends the entries to mBeanList, which InviteAdapter shows, and advances
 * mPage. A scroll listener requests the next page when the end of the list comes into view,
 * guarded by mPageLoad, and tapping a row opens MainHomePageActivity for that user.
 */
package com.draraVex.chat.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.adapter.InviteAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.SocialBean;
import com.draraVex.chat.model.settings.SocialListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.MainHomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class InviteListActivity extends BaseActivity {

    private LoadMoreListView mListView;
    private InviteAdapter mAdapter ;
    /**
     * Next page number to request; it advances only after a successful load, so a failed page is
     * asked for again on the next trigger.
     */
    private int mPage = 1;
    private List<SocialBean> mBeanList = new ArrayList<>();
    /**
     * True from a scroll-triggered request until the user scrolls back from the end, so one scroll
     * to the bottom sends one request.
     */
    private boolean mPageLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);
        setDefaultTitle();
        setTitleName("邀请列表");

        initView();
        getData(mPage);
    }

    private void getData(int page) {
        SettingManager.getInviteList(this, page, new HttpUiCallBack<SocialListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, SocialListBean data) {
                mBeanList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
                mPage = mPage +1;
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showFailureMsg(activity,message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }

    private void initView() {
        mListView = findViewById(R.id.invite_list);
        mAdapter = new InviteAdapter(this);
        mAdapter.setUserList(mBeanList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InviteListActivity.this, MainHomePageActivity.class);
                intent.putExtra("userId","" +mBeanList.get(position).getUserid());
                startActivity(intent);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //最后一个可见的item如果下标超出我们之前查询到的数据id集合的话，就重新查询
                if (mBeanList.size() != 0 && mBeanList.size() % 10 == 0
                        && !mPageLoad && (mListView.getLastVisiblePosition() > mBeanList.size() - 2)) {
                    // Reached only with a non-empty list whose size is a multiple of ten, taken as
                    // a full last page, and a last visible position past size minus 2. With 20
                    // entries, position 19 exceeds 18, so page 3 is requested; a short page leaves
                    // a size such as 23 and stops paging.
                    getData(mPage);
                    // Set right after the call because the request completes later; this blocks
                    // repeats while the list stays at the end.
                    mPageLoad = true;
                } else {
                    if (mListView.getLastVisiblePosition() <= mBeanList.size() - 2) {
                        // Scrolling back so the last entry is off screen allows loading again.
                        mPageLoad = false;
                    }
                }
            }
        });
    }
}
