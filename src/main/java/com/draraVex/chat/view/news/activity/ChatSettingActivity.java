/*
 * Shows the settings screen for one chat partner: a profile summary, up to three dynamic photos,
 * and actions to pin the conversation, clear its history, complain, blacklist the partner and set
 * a remark name. The partner's account comes from the "userId" extra. It is used as the key of the
 * local pin flag, for the IM SDK calls and for the server requests. Profile data is fetched
 * through NewsManager on every resume and cached in fields that onClick reads. Blacklist and
 * follow changes go through MainManager and DynamicsManager callbacks, and remark editing is
 * handed to RemarkNameActivity.
 */
package com.draraVex.chat.view.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.title.Title;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.dynamics.manager.DynamicsManager;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.controller.news.manager.NewsManager;
import com.draraVex.chat.im.uikit.business.session.helper.MessageListPanelHelper;
import com.draraVex.chat.im.uikit.common.CommonUtil;
import com.draraVex.chat.model.main.BlackBean;
import com.draraVex.chat.model.main.FollowResultBean;
import com.draraVex.chat.model.news.ChatSettingBean;
import com.draraVex.chat.model.news.ChatSettingInfoBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.ComplaintActivity;
import com.draraVex.chat.view.main.MainDynamicActivity;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.draraVex.chat.view.main.dialog.FollowHintDialog;

