/*
 * Shows another user's profile page: on creation it reads the "userId" extra and fetches the
 * profile through MainManager.getMainPageData, filling the banner pager, avatar, name, status,
 * skill, dynamic, gift and guard sections from the returned MainPageBean. A separate request loads
 * the gift catalogue into a bottom gift dialog. Taps go through the single onClick, which opens
 * dialogs, follows the user, starts the chat session, or, after a permission request, fetches call
 * info and starts the video call screen. Guarding or sending a gift calls getPageData afterwards,
 * which re-fetches the bean and redraws only the guard and gift sections. mMainPageBean, the
 * dialogs and mSkillId are written by network callbacks and read by click handlers, so they only
 * hold data once a load has succeeded.
 */
package com.draraVex.chat.view.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.uikit.adboard.AdPagesManager;
import com.galtafen.uikit.dialog.BottomGiftDialog;
import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.dialog.DialogGiftBean;
import com.galtafen.uikit.dialog.GiftListBean;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.dynamics.manager.DynamicsManager;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.model.main.BlackBean;
import com.draraVex.chat.model.main.CallBean;
import com.draraVex.chat.model.main.FollowResultBean;
import com.draraVex.chat.model.main.GiftBean;
import com.draraVex.chat.model.main.MainPageBean;
import com.draraVex.chat.model.main.SkillBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.view.GuardDialog;
import com.draraVex.chat.view.base.utils.view.OtherGuardDialog;
import com.draraVex.chat.view.diooto.Diooto;
import com.draraVex.chat.view.diooto.config.DiootoConfig;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

/**
 * The activity is its own click listener; initView registers it on each tappable view, and onClick
 * tells the views apart by reference equality.
 */
