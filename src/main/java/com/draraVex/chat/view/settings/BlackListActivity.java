/*
 * Shows the blacklist as a paged list and lets each row be removed from it. Page 1 loads on
 * creation into `mDataList`, the same list the adapter draws, so changes appear after
 * `notifyDataSetChanged`. Scrolling near the end asks for the next page, but only when the list
 * size is a nonzero multiple of 10. `mPageLoad` keeps a single request from being repeated. A row
 * button calls `doBlack`; an "delete" answer removes that row and reloads from page 1.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.BlackAdapter;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.main.BlackBean;
import com.draraVex.chat.model.settings.SocialBean;
import com.draraVex.chat.model.settings.SocialListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表
 */
public class BlackListActivity extends BaseActivity {
    //背景
    private LoadMoreListView mListView;

    //数据
    private BlackAdapter mSocailAdapter;
    /**
     * The adapter holds this same list, so every change here must be followed by
     * `notifyDataSetChanged`.
     */
    private List<SocialBean> mDataList = new ArrayList<>();

    //参数
    private int mPage = 1;
    /**
     * `mPage` is the next page to request; `mPageLoad` blocks further page requests until the user
     * scrolls back up.
     */
    private boolean mPageLoad;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setTitleName("黑名单");
        setContentView(R.layout.activity_black_list);
        initView();
        getBlackListData(mPage);
    }

    /**
     * 初始化view
     */
    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.black_list_view);
        mSocailAdapter = new BlackAdapter(this);
        mSocailAdapter.setSocialBeans(mDataList);
        mListView.setAdapter(mSocailAdapter);

        mSocailAdapter.setOnButtonClickedListener(new BlackAdapter.OnButtonClickedListener() {
            @Override
            public void onCliked(int position, String user_id) {
                // Skips rows whose user id is empty or "0".
                if(!TextUtils.isEmpty(user_id) && !"0".equals(user_id)) {
                    black(position, user_id);
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Example: with 20 rows and last visible position 19, 19 > 18, so `mPage` is
                // requested; with 23 rows, 23 % 10 is not 0 and no further page is asked for.
                if (mDataList.size() != 0 && mDataList.size() % 10 == 0 && !mPageLoad) {
                    if ((mListView.getLastVisiblePosition() > mDataList.size() - 2)) {
                        getBlackListData(mPage);
                        // The response is asynchronous, so the flag stops the scroll events that
                        // follow from sending the same page again.
                        mPageLoad = true;
                    }
                } else if (mListView.getLastVisiblePosition() > mDataList.size() - 2) {
                } else if (mListView.getLastVisiblePosition() <= mDataList.size() - 2) {
                    // Re-arms loading once the user scrolls back up, e.g. 20 rows with last
                    // visible position 18 or lower.
                    mPageLoad = false;
                }
            }
        });
    }

    private void getBlackListData(final int page) {
        SettingManager.getBlackList(this, page, new HttpUiCallBack<SocialListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, SocialListBean result) {
                // Page 1 replaces the list and later pages append to it.
                if (page == 1) {
                    mDataList.clear();
                }
                mDataList.addAll( result.getList());
                mSocailAdapter.notifyDataSetChanged();
                // The next page is derived from the page just loaded, so a reload of page 1 resets
                // `mPage` to 2.
                mPage = page + 1;
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }

    /**
     * 解除黑名单
     * @param to_user_id
     */
    private void black(final int position, String to_user_id) {
        // The bean is captured now so that the row removed on success is this object, even if
        // positions shift before the reply.
        final SocialBean bean = mDataList.get(position);
        MainManager.doBlack(this, to_user_id, new HttpUiCallBack<BlackBean>() {
            @Override
            public void onSuccess(BaseActivity activity, BlackBean result) {
                if(result != null) {
                    String action = result.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        // `doBlack` reports whether the user was added to or removed from the
                        // blacklist.
                        if (action.equals("add")) {
                            MaleToast.showMessage(BlackListActivity.this, "成功加入黑名单");
                        } else if (action.equals("delete")) {
                            if(mDataList != null && mDataList.size() != 0) {
                                mDataList.remove(bean);
                                mSocailAdapter.notifyDataSetChanged();
                                // After removing the row locally, page 1 is reloaded; this clears
                                // and refills the list from the server.
                                getBlackListData(1);
                            }
                            MaleToast.showMessage(BlackListActivity.this, "取消拉黑");
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "拉黑失败");
            }
        });
    }

}