/**
 * 聊天设置
 *
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView mSetting_my_photo;
    private RelativeLayout mDynamic_photo_layout;
    private TextView mPersonal_main_page_name;
    private TextView mPersonal_main_page_age;
    private TextView mPersonal_caicai_number;
    private TextView mPersonal_remark_name;
    private LinearLayout mLl_to_main_page;
    /**
     * Three fixed photo slots; getChatSettingData fills at most these three, so its index always
     * stays below 3.
     */
    private SimpleDraweeView[] mDynamicImages = new SimpleDraweeView[3];
    /**
     * Server profile of the partner, null until the first successful fetch; onClick and
     * notifyRemarkUi check it before use, and it is passed whole as an intent extra to
     * RemarkNameActivity.
     */
    private ChatSettingInfoBean mMainPageInfoBean;
    private RelativeLayout mRl_complain;
    private RelativeLayout mRl_clear_chat;
    private Switch mRl_top_switch;
    private View mTitleView;
    private View mBack;
    private String mUid;
    private View mpPullBlack;
    private BottomSelectiveDialog mSelectDialog;
    /**
     * Server flag where 1 means the partner is blacklisted; it picks the dialog label in onClick
     * and is rewritten from pullBlack's response.
     */
    private int mIs_black;
    private RelativeLayout mRlRemark;
    /**
     * Server flag where 1 means the partner is followed; it decides whether the remark row opens
     * the editor directly or asks to follow first.
     */
    private int mIs_follow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        initTitle();
        // Must be read before initView, which builds the pin preference key from mUid; a missing
        // extra leaves it null, and the key becomes the string "null".
        mUid = getIntent().getStringExtra("userId");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        getChatSettingData(mUid);
    }

    private void initView() {
        mSetting_my_photo = (SimpleDraweeView) findViewById(R.id.setting_my_photo);
        mPersonal_main_page_name = (TextView) findViewById(R.id.personal_main_page_name);
        mPersonal_main_page_age = (TextView) findViewById(R.id.personal_main_page_age);
        mPersonal_caicai_number = (TextView) findViewById(R.id.personal_caicai_number);
        mPersonal_remark_name = (TextView) findViewById(R.id.personal_remark_name);
        // 个人主页点击事件
        mLl_to_main_page = (LinearLayout) findViewById(R.id.ll_to_main_page);
        mDynamic_photo_layout = (RelativeLayout) findViewById(R.id.personal_main_page_dynamic_photo_layout);
        // userImage
        mDynamicImages[0] = (SimpleDraweeView) findViewById(R.id.personal_main_page_dynamic_photo_1);
        mDynamicImages[1] = (SimpleDraweeView) findViewById(R.id.personal_main_page_dynamic_photo_2);
        mDynamicImages[2] = (SimpleDraweeView) findViewById(R.id.personal_main_page_dynamic_photo_3);
        // 投诉
        mRl_complain = (RelativeLayout) findViewById(R.id.rl_complain);
        // 清空聊天
        mRl_clear_chat = (RelativeLayout) findViewById(R.id.rl_clear_chat);
        // 置顶
        mRl_top_switch = (Switch) findViewById(R.id.rl_top_switch);
        //备注
        mRlRemark = (RelativeLayout) findViewById(R.id.rl_remark);
        // The switch starts from the locally stored pin flag for this partner, not from the IM
        // SDK; onClick keeps that same flag in step.
        mRl_top_switch.setChecked(SPUtils.getBoolean(this, mUid + "", false));


        mLl_to_main_page.setOnClickListener(this);
        mDynamic_photo_layout.setOnClickListener(this);
        mRlRemark.setOnClickListener(this);
        mRl_complain.setOnClickListener(this);
        mRl_clear_chat.setOnClickListener(this);
        mRl_top_switch.setOnClickListener(this);

    }

    /**
     * Fills the views and the cached fields from the server response; a null bean leaves the
     * screen and fields unchanged, and a null info or dynamic part skips only that section.
     */
    private void getChatSettingData(final String uid) {
        NewsManager.getChatSetting(ChatSettingActivity.this, uid, new HttpUiCallBack<ChatSettingBean>() {
            @Override
            public void onSuccess(BaseActivity activity, final ChatSettingBean bean) {
                if (bean != null) {

                    if (bean.getInfo()!=null) {
                        mMainPageInfoBean = bean.getInfo();
                        mSetting_my_photo.setImageURI("https://assets.example/" + bean.getInfo().getAvatar());
                        mPersonal_main_page_name.setText(bean.getInfo().getNickname());
                        mPersonal_main_page_age.setText(bean.getInfo().getAge() + "");
                        //如果备注名为空，就要设备注的文本隐藏
                        if (mMainPageInfoBean.getRemarkName().isEmpty()) {
                            mPersonal_remark_name.setVisibility(View.GONE);
                        } else {
                            mPersonal_remark_name.setVisibility(View.VISIBLE);
                            mPersonal_remark_name.setText("备注名:" + mMainPageInfoBean.getRemarkName());
                        }
                        // Only gender value 1 swaps the age badge background; every other value
                        // keeps the layout's default.
                        if (bean.getInfo().getGender() == 1){
                            mPersonal_main_page_age.setBackgroundResource(R.drawable.shape_age_girl_bg);
                        }
                        mPersonal_caicai_number.setText(getString(R.string.app_name) + "号:" + bean.getInfo().getUsercode());
                    }
                    if (bean.getDynamic()!=null) {
                        // An empty list hides the whole photo row, so its click handler can no
                        // longer be reached.
                        if (bean.getDynamic().size() == 0) {
                            mDynamic_photo_layout.setVisibility(View.GONE);
                        } else {
                            // Only the first three URLs are shown: with five entries, indices 3
                            // and 4 fail the i < 3 check and are skipped.
                            for (int i = 0; i < bean.getDynamic().size(); i++) {
                                if (i < 3) {
                                    String url = bean.getDynamic().get(i);
                                    mDynamicImages[i].setImageURI("https://assets.example/" + url);
                                }
                            }
                        }
                    }
                    // onClick reads these flags later; notifyRemarkUi runs after mMainPageInfoBean
                    // is assigned, because it does nothing while that field is null.
                    mIs_black = bean.getIs_black();
                    mIs_follow = bean.getIs_follow();
                    // 是否显示备注名按钮
                    notifyRemarkUi();

                }

            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    /**
     * Makes the remark row visible only when the stored "zb_is_anchor" value is 1 and the
     * partner's gender is 2; this method only ever sets VISIBLE.
     */
    private void notifyRemarkUi() {
        if (mMainPageInfoBean != null) {
            if (SPUtils.getInt(ChatSettingActivity.this, "zb_is_anchor") == 1) {
                // 当前是主播
                if (mMainPageInfoBean.getGender() == 2) {
                    // 对男性用户设置备注名
                    mRlRemark.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Replaces the shared title's contents with a custom layout that holds the back button and the
     * blacklist trigger; both use this activity as listener and are matched by reference in
     * onClick.
     */
    private void initTitle() {
        Title customTitle = getCustomTitle();
        customTitle.findViewById(R.id.title_bg).setBackgroundResource(android.R.color.white);
        customTitle.dismissBottomLine();
        customTitle.dimissRight();
        customTitle.dismissLeft();
        customTitle.setTitle("");

        mTitleView = View.inflate(this, R.layout.chat_setting_title, null);
        mBack = mTitleView.findViewById(R.id.exchange_title_back);
        mpPullBlack = mTitleView.findViewById(R.id.rl_chat_pull_black);
        mBack.setOnClickListener(this);
        mpPullBlack.setOnClickListener(this);
        customTitle.addViewTo(mTitleView, 2);

    }


    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the stored fields; the dynamic-photo
        // branch also requires loaded profile data, so a tap on it before the fetch returns does
        // nothing.
        if (v == mBack) {

            finish();
        }else if (v == mpPullBlack) {
            //拉黑
            mSelectDialog = new BottomSelectiveDialog(this, R.style.SelectiveDialog);
            // The label follows mIs_black: 1 offers removal, any other value offers adding;
            // pullBlack sends the same request either way, and the server's reply decides the
            // outcome.
            mSelectDialog.addSelectButton((mIs_black == 1 ? "取消拉黑" : "拉黑"), new BottomSelectiveDialog.OnButtonSelectListener() {
                @Override
                public void onClicked(View v, int id) {
                    mSelectDialog.dismiss();
                    // 拉黑
                    pullBlack();

                }
            });

            mSelectDialog.show();

        } else if (v == mLl_to_main_page) {
            //跳转到个人主页
            Intent intent = new Intent(ChatSettingActivity.this, MainHomePageActivity.class);
            // Uses the id from the intent, so the profile page opens even before the fetch
            // completes; the dynamic branch instead needs the server's user_id.
            intent.putExtra("userId", mUid + "");

            startActivity(intent);
        } else if (v == mDynamic_photo_layout && mMainPageInfoBean != null) {
            //跳转到动态界面
            Intent intent = new Intent(ChatSettingActivity.this, MainDynamicActivity.class);
            //使用接口中获取到的用户的ID,跳转到动态界面
            intent.putExtra("userId", mMainPageInfoBean.getUser_id());
            intent.putExtra("nickName", mMainPageInfoBean.getNickname());
            startActivity(intent);
        } else if (v == mRl_complain) {
            //投诉
            Intent intent = new Intent(ChatSettingActivity.this, ComplaintActivity.class);
            intent.putExtra("uid", mUid + "");
            intent.putExtra("type", 4);
            startActivity(intent);
        } else if (v == mRl_clear_chat) {
            //清空聊天 删除历史聊天记录
            NIMClient.getService(MsgService.class).clearChattingHistory(mUid + "", SessionTypeEnum.P2P);
            MaleToast.showMessage(ChatSettingActivity.this, "删除聊天记录成功");
            // 更新消息
            MessageListPanelHelper.getInstance().notifyClearMessages(mUid + "");
        }  else if (v == mRlRemark) {
            // mIs_follow is not changed when follow succeeds; the refetch in onResume after
            // returning updates it.
            if (mIs_follow == 1) {
                Intent intent1 = new Intent(ChatSettingActivity.this, RemarkNameActivity.class);
                intent1.putExtra("remarkInfo", mMainPageInfoBean);
                startActivity(intent1);
            } else {
                //这里需要显示提示弹窗，跳转到关注
                showFollowHintDialog();
            }

        }  else if (v == mRl_top_switch) {
            // 置顶
            RecentContact recent = (RecentContact) NIMClient.getService(MsgService.class)
                    .queryRecentContact(mUid + "", SessionTypeEnum.P2P);

            // The branch follows the stored flag, not the switch's new checked state. For pinning
            // with no existing conversation, an empty recent contact is created with tag 1 at the
            // current time; otherwise tag 1 is added to the existing contact, which is then saved
            // with updateRecentAndNotify.
            if (!SPUtils.getBoolean(ChatSettingActivity.this, mUid + "", false)) {
                if (recent == null) {
                    //在没有聊过
                    NIMClient.getService(MsgService.class)
                            .createEmptyRecentContact(mUid + "", SessionTypeEnum.P2P, 1L, System.currentTimeMillis(), true);
                } else {
                    CommonUtil.addTag(recent, 1L);
                    NIMClient.getService(MsgService.class).updateRecentAndNotify(recent);

                }
                SPUtils.saveBoolean(ChatSettingActivity.this, mUid + "", true);

            } else {

                // Unpinning works only on an existing recent contact; when there is none, the
                // stored flag stays true and the switch shows pinned on the next visit.
                if (recent != null) {

                    SPUtils.saveBoolean(ChatSettingActivity.this, mUid + "", false);
                    CommonUtil.removeTag(recent, 1L);
                    NIMClient.getService(MsgService.class).updateRecentAndNotify(recent);

                }
            }

        }
    }
    /**
     * Asks the user to follow the partner before editing a remark; confirming follows by the
     * server's user_id and does nothing if the profile has not loaded.
     */
    private void showFollowHintDialog() {
        FollowHintDialog dialog = new FollowHintDialog(this);
        dialog.setConfirmListener(new FollowHintDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (mMainPageInfoBean != null)
                    follow(String.valueOf(mMainPageInfoBean.getUser_id()));
            }
        });
        dialog.show();
    }

    /**
     * 关注用户
     *
     * @param userId 用户Id
     */
    private void follow(String userId) {
        // On success the remark editor opens at once with the cached profile, while mIs_follow
        // keeps its old value until onResume refetches.
        DynamicsManager.follow(this, userId, new HttpUiCallBack<FollowResultBean>() {

            @Override
            public void onSuccess(BaseActivity activity, FollowResultBean result) {
                MaleToast.showMessage(ChatSettingActivity.this, "关注成功");
                Intent intent = new Intent(ChatSettingActivity.this, RemarkNameActivity.class);
                intent.putExtra("remarkInfo", mMainPageInfoBean);
                startActivity(intent);
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(ChatSettingActivity.this, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(ChatSettingActivity.this, "关注失败");
            }
        });
    }
    private void pullBlack() {
        // The same request is sent for blacklisting and unblacklisting; the reply's action field
        // reports the result, "add" setting mIs_black to 1 and "delete" to 0, while an empty or
        // other action changes nothing.
        MainManager.doBlack(ChatSettingActivity.this, "" + mUid, new HttpUiCallBack<BlackBean>() {
            @Override
            public void onSuccess(BaseActivity activity, BlackBean result) {
                if (result != null) {
                    String action = result.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equals("add")) {
                            MaleToast.showMessage(ChatSettingActivity.this, "成功加入黑名单");
                            mIs_black = 1;
                        } else if (action.equals("delete")) {
                            MaleToast.showMessage(ChatSettingActivity.this, "取消拉黑");
                            mIs_black = 0;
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
