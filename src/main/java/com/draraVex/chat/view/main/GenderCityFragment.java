/*
 * Shows the same paged user list as the active tab, but passes 1 as the fourth argument to
 * MainManager.getGenderUserList. A page-1 response clears the list first, so setCityChoose can
 * reload a different city from scratch. The city id comes from "gender_city_id" when the view is
 * created, or from setCityChoose, which the hosting activity calls after a city is picked.
 * Scrolling near the end loads the next page, and mPageLoad stops repeat requests until the user
 * scrolls back. Tapping a row opens a P2P chat with that user.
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

public class GenderCityFragment extends Fragment {

    private int mPage = 1;
    private LoadMoreListView mListView;
    /**
     * Next page to request; reset to 1 by setCityChoose and raised after each success.
     */
    private GenderUserAdapter mAdapter;
    private boolean mPageLoad;
    /**
     * The adapter holds this same list, so changes made in place show after notifyDataSetChanged.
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
                // With 20 items a load starts when the last visible position is 19 (above 20 − 2)
                // and re-arms at 18 or less; an empty list never pages.
                if (mGenderBeanList.size() != 0 && !mPageLoad && mListView.getLastVisiblePosition() > mGenderBeanList.size() - 2) {
                    getGenderUserInfo(SPUtils.getString(getActivity(), "gender_city_id"), mPage);
                    mPageLoad = true;
                } else if (mListView.getLastVisiblePosition() <= mGenderBeanList.size() - 2) {
                    mPageLoad = false;
                }
            }
        });
    }
    /**
     * Requests page 1 for the new id; old rows stay until that response clears them. Later scroll
     * loads read "gender_city_id" again, so the caller must store the id there as well.
     */
    public void setCityChoose(String  id){
        mPage = 1;
        getGenderUserInfo(id,1);
    }
    /**
     * page is final so the callback sees the page this request was made for, not mPage as it is
     * when the response arrives.
     */
    public void getGenderUserInfo(String cityId,final int page ){
        int sex = SPUtils.getInt(getActivity(), "zb_gender") == 1 ? 2 : 1;
        MainManager.getGenderUserList((BaseActivity)getActivity(),cityId,sex,1,page,new HttpUiCallBack<UserGenderListBean>(){

            @Override
            public void onSuccess(BaseActivity activity, UserGenderListBean result) {
                // Only a page-1 response clears the list, so results from the previous city
                // disappear when the new first page arrives.
                if (page == 1){
                    mGenderBeanList.clear();
                }
                mGenderBeanList.addAll(result.getList().getList());
                // Removes later entries whose user id repeats an earlier one, walking j downward
                // so removals do not shift entries not yet checked.
                for (int i = 0; i < mGenderBeanList.size(); i++) {
                    for (int j = mGenderBeanList.size() - 1; j > i; j--) {
                        if (mGenderBeanList.get(i).getUserid() == mGenderBeanList.get(j).getUserid()) {
                            mGenderBeanList.remove(j);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Raised only on success; after a city change it becomes 2 once the first page is
                // in.
                mPage ++;
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }

            // Errors are ignored, leaving mPage and the current rows as they are.
            @Override
            public void onFailure(BaseActivity activity, String tip) {

            }
        });
    }
}
