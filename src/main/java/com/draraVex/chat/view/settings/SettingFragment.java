/*
 * Shows the signed-in user's profile page. It loads the home profile and wallet totals through
 * SettingManager, fills the header, counters and badges, and shows or hides rows by gender and
 * anchor status. Each tappable row opens its own screen. Data is reloaded when the view is
 * created, when the fragment is shown again, on each resume, when UserManager emits a user with a
 * nonzero id, and in onActivityResult for SETTING_SOCIAL_REQUEST with RESULT_OK. For anchors,
 * getUserInfo goes on to call getMainPageData, which sets mVideoEnableFlag and mOrderSwitch; the
 * video switch and the contract row read those fields later.
 */
package com.draraVex.chat.view.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.SocialToSettingEvent;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.controller.settings.adapter.SettingOptionRecyclerAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.controller.user.manager.UserManager;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.model.main.MainPageAnchorBean;
import com.draraVex.chat.model.main.MainPageBean;
import com.draraVex.chat.model.settings.UserHomeBean;
import com.draraVex.chat.model.settings.WalletIndexBean;
import com.draraVex.chat.model.user.bean.BaseUserInfo;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.KidModelActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * This fragment is the single click listener for every view wired in initView, and onClick tells
 * them apart by reference.
 */
public class SettingFragment extends Fragment implements View.OnClickListener{

