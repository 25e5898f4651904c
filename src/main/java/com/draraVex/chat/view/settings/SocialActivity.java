/*
 * Shows one of four paged user lists, chosen by the "socialType" extra (0 follows, 1 fans, 2
 * recent visitors, 3 browsing history), and lets the user follow or unfollow each entry. The type
 * sets the title, is posted on the EventBus as a SocialToSettingEvent, and is sent with every page
 * request to SettingManager. Each page's rows are appended to mSocialList, which is the list
 * handed to the adapter, and the adapter is then notified. A scroll listener fetches the next page
 * near the end of the list. A follow tap flips that row's is_follow flag once the server confirms.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.dynamics.manager.DynamicsManager;
import com.draraVex.chat.controller.eventBus.SocialToSettingEvent;
import com.draraVex.chat.controller.settings.adapter.SocialAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.main.FollowResultBean;
import com.draraVex.chat.model.settings.SocialBean;
import com.draraVex.chat.model.settings.SocialListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SocialActivity extends BaseActivity implements View.OnClickListener{

    private LoadMoreListView mSocialListView;
    private SocialAdapter mSocialAdapter;
    /**
     * Handed to the adapter in initView; later pages are added to this same list before the
     * adapter is notified.
     */
    private List<SocialBean> mSocialList = new ArrayList<>();
    private int mType;
    /**
     * Next page to request; it starts at 1 and advances only after a page loads successfully.
     */
    private int mPage = 1;
    /**
     * True once a next-page request has been sent, so further scroll events at the end do not send
     * it again; it is cleared when the user scrolls back above the end.
     */
    private boolean mPageLoad;

    @Override
    public void onCreate(Bundle onSavedInstance){
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_social_list);
        setDefaultTitle();
        // A missing extra gives 0; values outside 0 to 3 set no title because the switch has no
        // default branch.
        mType = getIntent().getIntExtra("socialType", 0);
        switch (mType){
            case 0:
                setTitleName("关注");
                break;
            case 1:
                setTitleName("粉丝");
                break;
            case 2:
                setTitleName("最近来访");
                break;
            case 3:
                setTitleName("浏览足迹");
                break;

        }
        //将type传到setting
        EventBus.getDefault().post(new SocialToSettingEvent(mType));

        initView();
        getSocialData(mPage);
    }


    private void initView() {
        mSocialListView = (LoadMoreListView) findViewById(R.id.social_list);
        mSocialAdapter = new SocialAdapter(this);
        mSocialAdapter.setSocialType(mType);
        mSocialAdapter.setSocialBeans(mSocialList);
        mSocialListView.setAdapter(mSocialAdapter);
        mSocialAdapter.setOnButtonClickedListener(new SocialAdapter.OnButtonClickedListener() {
            @Override
            public void onCliked(int position) {
                // The user id is sent as a string, and position is captured so the callback
                // toggles the same row.
                follow(mSocialList.get(position).getUserid()+"", position);
            }
        });
        mSocialAdapter.setOnItemClickedListener(new SocialAdapter.OnItemClickedListener() {
            @Override
            public void onClicked(int position) {

            }
        });

        mSocialListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mSocialList.size() == 0){
                    return;
                }
                // load the next page of 10 when the end of the list comes into view
                if ((mSocialList.size()%10==0) && (!mPageLoad) && (mSocialListView.getLastVisiblePosition()>mSocialList.size()-2)){
                    // With 10 rows, a last visible position of 9 is greater than 8, so page 2 is
                    // requested. A page shorter than 10 rows, say one that leaves 17, makes the
                    // size no longer a multiple of 10, so no more pages are requested.
                    getSocialData(mPage);
                    mPageLoad = true;
                }else if (mSocialListView.getLastVisiblePosition()<=mSocialList.size()-2){
                    mPageLoad = false;
                }
            }
        });

    }

    private void getSocialData(int page){
        SettingManager.getSocialData(SocialActivity.this, mType, page, new HttpUiCallBack<SocialListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, SocialListBean result) {
                // Rows are only ever appended, never cleared, so each successful page grows the
                // list and moves mPage forward.
                mSocialList.addAll(result.getList());
                mSocialAdapter.notifyDataSetChanged();
                mPage++;
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                // A failed page leaves mPage unchanged, so the next trigger asks for the same page
                // again.
                MaleToast.showFailureMsg(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
            }
        });
    }

    //关注或取消关注
    private void follow(String userId, final int position) {
        DynamicsManager.follow(SocialActivity.this, userId, new HttpUiCallBack<FollowResultBean>() {
            @Override
            public void onSuccess(BaseActivity activity, FollowResultBean result) {
                // Changes 1 to 0 and any other value to 1, locally and without refetching.
                mSocialList.get(position).setIs_follow(mSocialList.get(position).getIs_follow() == 1 ? 0:1);
                mSocialAdapter.notifyDataSetChanged();
                // Sets the screen's result to OK so the opener can tell that a follow state
                // changed.
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(SocialActivity.this, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                MaleToast.showMessage(SocialActivity.this, "关注失败");
            }
        });
    }


    @Override
    public void onClick(View v) {
    }
}