public class MainHomePageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Four guard slots: index i of mRlGuard is the container and index i of mSvGuardImages is the
     * avatar inside it, both bound in initView to the matching numbered layout ids.
     */
    private RelativeLayout[] mRlGuard = new RelativeLayout[4];
    private SimpleDraweeView[] mSvGuardImages = new SimpleDraweeView[4];

    private TextView tvId;


    /**
     * Up to four dynamic thumbnails; when the bean holds more entries, only the first four are
     * drawn.
     */
    private SimpleDraweeView[] mDynamicImages = new SimpleDraweeView[4];

    /**
     * Up to four received-gift icons, filled in index order from MainPageBean.getGifts().
     */
    private SimpleDraweeView[] mGiftImages = new SimpleDraweeView[4];

    private View mBack;
    private View mMore;

    private ImageView mIv_guard;
    private SimpleDraweeView mPhoto;
    private SimpleDraweeView mOtherPhoto;
    private TextView mName;
    private TextView tvDynamicNumber;
    private TextView mAge;
    private ImageView mIvMemberSign;
    private TextView mTv_integral_level;
    private TextView mPersonal_main_page_remark_name;//备注名

    private View mLl_homepage_level;//等级
    private ImageView mFocusButton; // 关注
    private TextView mFanNumber;
    private LinearLayout mSkillLayout;
    private TextView mSkillCost;
    private TextView mSkillSuccessRate; // 成功率
    private LinearLayout llSkill;
    private TextView mSkillScore; // 评分
    private TextView mStatus;

    private View mGuardLayout;
    private TextView mPersonal_main_page_guard_people;
    private TextView mPersonal_main_page_guard_count;

    private View mDynamicLayout;

    private View mGiftLayout;

    private View mBottomLayout;
    private View mMessage;
    private View mGift;
    private View mVideo;

    private ViewPager mViewPager;
    private android.view.ViewGroup mGroup;

    /**
     * mBanners holds the raw album paths from the bean, and imageList holds the full URLs given to
     * the pager, in the same order, so a pager position is also an index into imageList.
     */
    private List<String> mBanners = new ArrayList<>();
    private List<String> imageList = new ArrayList<>();
    private AdPagesManager mManager;

    private BottomSelectiveDialog mSelectDialog;

    /**
     * Target user's id from the launching intent; it is sent with the follow, block, report, gift,
     * guard, call and chat actions.
     */
    private String mUid;
    /**
     * Id of the first skill in the profile, set only when the profile has at least one skill;
     * getCallInfo sends it with the call request.
     */
    private int mSkillId;

    private BottomGiftDialog mGiftDialog;
    private OtherGuardDialog mOtherGuardDialog;

    private GuardDialog mGuardDialog;

    /**
     * Last profile loaded by getMainPageData or getPageData; the intents built in onClick read the
     * nickname and user id from it.
     */
    private MainPageBean mMainPageBean;
    /**
     * Time of the previous video-button tap in milliseconds; it starts at 0, so the first tap is
     * never counted as fast.
     */
    private long lastClickTime;
    /**
     * Window in milliseconds within which a repeated video-button tap is ignored.
     */
    private final int MIN_DELAY_TIME = 5000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_home);

        hideTitleBar();
        // initView must run before the requests start, because the request callbacks write
        // straight into the views it looks up.
        initView();
        mUid = getIntent().getStringExtra("userId");

        // Both requests run independently, so the gift dialog may become ready before or after the
        // profile is drawn.
        getMainPageData(mUid);
        getGiftData();
    }

    private void initView() {
        RelativeLayout rl_bg = findViewById(R.id.rl_bg);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes the banner area to the full screen width and makes it 50 pixels shorter than it is
        // wide; on a 1080-pixel-wide screen it becomes 1080 by 1030.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels, dm.widthPixels - 50);
        rl_bg.setLayoutParams(layoutParams);

        tvDynamicNumber = findViewById(R.id.tvDynamicNumber);
        mViewPager = findViewById(R.id.ad_pager);
        mGroup = findViewById(R.id.view_group);
        mBack = findViewById(R.id.personal_main_page_back);
        mMore = findViewById(R.id.personal_main_page_more);

        mIv_guard = findViewById(R.id.iv_guard);

        mPhoto = findViewById(R.id.personal_main_page_photo);
        mOtherPhoto = findViewById(R.id.personal_main_other_photo);
        mName = findViewById(R.id.personal_main_page_name);
        tvId = findViewById(R.id.tvId);
        mAge = findViewById(R.id.personal_main_page_age);
        mIvMemberSign = findViewById(R.id.iv_member_sign);
        mLl_homepage_level = findViewById(R.id.ll_homepage_level);
        mTv_integral_level = findViewById(R.id.tv_integral_level);
        mPersonal_main_page_remark_name = findViewById(R.id.personal_remark_name);

        mFocusButton = findViewById(R.id.personal_main_page_focus_button);

        mFanNumber = findViewById(R.id.personal_main_page_fans_number);
        mSkillLayout = findViewById(R.id.ll_skill_layout);
        mSkillCost = findViewById(R.id.personal_main_page_skill_cost);
        mSkillSuccessRate = findViewById(R.id.personal_main_page_skill_success);
        llSkill = findViewById(R.id.llSkill);
        mSkillScore = findViewById(R.id.personal_main_page_skill_rate);
        mStatus = findViewById(R.id.personal_main_page_status);

        mGuardLayout = findViewById(R.id.personal_main_page_guard_photo_layout);
        mPersonal_main_page_guard_people = findViewById(R.id.personal_main_page_guard_people);
        mPersonal_main_page_guard_count = findViewById(R.id.personal_main_page_guard_count);

        // Each container is bound to the index of the image in mSvGuardImages that shares its
        // number, so hiding mRlGuard[i] hides that avatar too.
        mRlGuard[0] = (RelativeLayout) findViewById(R.id.rl_guard_photo_1);
        mRlGuard[1] = (RelativeLayout) findViewById(R.id.rl_guard_photo_2);
        mRlGuard[2] = (RelativeLayout) findViewById(R.id.rl_guard_photo_3);
        mRlGuard[3] = (RelativeLayout) findViewById(R.id.rl_guard_photo_4);

        mSvGuardImages[0] = findViewById(R.id.personal_main_page_guard_photo_1);
        mSvGuardImages[1] = findViewById(R.id.personal_main_page_guard_photo_2);
        mSvGuardImages[2] = findViewById(R.id.personal_main_page_guard_photo_3);
        mSvGuardImages[3] = findViewById(R.id.personal_main_page_guard_photo_4);

        mDynamicLayout = findViewById(R.id.personal_main_page_dynamic_photo_layout);

        mDynamicImages[0] = findViewById(R.id.personal_main_page_dynamic_photo_1);
        mDynamicImages[1] = findViewById(R.id.personal_main_page_dynamic_photo_2);
        mDynamicImages[2] = findViewById(R.id.personal_main_page_dynamic_photo_3);
        mDynamicImages[3] = findViewById(R.id.personal_main_page_dynamic_photo_4);

        mGiftLayout = findViewById(R.id.personal_main_page_gift_layout);

        mGiftImages[0] = findViewById(R.id.personal_main_page_gift_1);
        mGiftImages[1] = findViewById(R.id.personal_main_page_gift_2);
        mGiftImages[2] = findViewById(R.id.personal_main_page_gift_3);
        mGiftImages[3] = findViewById(R.id.personal_main_page_gift_4);

        mBottomLayout = findViewById(R.id.main_personal_page_bottom_board);

        mMessage = findViewById(R.id.main_personal_page_message);
        mGift = findViewById(R.id.main_personal_page_gift);
        mVideo = findViewById(R.id.main_personal_page_video_button);

        // Every view registered here must be handled by a branch in onClick, or its taps are
        // silently ignored.
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mIv_guard.setOnClickListener(this);
        mOtherPhoto.setOnClickListener(this);
        mFocusButton.setOnClickListener(this);

        mGuardLayout.setOnClickListener(this);
        mDynamicLayout.setOnClickListener(this);
        mGiftLayout.setOnClickListener(this);

        mMessage.setOnClickListener(this);
        mGift.setOnClickListener(this);
        mVideo.setOnClickListener(this);

        // The pager manager drives both the pager and its indicator group; the images are added to
        // it later, in addBanner.
        mManager = new AdPagesManager(mViewPager, mGroup, this);

        mManager.setOnImageClickListener(new AdPagesManager.ImageClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Ignores taps before any album image has been loaded, when there is no URL to
                // open.
                if (imageList == null || imageList.size() == 0) {
                    return;
                }
                // The cast holds because imageList is created as an ArrayList and never
                // reassigned.
                clickImage((ArrayList<String>) imageList, position);
            }
        });

        // The report/block dialog is built once here and is only shown later, from the "more"
        // button.
        selectMore();
    }


    /**
     * @detail:addBanner(添加轮播图)
     */
    private void addBanner() {
        // Needs mMainPageBean to be set; it runs only from getMainPageData's success path, after
        // the bean is stored.
        mBanners.clear();
        mBanners.addAll(mMainPageBean.getAlbum());
        for (String url : mBanners) {
            // Each album path gets the same host prefix used across this class, and the pager and
            // imageList receive identical strings, so the viewer opens the image that was tapped.
            mManager.addImageViewByUrl("https://oss.example/" + url);
            imageList.add("https://oss.example/" + url);
        }

        // manage() is called once, after all images are added, so the pager is set up with the
        // full set.
        mManager.manage();
    }

    /*
 点击查看原图
*/
    private void clickImage(ArrayList<String> photoList, int viewPagerPosition) {
        // Builds parallel arrays: urls[i] is the i-th image URL, and anv[i] is the pager's i-th
        // child view, which the viewer uses as the on-screen source card for image i.
        String[] urls = new String[photoList.size()];
        View[] anv = new View[photoList.size()];

        for (int i = 0; i < photoList.size(); i++) {
            urls[i] = photoList.get(i);
            anv[i] = mViewPager.getChildAt(i);
        }

        // Opens the full-screen photo viewer in immersive mode at the tapped pager position.
        new Diooto(this)
                .urls(urls)
                .type(DiootoConfig.PHOTO)
                .immersive(true)
                .position(viewPagerPosition, 0)
                .views(anv) // 需要显示的视图卡片集合
                .loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                    @Override
                    public void loadView(final SketchImageView sketchImageView, int position) {
                        // The long-press listener returns false, so the press is not consumed and
                        // default handling still runs.
                        sketchImageView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                return false;
                            }
                        });
                    }
                })
                .start();
    }

    private void selectMore() {
        // The two buttons are added in order; each one dismisses the dialog before it acts.
        mSelectDialog = new BottomSelectiveDialog(this, R.style.SelectiveDialog);


        mSelectDialog.addSelectButton("举报", new BottomSelectiveDialog.OnButtonSelectListener() {
            @Override
            public void onClicked(View view, int position) {
                mSelectDialog.dismiss();
                // The report screen receives the target id under "uid" and a type value of 1.
                Intent intent = new Intent(MainHomePageActivity.this, ComplaintActivity.class);
                intent.putExtra("uid", mUid);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

        });

        mSelectDialog.addSelectButton("拉黑", new BottomSelectiveDialog.OnButtonSelectListener() {
            @Override
            public void onClicked(View view, int position) {
                mSelectDialog.dismiss();
                black();
            }

        });
    }

    /**
     * 拉黑
     */
    private void black() {
        // The request toggles on the server side: the returned action string picks the toast,
        // "add" for a new block and "delete" for a removed one, and a null result or any other
        // action shows nothing.
        MainManager.doBlack(this, mUid, new HttpUiCallBack<BlackBean>() {
            @Override
            public void onSuccess(BaseActivity context, BlackBean result) {
                if (result != null) {
                    String action = result.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equals("add")) {
                            MaleToast.showMessage(context, "成功加入黑名单");
                        } else if (action.equals("delete")) {
                            MaleToast.showMessage(context, "取消拉黑");
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity context, String tips) {
                MaleToast.showMessage(context, tips);
            }

            @Override
            public void onException(BaseActivity context, Throwable msg) {
                MaleToast.showMessage(context, "请重试");
            }
        });
    }

    /**
     * 守护
     */
    private void guard(final String userId, int day, String coin) {
        // day and coin come from GuardDialog's click callback; on success the dialog is closed and
        // getPageData reloads the profile, so guard counts and avatars show the new guard.
        MainManager.postGuard(this, userId, day, coin, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity context, Object result) {
                MaleToast.showMessage(context, "守护成功");
                if (mGuardDialog != null) {
                    mGuardDialog.dismiss();
                }

                getPageData(userId);
            }

            @Override
            public void onFailure(BaseActivity context, String tips) {
                MaleToast.showMessage(context, tips);
            }

            @Override
            public void onException(BaseActivity context, Throwable msg) {
                MaleToast.showMessage(context, "请重试");
            }
        });
    }


    /**
     * Lighter refresh used after guarding or sending a gift: it re-fetches the profile but redraws
     * only the guard and gift sections, leaves the banner, info and status alone, and ignores
     * failures and exceptions.
     */
    private void getPageData(String userId) {
        MainManager.getMainPageData(MainHomePageActivity.this, userId, new HttpUiCallBack<MainPageBean>() {
            @Override
            public void onException(BaseActivity context, Throwable msg) {

            }

            @Override
            public void onSuccess(BaseActivity context, MainPageBean result) {
                mMainPageBean = result;

                //  判断是否有技能和守护信息
                if (mMainPageBean.getSkill() == null || mMainPageBean.getSkill().size() == 0
                        || mMainPageBean.getGuard() == null) {

                } else {

                    // Guard data is redrawn only when the profile has at least one skill and a
                    // guard object; otherwise the guard section keeps what the first load drew.
                    if (!TextUtils.isEmpty(mMainPageBean.getGuard().getAvatar())) {
                        String remoteListUrl = "https://oss.example/" + mMainPageBean.getGuard().getAvatar();
                        mOtherPhoto.setImageURI(remoteListUrl);
                        mOtherPhoto.setVisibility(View.VISIBLE);
                    } else {
                        mOtherPhoto.setVisibility(View.GONE);
                    }

                    // The existing dialogs are updated in place instead of rebuilt, so the click
                    // listeners attached in getMainPageData stay in effect; this path expects both
                    // dialogs to exist already, and getMainPageData creates them for profiles with
                    // a skill and guard data.
                    mGuardDialog.setData(mMainPageBean.getGuard().getGuard_price(), mMainPageBean.getGuard().getDiff_num() + "");
                    mOtherGuardDialog.setData(mMainPageBean.getGuard(), mMainPageBean.getInfo().getAvatar(), mMainPageBean.getInfo().getNickname());

                    // The header texts show the total number of guarding users and the total count
                    // of guard tokens, both taken from the guard object.
                    mPersonal_main_page_guard_people.setText("她的守护(" + mMainPageBean.getGuard().getGuard_person_total() + "人)");
                    mPersonal_main_page_guard_count.setText("共" + mMainPageBean.getGuard().getGuard_symbol_total() + "个守护符");


                    //守护

                    if (mMainPageBean.getGuard().getList() != null && mMainPageBean.getGuard().getList().size() != 0) {
                        mGuardLayout.setVisibility(View.VISIBLE);

                        // Always walks all four slots, and slots past the list length become
                        // INVISIBLE so the row keeps its spacing; with a list of two, slots 0 and
                        // 1 show avatars and slots 2 and 3 are hidden.
                        for (int i = 0; i < 4; i++) {
                            if (i < mMainPageBean.getGuard().getList().size()) {
                                String url = mMainPageBean.getGuard().getList().get(i);
                                mRlGuard[i].setVisibility(View.VISIBLE);
                                mSvGuardImages[i].setImageURI("https://oss.example/" + url);
                            } else {
                                mRlGuard[i].setVisibility(View.INVISIBLE);
                            }

                        }
                    }
                }

                // An empty or missing gift list leaves the gift layout as it was; otherwise the
                // layout is made visible and refilled.
                if (mMainPageBean.getGifts() == null || mMainPageBean.getGifts().size() == 0) {
                } else {

                    mGiftLayout.setVisibility(View.VISIBLE);

                    // Only the first four gifts are drawn: with six gifts, indexes 0 to 3 fill the
                    // icons and 4 and 5 are skipped.
                    for (int i = 0; i < mMainPageBean.getGifts().size(); i++) {
                        if (i < 4) {
                            GiftBean bean = mMainPageBean.getGifts().get(i);
                            mGiftImages[i].setImageURI("https://oss.example/" + bean.getImg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity context, String tips) {
            }
        });
    }


    /**
     * 关注
     */
    private void focus() {
        DynamicsManager.follow(this, mUid, new HttpUiCallBack<FollowResultBean>() {
            @Override
            public void onSuccess(BaseActivity context, FollowResultBean result) {
                // Disabling the button after a successful follow stops a second follow request
                // from this page; the icon matches the one getMainPageData shows for users already
                // followed.
                mFocusButton.setEnabled(false);
                mFocusButton.setImageResource(R.drawable.ic_follow_on);
                MaleToast.showMessage(MainHomePageActivity.this, "关注成功");
            }

            @Override
            public void onFailure(BaseActivity context, String tips) {
                MaleToast.showMessage(context, tips);
            }

            @Override
            public void onException(BaseActivity context, Throwable msg) {
                MaleToast.showMessage(context, "关注失败");
            }
        });
    }

    /**
     * Loads the gift catalogue once, at start-up; mGiftDialog exists only after this succeeds, so
     * the gift button does nothing before then or if the request fails.
     */
    private void getGiftData() {
        MainManager.getGiftBeans(this, new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onException(BaseActivity context, Throwable msg) {

            }

            @Override
            public void onSuccess(BaseActivity context, GiftListBean result) {
                mGiftDialog = new BottomGiftDialog(MainHomePageActivity.this, R.style.SelectiveDialog);
                mGiftDialog.setGiftListBean(result);

                mGiftDialog.setOnGiftItemClickedListener(new BottomGiftDialog.OnGiftItemClickedListener() {
                    @Override
                    public void onGiftClicked(final DialogGiftBean giftBean) {
                        if (giftBean != null) {
                            sendGift(mUid, giftBean.getId());
                        }
                    }

                    @Override
                    public void onWalletClicked() {
                        Intent intent = new Intent(MainHomePageActivity.this, CaibeiRechargeActivity.class);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(BaseActivity context, String tips) {

            }
        });
    }

    private void sendGift(String uid, int gid) {

        // Sends the chosen gift by id to uid; on success the dialog shows the coin balance
        // returned by the server, closes, and getPageData refreshes the gift icons.
        MainManager.sendGift(MainHomePageActivity.this, 1, uid, gid, 1, new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onSuccess(BaseActivity context, GiftListBean result) {
                if (mGiftDialog != null) {
                    mGiftDialog.setCoin(result.getCoin() + "");
                    mGiftDialog.dismiss();
                }

                getPageData(mUid);

                MaleToast.showMessage(context, "赠送成功");
            }

            @Override
            public void onFailure(BaseActivity context, String tips) {
                MaleToast.showMessage(context, tips);
            }

            @Override
            public void onException(BaseActivity context, Throwable msg) {
                MaleToast.showMessage(context, "请重试");
            }
        });
    }


    /**
     * Asks the server to set up a call to mUid for skill mSkillId, then starts the video call
     * screen as the caller, passing the room, socket and peer details from the CallBean.
     */
    private void getCallInfo() {
        MainManager.getCallInfo(MainHomePageActivity.this, mUid, mSkillId, new HttpUiCallBack<CallBean>() {
            @Override
            public void onSuccess(BaseActivity context, CallBean result) {

                // Logs the content-check settings from the call response as JSON under the "wwlss"
                // tag.
                Log.v("wwlss", "getCallInfo mainhomepage result.getPorn_checkV2() = " + new Gson().toJson(result.getPorn_checkV2()));
                Intent intent = new Intent(MainHomePageActivity.this, AgoraWithFUVideo2Activity.class);
                intent.putExtra("socket_url", result.getSocket_url());
                intent.putExtra("isCaller", true);
                // The room id comes back as a string and is parsed with Integer.valueOf; a
                // non-numeric value throws NumberFormatException inside this callback.
                intent.putExtra("roomId", Integer.valueOf(result.getRoom_id()));
                intent.putExtra("avatar", result.getTo_avatar());

                // 有备注名时优先显示备注名
                if (result.getTo_remark_name().isEmpty()) {
                    intent.putExtra("nickName", result.getTo_nickname());
                } else {
                    intent.putExtra("nickName", result.getTo_remark_name());
                }

                // The call screen gets the skill price and the guard price and gap from the same
                // response, so it can show costs without another request.
                intent.putExtra("price", result.getSkill().getPrice());
                intent.putExtra("toUid", result.getTo_uid());
                intent.putExtra("porn_check_bean_v2", result.getPorn_checkV2());
                //守护
                intent.putExtra("diff_num", result.getGuard().getDiff_num());
                intent.putExtra("guard_price", result.getGuard().getGuard_price());
                startActivity(intent);
            }

            @Override
            public void onFailure(BaseActivity context, String tips) {
                MaleToast.showMessage(context, tips);
            }

            @Override
            public void onException(BaseActivity context, Throwable msg) {
                MaleToast.showMessage(context, "请重试");
            }
        });
    }

    /**
     * Full first load: stores the bean, builds the banner, fills the profile header, sets up the
     * follow state and gift icons, and then, only for profiles with skills, the skill, dynamic,
     * status and guard sections and dialogs.
     */
    private void getMainPageData(final String userId) {
        MainManager.getMainPageData(MainHomePageActivity.this, userId, new HttpUiCallBack<MainPageBean>() {
            @Override
            public void onException(BaseActivity context, Throwable msg) {
                MaleToast.showMessage(context, "主页数据获取失败");
            }

            @Override
            public void onSuccess(BaseActivity context, MainPageBean result) {
                mMainPageBean = result;

                // The banner is built first because addBanner reads mMainPageBean, which was just
                // assigned.
                addBanner();

                mPhoto.setImageURI("https://oss.example/" + mMainPageBean.getInfo().getAvatar());
                // The name line joins the nickname and the city with " · ", for example "Anna ·
                // Paris".
                mName.setText(mMainPageBean.getInfo().getNickname() + " · " + mMainPageBean.getInfo().getCity());
                tvId.setText(mMainPageBean.getInfo().getUsercode() + "");

                // 性别判断
                int gender2 = mMainPageBean.getInfo().getGender();
                // Gender value 1 switches the age badge to the girl background; any other value
                // keeps the layout's default background.
                if (gender2 == 1) {
                    //女
                    mAge.setBackgroundResource(R.drawable.shape_age_girl_bg);
                }

                mAge.setText(mMainPageBean.getInfo().getAge() + "");

                // The remark-name row appears only when a remark is set, with the "备注名:" label in
                // front of it.
                if (TextUtils.isEmpty(mMainPageBean.getInfo().getRemarkName())) {
                    mPersonal_main_page_remark_name.setVisibility(View.GONE);
                } else {
                    mPersonal_main_page_remark_name.setVisibility(View.VISIBLE);
                    mPersonal_main_page_remark_name.setText("备注名:" + mMainPageBean.getInfo().getRemarkName());
                }


                // When the profile's user id equals the id stored under "zb_user_id", the page is
                // the viewer's own, so follow, the bottom action bar and the more menu are hidden;
                // otherwise is_follow 0 gives an enabled follow button and any other value gives a
                // disabled one with the followed icon.
                if (result.getInfo().getUserId() == SPUtils.getInt(MainHomePageActivity.this, "zb_user_id")) {
                    mFocusButton.setEnabled(false);
                    mFocusButton.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    mMore.setVisibility(View.GONE);
                } else {
                    mFocusButton.setVisibility(View.VISIBLE);
                    if (result.getInfo().getIs_follow() == 0) {
                        mFocusButton.setEnabled(true);
                        mFocusButton.setImageResource(R.drawable.ic_follow_off);
                    } else {
                        mFocusButton.setEnabled(false);
                        mFocusButton.setImageResource(R.drawable.ic_follow_on);
                    }
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mMore.setVisibility(View.VISIBLE);
                }

                mFanNumber.setText("" + mMainPageBean.getInfo().getFans_count());



                // Same gift-icon logic as in getPageData: at most four icons, and nothing changes
                // when the list is empty.
                if (mMainPageBean.getGifts() == null || mMainPageBean.getGifts().size() == 0) {
                } else {
                    mGiftLayout.setVisibility(View.VISIBLE);

                    for (int i = 0; i < mMainPageBean.getGifts().size(); i++) {
                        if (i < 4) {
                            GiftBean bean = mMainPageBean.getGifts().get(i);
                            mGiftImages[i].setImageURI("https://oss.example/" + bean.getImg());
                        }
                    }
                }

                // Both status values are read before the skill check because both branches below
                // use them to pick the status label and background.
                int video_status = result.getAnchor().getVideo_status();
                int open_vide_status = result.getAnchor().getOpen_video_status();
                // A profile with no skills hides the guard badge, skill block and video button,
                // and skips the dynamic, guard and dialog setup through the early return below, so
                // mSkillId keeps its previous value.
                if (result.getSkill() == null || result.getSkill().size() <= 0) {
                    //无任何技能
                    mOtherPhoto.setVisibility(View.GONE); // 守护签
                    mIvMemberSign.setVisibility(View.GONE);
                    mSkillLayout.setVisibility(View.GONE);
                    mVideo.setVisibility(View.GONE);
                    // For gender 1, open_video_status 0 shows "勿扰", and otherwise video_status 0
                    // shows "空闲中" and any other value "服务中"; other genders ignore
                    // open_video_status, show "咨询中" while busy, and get a VIP badge.
                    if (result.getInfo().getGender() == 1) {
                        if (open_vide_status == 0) {
                            mStatus.setText("勿扰");
                            mStatus.setBackgroundResource(R.drawable.shape_button_disable);
                        } else {
                            if (video_status == 0) {
                                    mStatus.setText("空闲中");
                                    mStatus.setBackgroundResource(R.drawable.shape_main_page_status);
                            } else {
                                mStatus.setText("服务中");
                                mStatus.setBackgroundResource(R.drawable.shape_main_page_status2);
                            }

                        }
                    } else {
                        if (video_status == 0) {
                            mStatus.setText("空闲中");
                            mStatus.setBackgroundResource(R.drawable.shape_main_page_status);
                        } else {
                            mStatus.setText("咨询中");
                            mStatus.setBackgroundResource(R.drawable.shape_main_page_status2);
                        }

                        // vip 0 shows ic_pvip, vip 1 shows ic_gvip, and any other value hides the
                        // badge.
                        if (mMainPageBean.getInfo().getVip() == 0) {
                            mIvMemberSign.setVisibility(View.VISIBLE);
                            mIvMemberSign.setImageResource(R.drawable.ic_pvip);
                        } else if (1 == mMainPageBean.getInfo().getVip()) {
                            mIvMemberSign.setVisibility(View.VISIBLE);
                            mIvMemberSign.setImageResource(R.drawable.ic_gvip);
                        } else {
                            mIvMemberSign.setVisibility(View.GONE);
                        }
                    }

                    // Because this return skips the dialog setup, mGuardDialog and
                    // mOtherGuardDialog stay null for such profiles, which is why onClick
                    // null-checks them.
                    return;
                }

                // Only the first skill is used, for its id, price, count and score.
                mSkillId = result.getSkill().get(0).getId();
                mIv_guard.setVisibility(View.VISIBLE);
                mIvMemberSign.setVisibility(View.GONE);
                mSkillLayout.setVisibility(View.VISIBLE);
                mSkillCost.setText(mMainPageBean.getSkill().get(0).getPrice() + "");
                // An orderSwitch of "1" hides the row with the count; any other value shows it,
                // filled with the first skill's service count.
                if (mMainPageBean.getAnchor().getOrderSwitch().equals("1")){
                    llSkill.setVisibility(View.GONE);
                }else{
                    llSkill.setVisibility(View.VISIBLE);
                    mSkillSuccessRate.setText(mMainPageBean.getSkill().get(0).getService_count() + "");
                }

                // The score is shown whichever way orderSwitch is set.
                mSkillScore.setText(mMainPageBean.getSkill().get(0).getScore() + "");

                if (mMainPageBean.getDynamic() == null || mMainPageBean.getDynamic().size() == 0) {

                } else {
                    mDynamicLayout.setVisibility(View.VISIBLE);
                    // The label shows the full list size, for example "(7)", even though at most
                    // four thumbnails are drawn.
                    tvDynamicNumber.setText("(" + mMainPageBean.getDynamic().size() + ")");
                    for (int i = 0; i < mMainPageBean.getDynamic().size(); i++) {
                        if (i < 4) {
                            String url = mMainPageBean.getDynamic().get(i);
                            mDynamicImages[i].setImageURI("https://oss.example/" + url);
                        }
                    }
                }


                // With a skill, the video button appears only when open_video_status is non-zero
                // and video_status is 0; the do-not-disturb and busy states hide it.
                if (open_vide_status == 0) {
                    mStatus.setText("勿扰");
                    mStatus.setBackgroundResource(R.drawable.shape_button_disable);
                    mVideo.setVisibility(View.GONE);
                } else {
                    if (video_status == 0) {
                        mStatus.setText("空闲中");
                        mStatus.setBackgroundResource(R.drawable.shape_main_page_status);
                        mVideo.setVisibility(View.VISIBLE);
                    } else {
                        mStatus.setText("服务中");
                        mStatus.setBackgroundResource(R.drawable.shape_main_page_status2);
                        mVideo.setVisibility(View.GONE);
                    }
                }



                // The guard badge, dialogs and guard row below are set up only when the bean
                // carries a guard object.
                if (mMainPageBean == null || mMainPageBean.getGuard() == null) return;

                if (!TextUtils.isEmpty(mMainPageBean.getGuard().getAvatar())) {
                    String remoteListUrl = "https://oss.example/" + mMainPageBean.getGuard().getAvatar();
                    mOtherPhoto.setImageURI(remoteListUrl);
                    mOtherPhoto.setVisibility(View.VISIBLE);
                } else {
                    mOtherPhoto.setVisibility(View.GONE);
                }


                // The dialogs are rebuilt on every full load: a confirm in GuardDialog calls guard
                // with the chosen id and coin, and the action in OtherGuardDialog opens
                // GuardDialog.
                mGuardDialog = new GuardDialog(MainHomePageActivity.this);
                mGuardDialog.setData(mMainPageBean.getGuard().getGuard_price(), mMainPageBean.getGuard().getDiff_num() + "");

                mGuardDialog.setOnClickGuard(new GuardDialog.OnClickGuard() {
                    @Override
                    public void onClickGuard(int id, String coin) {
                        guard(mUid, id, coin);
                    }
                });

                mOtherGuardDialog = new OtherGuardDialog(MainHomePageActivity.this);
                mOtherGuardDialog.setData(mMainPageBean.getGuard(), mMainPageBean.getInfo().getAvatar(), mMainPageBean.getInfo().getNickname());
                mOtherGuardDialog.setOnClickOtherGuard(new OtherGuardDialog.OnClickOtherGuard() {
                    @Override
                    public void onClickOtherGuard() {
                        mGuardDialog.show();
                    }
                });

                // Sets the same header texts that getPageData refreshes later.
                mPersonal_main_page_guard_people.setText("她的守护(" + mMainPageBean.getGuard().getGuard_person_total() + "人)");
                mPersonal_main_page_guard_count.setText("共" + mMainPageBean.getGuard().getGuard_symbol_total() + "个守护符");

                //守护

                if (mMainPageBean.getGuard().getList() != null && mMainPageBean.getGuard().getList().size() != 0) {
                    mGuardLayout.setVisibility(View.VISIBLE);

                    // Same four-slot fill as in getPageData: the first entries get avatars and the
                    // remaining slots become INVISIBLE.
                    for (int i = 0; i < 4; i++) {
                        if (i < mMainPageBean.getGuard().getList().size()) {
                            String url = mMainPageBean.getGuard().getList().get(i);
                            mRlGuard[i].setVisibility(View.VISIBLE);
                            mSvGuardImages[i].setImageURI("https://oss.example/" + url);
                        } else {
                            mRlGuard[i].setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity context, String tips) {
                MaleToast.showMessage(context, tips);
            }
        });
    }

    //快速点击
    public boolean isFastClick() {
        // Every call records the tap time, even when the tap is rejected, so the window restarts:
        // taps at 10000, 13000 and 17000 ms give a gap of 3000 and then 4000, both under 5000, so
        // only the first one passes.
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = (currentTime - lastClickTime) < MIN_DELAY_TIME;
        lastClickTime = currentTime;
        return isFastClick;
    }

    @Override
    public void onClick(View view) {
        // The else-if chain handles every view except the video button, which the separate check
        // below handles.
        if (view == mBack) {
            finish();
        } else if (view == mMore) {
            mSelectDialog.show();
        } else if (view == mIv_guard) {
            if (mGuardDialog != null)
                mGuardDialog.show();
        } else if (view == mOtherPhoto) {
            if (mOtherGuardDialog != null)
                mOtherGuardDialog.show();
        } else if (view == mFocusButton) {
            focus();
        } else if (view == mGuardLayout) {
            // The guard-rank, dynamic and gift screens read the nickname and user id from
            // mMainPageBean, which is filled only after the profile has loaded.
            Intent intent = new Intent(MainHomePageActivity.this, GuardRankActivity.class);
            intent.putExtra("name", mMainPageBean.getInfo().getNickname());
            intent.putExtra("userId", mMainPageBean.getInfo().getUserId());
            startActivity(intent);
        } else if (view == mDynamicLayout) {
            Intent intent = new Intent(MainHomePageActivity.this, MainDynamicActivity.class);
            intent.putExtra("userId", mMainPageBean.getInfo().getUserId());
            intent.putExtra("nickName", mMainPageBean.getInfo().getNickname());
            startActivity(intent);
        } else if (view == mGiftLayout) {
            Intent intent = new Intent(MainHomePageActivity.this, GiftReceivedActivity.class);
            intent.putExtra("userId", mMainPageBean.getInfo().getUserId());
            startActivity(intent);
        } else if (view == mMessage) {
            // Opens the chat conversation with the profile's user through NimUIKit.
            NimUIKit.startP2PSession(this, mUid);

        } else if (view == mGift) {
            if (mGiftDialog != null)
                mGiftDialog.show();
        }

        if (view == mVideo) {
            if (!isFastClick()) {
                // The fast-tap check runs before the permission request, so repeated taps neither
                // prompt again nor start a second call request; getCallInfo runs only once all
                // four permissions are granted.
                PermissionHelper.request(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new AbsPermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        getCallInfo();
                    }
                });

            }
        }
    }
}
