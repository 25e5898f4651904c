/*
 * Shows a paged user list from MainManager.getGenderUserList, passing 0 as the fourth argument and
 * the city id stored under "gender_city_id". Each page is appended to mGenderBeanList, which the
 * adapter shares, and entries with a repeated user id are then removed. mPage advances only on
 * success. Scrolling near the end requests the next page, and mPageLoad blocks repeat requests
 * until the user scrolls back above the threshold. Tapping a row opens a P2P chat session with
 * that user's id.
 */
package com.draraVex.chat.view.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galtafen.uikit.refresh.LoadMoreListView;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.GenderUserAdapter;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.model.main.UserGenderListBean;
import com.draraVex.chat.model.settings.UserInfoBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.List;

public class GenderActiveFragment extends Fragment {

    /**
     * Next page to request; it goes up by one after each successful load.
     */
    private int mPage = 1;
    private LoadMoreListView mListView;
    private GenderUserAdapter mAdapter;
    /**
     * Set when a scroll sends a request, and cleared only by scrolling back above the threshold,
     * never by the response.
     */
    private boolean mPageLoad;
    /**
     * The adapter holds this same list, so changing it in place and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<UserInfoBean> mGenderBeanList = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gender_active, container, false);
        initView(view);
        mPage = 1;
        getGenderUserInfo(SPUtils.getString(getActivity(), "gender_city_id"),mPage);
        return view;
    }

    private void initView(View v){
        mListView = (LoadMoreListView) v.findViewById(R.id.gender_active_list);
        mAdapter = new GenderUserAdapter(getActivity());
        mAdapter.setUserList(mGenderBeanList);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnClickItemListener(new GenderUserAdapter.OnClickItemListener() {
            @Override
            public void onClickItemListener(UserInfoBean userInfoBean) {
                NimUIKit.startP2PSession(getActivity(), String.valueOf(userInfoBean.getUserid()));
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Threshold example: with 20 items, size − 2 is 18, so last visible position 19
                // starts a load and position 18 or less re-arms it. An empty list never starts
                // one, so paging begins only after the first page arrives.
                if (mGenderBeanList.size() != 0 && !mPageLoad && mListView.getLastVisiblePosition() > mGenderBeanList.size() - 2) {
                    getGenderUserInfo(SPUtils.getString(getActivity(), "gender_city_id"), mPage);
                    mPageLoad = true;
                } else if (mListView.getLastVisiblePosition() <= mGenderBeanList.size() - 2) {
                    mPageLoad = false;
                }
            }
        });
    }
    public void getGenderUserInfo(String cityId,int page){
        // Passes 2 when "zb_gender" is 1, otherwise 1.
        int sex = SPUtils.getInt(getActivity(), "zb_gender") == 1 ? 2 : 1;
        MainManager.getGenderUserList((BaseActivity)getActivity(),cityId,sex,0,page,new HttpUiCallBack<UserGenderListBean>(){

            @Override
            public void onSuccess(BaseActivity activity, UserGenderListBean result) {
                // Pages are appended and the list is never cleared here, so it only grows.
                mGenderBeanList.addAll(result.getList().getList());
                // For each i, j walks from the end down to i + 1 and removes later entries with
                // the same user id; going downward keeps the indexes still to be visited valid.
                // Example: ids [5,7,5,7] become [5,7,7] at i=0 and [5,7] at i=1.
                for (int i = 0; i < mGenderBeanList.size(); i++) {
                    for (int j = mGenderBeanList.size() - 1; j > i; j--) {
                        if (mGenderBeanList.get(i).getUserid() == mGenderBeanList.get(j).getUserid()) {
                            mGenderBeanList.remove(j);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Raised only on success, so a failed page is requested again on the next trigger.
                mPage ++;
            }

            // Errors are ignored: mPage stays the same and mPageLoad stays true until the user
            // scrolls back.
            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {

            }
        });
    }
}