    /**
     * Holds the subscription from UserManager's user-info observer; it is captured in onSubscribe
     * and disposed in onDestroy.
     */
    private Disposable mDisponsable;
    private SimpleDraweeView mPhoto;// 头像
    private TextView mName;//名称
    private View mFocusView;//关注父布局
    private TextView mFocusText;//关注
    private View mFanView;//粉丝父布局
    private TextView mFanHintNumber;//新粉丝提示
    private TextView mFanText;//粉丝
    private View	mVisitView;//访客父布局
    private TextView mSetting_visit;//访客
    private TextView mVisiHintNumber;//访客新提示
    private View mTraceView;//浏览父布局
    private TextView	mSetting_foot;//浏览
    private SettingOptionRecyclerAdapter mAdapter;
    private TextView	mSettingMyAge;//年龄
    private TextView	mSettingMyGender;//性别
    private TextView	settingOptionName;//设置
    private TextView mCaicaiNumber;
    private ImageView iv_edit;
    private TextView total;
    private TextView tv_out_mibi_count;
    private View Rl_buy_button;     // 购买蜜币
    private View Rl_out_button;     // 支出蜜币
    private View Rl_kefu_button;    // 客服
    private View Rl_setting_button; // 系统设置
    private View ll_bill_Details;	// 账单明细
    private Switch mStVideoSwitch;	// 开启音视频
    /**
     * Holds the last video-open status reported by the server, where 1 means on; changeVideoStatus
     * sends the opposite value and then stores whatever status the server returns.
     */
    private int mVideoEnableFlag;
    private View mLlOpenVideo;
    private View ll_contract;
    /**
     * Holds the order switch value from the anchor's main-page data; it is passed to
     * SkillSettingActivity only when it is non-empty.
     */
    private String mOrderSwitch;
    private View ll_invitation;
    private View ll_member_center;
    /**
     * Holds is_anchor from the last profile load: 0 sends the contract row to BeAnchorActivity,
     * and any other value sends it to SkillSettingActivity.
     */
    private int mIs_anchor;
    private View ll_beauty;
    private View system_setting_kidmodel;
    private View ll_guanfang_wechat;
    /**
     * Request code used when opening the follow and fans screens; onActivityResult reloads the
     * profile when this code comes back with RESULT_OK.
     */
    public static  int SETTING_SOCIAL_REQUEST = 1002;
    private TextView mTvBugMibiCount;//购买蜜币
    private ImageView mIvMemberSign;
    private GridLayout vGridLayout;
    private ImageView iv_copy;
    /**
     * Holds the usercode from the last profile load, which iv_copy copies; it stays null until a
     * load succeeds.
     */
    private String strUsercode;
    private ImageView iv_vip_btn;
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(rootView);
        initTitle();
        getUserInfo();
        // Registered here and unregistered in onDestroy; EventBus delivers SocialToSettingEvent to
        // onEventMainThread while the registration lasts.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Called when the fragment is toggled with show/hide rather than replaced; onResume does not
     * run for that toggle, so coming back into view hides the title bar and reloads the profile
     * here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            initTitle();
            getUserInfo();
        }
    }

    @Override
    public void onResume() {
        // Every resume reloads the wallet totals and the profile, so values changed on the
        // recharge, withdraw or edit screens show up on return.
        super.onResume();
        getWalletIndex();
        getUserInfo();
    }

    /**
     * Binds every view, routes each clickable one to onClick, and subscribes to user-info updates
     * from UserManager.
     */
    private void initView(View rootView ){
        iv_vip_btn = (ImageView) rootView.findViewById(R.id.iv_vip_btn);
        Rl_buy_button = rootView.findViewById(R.id.Rl_buy_button);
        Rl_out_button = rootView.findViewById(R.id.Rl_out_button);
        Rl_kefu_button = rootView.findViewById(R.id.Rl_kefu_button);
        Rl_setting_button = rootView.findViewById(R.id.Rl_setting_button);
        mPhoto = (SimpleDraweeView) rootView.findViewById(R.id.setting_my_photo);
        mName = (TextView) rootView.findViewById(R.id.setting_my_name);
        mSettingMyAge = (TextView) rootView.findViewById(R.id.setting_my_age);
        mSettingMyGender = (TextView) rootView.findViewById(R.id.setting_my_gender);
        mIvMemberSign = (ImageView) rootView.findViewById(R.id.iv_member_sign);
        mCaicaiNumber = (TextView) rootView.findViewById(R.id.setting_my_id);
        mFocusView = rootView.findViewById(R.id.setting_focus_layout);
        mFocusText = (TextView) rootView.findViewById(R.id.setting_focus);
        mFanView = rootView.findViewById(R.id.setting_fans_layout);
        mFanHintNumber = (TextView) rootView.findViewById(R.id.setting_fans_hint_number);
        mFanText = (TextView) rootView.findViewById(R.id.setting_fans);
        mVisitView = rootView.findViewById(R.id.setting_visit_layout);
        mSetting_visit = (TextView) rootView.findViewById(R.id.setting_visit);
        mVisiHintNumber = (TextView) rootView.findViewById(R.id.setting_visit_hint_number);
        mTraceView = rootView.findViewById(R.id.setting_view_layout);
        mSetting_foot = (TextView) rootView.findViewById(R.id.setting_foot);
        mTvBugMibiCount = (TextView) rootView.findViewById(R.id.tv_buy_mibi_count);
        total = (TextView) rootView.findViewById(R.id.tv_total);
        tv_out_mibi_count = (TextView) rootView.findViewById(R.id.tv_out_mibi_count);
        mLlOpenVideo = rootView.findViewById(R.id.ll_open_video);
        ll_contract = rootView.findViewById(R.id.ll_contract);
        ll_bill_Details = rootView.findViewById(R.id.ll_bill_Details);
        ll_invitation = rootView.findViewById(R.id.ll_invitation);
        ll_member_center = rootView.findViewById(R.id.ll_member_center);
        ll_beauty = rootView.findViewById(R.id.ll_beauty);
        settingOptionName = (TextView) rootView.findViewById(R.id.setting_option_name);
        mStVideoSwitch = (Switch) rootView.findViewById(R.id.st_video_switch);
        system_setting_kidmodel = rootView.findViewById(R.id.system_setting_kidmodel);
        ll_guanfang_wechat = rootView.findViewById(R.id.ll_guanfang_wechat);
        iv_edit = (ImageView) rootView.findViewById(R.id.iv_edit);
        iv_copy = (ImageView) rootView.findViewById(R.id.iv_copy);
        vGridLayout = (GridLayout) rootView.findViewById(R.id.vGridLayout);
        iv_vip_btn.setOnClickListener(this);
        iv_copy.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        ll_guanfang_wechat.setOnClickListener(this);
        system_setting_kidmodel.setOnClickListener(this);
        Rl_buy_button.setOnClickListener(this);
        Rl_out_button.setOnClickListener(this);
        Rl_kefu_button.setOnClickListener(this);
        Rl_setting_button.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mFocusView.setOnClickListener(this);
        mFanView.setOnClickListener(this);
        mVisitView.setOnClickListener(this);
        mTraceView.setOnClickListener(this);
        mStVideoSwitch.setOnClickListener(this);
        ll_contract.setOnClickListener(this);
        ll_bill_Details.setOnClickListener(this);
        ll_invitation.setOnClickListener(this);
        ll_member_center.setOnClickListener(this);
        ll_beauty.setOnClickListener(this);
        // Each emitted user with a nonzero user id reloads both the profile and the wallet; a null
        // user or an id of 0 is ignored, and so are errors and completion.
        UserManager.getInstance().registerUserInfoObserver(new Observer<BaseUserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisponsable = d;
            }

            @Override
            public void onNext(BaseUserInfo baseUserInfo) {
                if (baseUserInfo != null && baseUserInfo.getUser_id() != 0){
                    // 重新获取数据
                    getUserInfo();
                    getWalletIndex();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The cast requires the host activity to be a BaseActivity; any other host throws
     * ClassCastException.
     */
    private void initTitle(){
        ((BaseActivity)getActivity()).hideTitleBar();
    }

    /**
     * Requests the home profile; on success it caches part of the data, applies the
     * gender-specific rows and fills the header and counters, while a failure or exception leaves
     * every view as it was.
     */
    public void getUserInfo(){
        SettingManager.getHomeUser((BaseActivity) getActivity(), new HttpUiCallBack<UserHomeBean>() {
            @Override
            public void onSuccess(BaseActivity activity, UserHomeBean bean) {
                save(bean);

                mIs_anchor = bean.getUserinfo().getIs_anchor();
                // Gender 1 takes this branch; any other value, including 0, goes to the else
                // branch.
                if (bean.getUserinfo().getGender() == 1) {
                    mSettingMyGender.setText("女");
                    ll_contract.setVisibility(View.VISIBLE);
                    if (mIs_anchor == 0) {
                        settingOptionName.setText("女神认证");
                        mLlOpenVideo.setVisibility(View.GONE);
                    } else {
                        settingOptionName.setText("女神设置");
                        mLlOpenVideo.setVisibility(View.VISIBLE);
                        iv_vip_btn.setVisibility(View.GONE);
                        getMainPageData();
                    }
                    ll_member_center.setVisibility(View.GONE);
                    // The row is hidden and also detached from vGridLayout, so it takes no grid
                    // cell; the else branch only changes its visibility and never adds it back.
                    vGridLayout.removeView(ll_member_center);

                    mIvMemberSign.setVisibility(View.GONE);
                } else {
                    mSettingMyGender.setText("男");
                    mLlOpenVideo.setVisibility(View.GONE);
                    ll_contract.setVisibility(View.GONE);
                    // ll_contract is detached in the same way, and the gender-1 branch only sets
                    // its visibility afterwards.
                    vGridLayout.removeView(ll_contract);
                    ll_member_center.setVisibility(View.VISIBLE);
                    // VIP 0 shows the ic_pvip badge, 1 shows ic_gvip, and any other value hides
                    // the badge.
                    if (bean.getUserinfo().getVip() == 0){
                        mIvMemberSign.setVisibility(View.VISIBLE);
                        mIvMemberSign.setImageResource(R.drawable.ic_pvip);
                    } else if (1 == bean.getUserinfo().getVip()){
                        mIvMemberSign.setVisibility(View.VISIBLE);
                        mIvMemberSign.setImageResource(R.drawable.ic_gvip);
                    } else {
                        mIvMemberSign.setVisibility(View.GONE);
                    }
                }
                // The profile stores the avatar as a path, so a fixed media host is put in front
                // of it here.
                mPhoto.setImageURI("https://media.example/"+bean.getUserinfo().getAvatar());
                mName.setText(bean.getUserinfo().getNickname());
                // Concatenating with an empty string turns the number into text; an int passed
                // straight to setText would be read as a string resource id. The counters below
                // use the same trick.
                mSettingMyAge.setText("" + bean.getUserinfo().getAge());
                strUsercode = bean.getUserinfo().getUsercode();
                mCaicaiNumber.setText("ID:" + bean.getUserinfo().getUsercode());
                mFocusText.setText(bean.getUsercount().getFollow_count() + "");
                mFanText.setText(bean.getUsercount().getFans_count() + "");
                mSetting_visit.setText(bean.getUsercount().getVisitor_count() + "");
                mSetting_foot.setText(bean.getUsercount().getViewer_count() + "");

                // The badge shows only for a nonzero count: a count of 3 shows "3", and 0 hides
                // it. INVISIBLE keeps the badge's space in the layout.
                if (bean.getUsercount().getNew_fans_count() != 0) {
                    mFanHintNumber.setVisibility(View.VISIBLE);
                    mFanHintNumber.setText(bean.getUsercount().getNew_fans_count() + "");
                } else {
                    mFanHintNumber.setVisibility(View.INVISIBLE);
                }
                // New visitors follow the same rule as new fans.
                if (bean.getUsercount().getNew_visitor_count() != 0) {
                    mVisiHintNumber.setVisibility(View.VISIBLE);
                    mVisiHintNumber.setText(bean.getUsercount().getNew_visitor_count() + "");
                } else {
                    mVisiHintNumber.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onFailure(BaseActivity activity, String message) {
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
            }
        });
    }

    /**
     * 获取钱包余额
     */
    private void getWalletIndex() {

        // On success this fills the coin, income-coin and money labels; a failure or exception
        // leaves them unchanged.
        SettingManager.getWalletIndex((BaseActivity) getActivity(), new HttpUiCallBack<WalletIndexBean>() {
            @Override
            public void onSuccess(BaseActivity activity, WalletIndexBean data) {
                mTvBugMibiCount.setText(data.getAccount().getCoin() + "");
                tv_out_mibi_count.setText(data.getAccount().getIncome_coin() + "");
                total.setText(data.getAccount().getMoney());
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {

            }
        });
    }



    /**
     * Asks the server to flip the video status, sending 0 when the flag is 1 and 1 for any other
     * value. The switch is then set from the server's reply; on a failure or exception it is
     * unchecked and a toast is shown.
     */
    private void changeVideoStatus() {
        MainManager.changeVideoStatus((BaseActivity) getActivity(), mVideoEnableFlag == 1 ? 0 : 1, new HttpUiCallBack<MainPageAnchorBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MainPageAnchorBean data) {
                mVideoEnableFlag = data.getOpen_video_status();
                if (mVideoEnableFlag == 0){
                    mStVideoSwitch.setChecked(false);
                }else {
                    mStVideoSwitch.setChecked(true);
                }
            }
            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity, message);
                mStVideoSwitch.setChecked(false);
            }
            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                MaleToast.showMessage(activity, "请重试");
                mStVideoSwitch.setChecked(false);
            }
        });
    }

    /**
     * Loads the anchor's main page with the id cached in SPUtils under zb_user_id; the switch is
     * checked only when the returned status is 1, and a failure or exception unchecks it.
     */
    private void getMainPageData(){
        MainManager.getMainPageData((BaseActivity) getActivity(), SPUtils.getInt(getActivity(), "zb_user_id") + "",new HttpUiCallBack<MainPageBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MainPageBean data) {
                mVideoEnableFlag = data.getAnchor().getOpen_video_status();
                mOrderSwitch = data.getAnchor().getOrderSwitch();
                if (mVideoEnableFlag == 1){
                    mStVideoSwitch.setChecked(true);
                }else {
                    mStVideoSwitch.setChecked(false);
                }
            }
            @Override
            public void onFailure(BaseActivity activity, String message) {
                mStVideoSwitch.setChecked(false);
            }
            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                mStVideoSwitch.setChecked(false);
            }
        });
    }

    /**
     * Caches is_anchor, avatar, nickname, age, birthday and city under zb_-prefixed SPUtils keys;
     * gender, vip and usercode are not cached.
     */
    private void save(UserHomeBean bean) {
        SPUtils.saveInt(getActivity(),"zb_is_anchor",bean.getUserinfo().getIs_anchor());
        SPUtils.saveString(getActivity(),"zb_avatar",bean.getUserinfo().getAvatar());
        SPUtils.saveString(getActivity(),"zb_nickname",bean.getUserinfo().getNickname());
        SPUtils.saveInt(getActivity(),"zb_age",bean.getUserinfo().getAge());
        SPUtils.saveString(getActivity(),"zb_birthday",bean.getUserinfo().getBirthday());
        SPUtils.saveString(getActivity(),"zb_city",bean.getUserinfo().getCity());
    }

    /**
     * Compares the clicked view against each field in turn; the avatar and the edit icon lead to
     * the same screen.
     */
    @Override
    public void onClick(View v) {
        if (mPhoto == v ||  iv_edit == v) { // 头像
            startActivity(new Intent(getActivity(), InfoEditActivity.class));
        } else if (mFocusView == v) {//关注
            // Follow and fans pass socialType 0 and 1 and start through the host activity with
            // SETTING_SOCIAL_REQUEST; visitors and browsing below pass 2 and 3 and expect no
            // result.
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("socialType", 0);
            getActivity().startActivityForResult(intent, SETTING_SOCIAL_REQUEST);
        } else if (mFanView == v) {//粉丝
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("socialType", 1);
            getActivity().startActivityForResult(intent, SETTING_SOCIAL_REQUEST);
        } else if (mVisitView == v) {//访客
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("socialType", 2);
            startActivity(intent);
        } else if (mTraceView == v) {//浏览
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("socialType", 3);
            startActivity(intent);
        } else if (v == Rl_buy_button) { // 购买蜜币
            startActivity(new Intent(getActivity(), CaibeiRechargeActivity.class));
        } else if (v == Rl_out_button) { // 支出
            startActivity(new Intent(getActivity(), WithdrawActivity.class));
        }else if (v == ll_bill_Details) { // 账单明细
            Intent intent = new Intent(getActivity(), BillActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        }else if(v == mStVideoSwitch){
            changeVideoStatus();
        }else if(v == ll_member_center){
            startActivity(new Intent(getActivity(), MemberActivity.class));
        }else if (v == Rl_setting_button) { // 系统设置
            startActivity(new Intent(getActivity(), SystemSettingActivity.class));
        }else if (v == ll_contract) { // 成为主播
            // mIs_anchor is whatever value the last profile load set, and 0 before any load has
            // succeeded.
            if (mIs_anchor == 0) {
                startActivity(new Intent(getActivity(), BeAnchorActivity.class));
            } else {
                Intent intent = new Intent(getActivity(), SkillSettingActivity.class);
                // mOrderSwitch is attached only after getMainPageData has set it to a non-empty
                // value.
                if (!TextUtils.isEmpty(mOrderSwitch)){
                    intent.putExtra("mOrderSwitch",mOrderSwitch);
                }
                startActivity(intent);
            }
        }else if (v == Rl_kefu_button) { // 客服
            // Opens a NimUIKit peer-to-peer chat with the fixed id passed here.
            NimUIKit.startP2PSession(getActivity(), "4");
        }else if (v == ll_invitation){ // 邀请有奖
            startActivity(new Intent(getActivity(), InvitationActivity.class));
        }else if (v == ll_beauty){ // 美颜设置
            startActivity(new Intent(getActivity(), BeautySettingActivity.class));
        }else if(v == system_setting_kidmodel){
            startActivity(new Intent(getActivity(), KidModelActivity.class));
        }else if(v == ll_guanfang_wechat){
            startActivity(new Intent(getActivity(), OfficialAccountsActivity.class));
        }else if(v == iv_copy){
            // strUsercode is null until a profile load has succeeded.
            copyToClipboard(getActivity(),strUsercode);
        }else if(v == iv_vip_btn){
            startActivity(new Intent(getActivity(), MemberActivity.class));
        }
    }
    /**
     * The "clipboard" string is the value of Context.CLIPBOARD_SERVICE; the clip gets no label,
     * and a toast confirms the copy.
     */
    public void copyToClipboard(Context context, String paramString) {
        ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(null, paramString));
        MaleToast.showMessage(context, "复制成功！");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops UserManager from calling back into this fragment after it is destroyed.
        mDisponsable.dispose();
        // 取消订阅事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. Type 1 hides the new-fans badge, type 2 hides the
     * new-visitor badge, and other types are ignored; a hidden badge comes back only when a later
     * profile load reports a nonzero count.
     */
    public void onEventMainThread(SocialToSettingEvent socialToSettingEvent) {
        // 隐藏对应的新消息角标
        int type = socialToSettingEvent.getType();
        if (type == 1){
            mFanHintNumber.setVisibility(View.INVISIBLE);
        }else if (type == 2){
            mVisiHintNumber.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results that are not RESULT_OK such as a cancelled return, do
        // not trigger a reload.
        if(requestCode == SETTING_SOCIAL_REQUEST && resultCode == Activity.RESULT_OK){
            getUserInfo();
        }
    }
}
