/*
 * Shows the ordinary-membership page and runs its purchase flow. getData asks SettingManager for
 * member info and fills the profile header, up to four price cards, the banner, two privilege
 * switches and the privilege grid. A buy tap opens a PayDialog, and the chosen channel goes to
 * payToRecharge. The server reply then either opens a URL, starts an Alipay PayTask on a worker
 * thread, or sends a WeChat PayReq. Successful payments reload the page through getData, either
 * from mHandler after the Alipay thread posts a message or from a PayEvent delivered by EventBus,
 * which is registered in onCreateView and unregistered in onDestroy.
 */
package com.draraVex.chat.view.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.toast.MaleToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.PayEvent;
import com.draraVex.chat.controller.settings.adapter.GeneralOptionsRecyclerAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.MemberBean;
import com.draraVex.chat.model.settings.MemberInfoList;
import com.draraVex.chat.model.settings.MemberPrivilegesInfo;
import com.draraVex.chat.model.settings.PayBean;
import com.draraVex.chat.model.settings.PayListBean;
import com.draraVex.chat.model.settings.WeChatPayInfoBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.view.PayDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc 普通会员
 */
public class GeneralMemberFragment extends Fragment implements View.OnClickListener {

    /**
     * Message code that mPayRunnable puts on its message and mHandler checks before reloading
     * member data; it is static but not final.
     */
    public static int SDK_PAY_FLAG = 101;
    /**
     * Passed to getMemberInfo on every load; no code in this class reassigns it, so each reload
     * asks for the same type.
     */
    private int type = 0;
    /**
     * Copied from the last load; when it is 1, only the first price card is shown and its button
     * leads to the super-member page instead of a payment.
     */
    private int mLongs; //是否为永久 0不是 1是
    private SimpleDraweeView mMemberMyPhoto;
    private ImageView mSvBanner;
    private ImageView mIvMemberSign;
    private RecyclerView mOptionView;
    private TextView mTvName;
    private TextView mTvResDay;
    private RelativeLayout mRlRankHide;
    private RelativeLayout mRlNoGreet;
    private Switch mStRankSwitch;
    private Switch mStGreetSwitch;
    private GeneralOptionsRecyclerAdapter mAdapter;
    private PayDialog mPayDialog;
    /**
     * Five parallel arrays indexed by price slot: slot i always shows element i of mList, so the
     * four-slot size caps how many options are drawn.
     */
    private RelativeLayout[] mRlPrice = new RelativeLayout[4]; //最多4个价格
    private SimpleDraweeView[] mIvPerpetual = new SimpleDraweeView[4];
    private TextView[] mTvDes = new TextView[4];
    private TextView[] mTvUnitPrice = new TextView[4];
    private TextView[] mTvTotalPrice = new TextView[4];
    private TextView[] mTvBuy = new TextView[4];

    /**
     * Owned here and handed to the adapter; getData clears and refills this same list object so
     * the adapter sees the new items without being given a new list.
     */
    private List<MemberPrivilegesInfo> mPrivileges = new ArrayList<>();

    /**
     * The server's membership flag from the last load; 1 lets the switch listeners call the
     * server, and 0 makes a tap on a privilege row show a toast instead.
     */
    private int mOn;
    /**
     * Last loaded privilege states (0 or 1), used only to set the switches' checked state.
     */
    private int mRank_hide;
    private int mNo_greet;
    /**
     * Written on the main thread just before the payment thread starts and read by mPayRunnable,
     * so it must be set before run begins.
     */
    private String mOrderInfo;
    private String mSelectedPayMethod = "alipay";

    /**
     * Price options from the last load; onClick maps the tapped slot to the id of the element at
     * the same index, and the initial empty list makes every buy tap a no-op until data arrives.
     */
    private List<MemberInfoList> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_member, container, false);
        // Registration lets onEventMainThread receive PayEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView(view);
        // The load callback writes into views found by initView, so initView has to run first.
        getData(type);
        return view;
    }

    private void initView(View v) {
        mMemberMyPhoto = (SimpleDraweeView) v.findViewById(R.id.member_my_photo);
        mTvName = (TextView) v.findViewById(R.id.tv_name);
        mIvMemberSign = (ImageView) v.findViewById(R.id.iv_member_sign);
        mTvResDay = (TextView) v.findViewById(R.id.tv_res_day);

        mRlPrice[0] = (RelativeLayout) v.findViewById(R.id.rl_price1);
        mRlPrice[1] = (RelativeLayout) v.findViewById(R.id.rl_price2);
        mRlPrice[2] = (RelativeLayout) v.findViewById(R.id.rl_price3);
        mRlPrice[3] = (RelativeLayout) v.findViewById(R.id.rl_price4);

        mIvPerpetual[0] = (SimpleDraweeView) v.findViewById(R.id.iv_perpetual1);
        mIvPerpetual[1] = (SimpleDraweeView) v.findViewById(R.id.iv_perpetual2);
        mIvPerpetual[2] = (SimpleDraweeView) v.findViewById(R.id.iv_perpetual3);
        mIvPerpetual[3] = (SimpleDraweeView) v.findViewById(R.id.iv_perpetual4);

        mTvDes[0] = (TextView) v.findViewById(R.id.tv_des1);
        mTvDes[1] = (TextView) v.findViewById(R.id.tv_des2);
        mTvDes[2] = (TextView) v.findViewById(R.id.tv_des3);
        mTvDes[3] = (TextView) v.findViewById(R.id.tv_des4);
        mTvUnitPrice[0] = (TextView) v.findViewById(R.id.tv_unit_price1);
        mTvUnitPrice[1] = (TextView) v.findViewById(R.id.tv_unit_price2);
        mTvUnitPrice[2] = (TextView) v.findViewById(R.id.tv_unit_price3);
        mTvUnitPrice[3] = (TextView) v.findViewById(R.id.tv_unit_price4);

        mTvTotalPrice[0] = (TextView) v.findViewById(R.id.tv_total_price1);
        mTvTotalPrice[1] = (TextView) v.findViewById(R.id.tv_total_price2);
        mTvTotalPrice[2] = (TextView) v.findViewById(R.id.tv_total_price3);
        mTvTotalPrice[3] = (TextView) v.findViewById(R.id.tv_total_price4);

        mTvBuy[0] = (TextView) v.findViewById(R.id.tv_buy1);
        mTvBuy[1] = (TextView) v.findViewById(R.id.tv_buy2);
        mTvBuy[2] = (TextView) v.findViewById(R.id.tv_buy3);
        mTvBuy[3] = (TextView) v.findViewById(R.id.tv_buy4);

        mSvBanner = (ImageView) v.findViewById(R.id.sv_banner);
        mRlRankHide = (RelativeLayout) v.findViewById(R.id.rl_rank_hide);
        mRlNoGreet = (RelativeLayout) v.findViewById(R.id.rl_no_greet);
        mStRankSwitch = (Switch) v.findViewById(R.id.st_rank_switch);
        mStGreetSwitch = (Switch) v.findViewById(R.id.st_greet_switch);

        mOptionView = (RecyclerView) v.findViewById(R.id.general_recycler_view);
        // Three columns, with vertical scrolling turned off so the grid does not scroll on its own
        // and the page scrolls it as a whole.
        StaggeredGridLayoutManager optionLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mOptionView.setLayoutManager(optionLayoutManager);
        // The adapter is built only once per fragment instance, so a recreated view reuses it with
        // the same shared privilege list.
        if (mAdapter == null) {
            mAdapter = new GeneralOptionsRecyclerAdapter(getActivity());
            mAdapter.setOptions(mPrivileges);
            mOptionView.setAdapter(mAdapter);
            mOptionView.setNestedScrollingEnabled(true);
        }

        mTvBuy[0].setOnClickListener(this);
        mTvBuy[1].setOnClickListener(this);
        mTvBuy[2].setOnClickListener(this);
        mTvBuy[3].setOnClickListener(this);
        mSvBanner.setOnClickListener(this);
        mRlRankHide.setOnClickListener(this);
        mRlNoGreet.setOnClickListener(this);

        // Switches start unclickable; getData makes them clickable only when the membership flag
        // is 1.
        mStRankSwitch.setClickable(false);
        mStGreetSwitch.setClickable(false);

        mStRankSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out programmatic changes: getData calls setChecked when
                // loading, which also fires this listener but with the button not pressed, so only
                // a user touch reaches the server. A checked switch sends 1 and an unchecked one
                // sends 0.
                if (buttonView.isPressed()) {
                    if (mOn == 1) {
                        if (isChecked) {
                            memberAuthority("rank", 1);
                        } else {
                            memberAuthority("rank", 0);
                        }
                    }
                }
            }
        });

        mStGreetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rule as the rank switch: only user touches by a member (flag 1) send the
                // "greet" value 1 or 0.
                if (buttonView.isPressed()) {
                    if (mOn == 1) {
                        if (isChecked) {
                            memberAuthority("greet", 1);
                        } else {
                            memberAuthority("greet", 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches member info for the given type and, on success, redraws every part of the page from
     * the result; it is called on creation and again after each successful payment.
     */
    private void getData(int type) {
        SettingManager.getMemberInfo((BaseActivity) getActivity(), type, new HttpUiCallBack<MemberBean>() {

            @Override
            public void onSuccess(BaseActivity activity, MemberBean result) {
                // The avatar field is a path that gets the fixed image-host prefix prepended; the
                // same prefix is used for card images and the banner.
                mMemberMyPhoto.setImageURI("https://images.example/" + result.getInfo().getAvatar());
                mTvName.setText(result.getInfo().getNickname());
                mOn = result.getInfo().getOn();
                if (1 == result.getInfo().getOn()) {
                    mIvMemberSign.setVisibility(View.VISIBLE);
                    mStRankSwitch.setClickable(true);
                    mStGreetSwitch.setClickable(true);
                    // For a member, a longs value of 1 shows fixed permanent-member text, and any
                    // other value shows the expiry date followed by an expiry label.
                    if (1 == result.getInfo().getLongs()) {
                        mTvResDay.setText("永久普通会员");
                    } else {
                        mTvResDay.setText(result.getInfo().getExpire_date() + "  到期");
                    }
                } else {
                    mIvMemberSign.setVisibility(View.GONE);
                    mStRankSwitch.setClickable(false);
                    mStGreetSwitch.setClickable(false);
                    mTvResDay.setText("未开通  特权升级");
                }
                mList = result.getInfo().getList();
                mLongs = result.getInfo().getLongs();
                // A null or empty list skips the price section entirely, leaving the cards as the
                // layout or the previous load left them.
                if (mList != null && mList.size() != 0) {
                    // A permanent member sees only card 0, filled from the first option and
                    // relabeled as an upgrade button, which onClick routes to the super-member
                    // page.
                    if (1 == result.getInfo().getLongs()) {
                        mRlPrice[0].setVisibility(View.VISIBLE);
                        mRlPrice[1].setVisibility(View.GONE);
                        mRlPrice[2].setVisibility(View.GONE);
                        mRlPrice[3].setVisibility(View.GONE);
                        mIvPerpetual[0].setImageURI("https://images.example/" + mList.get(0).getImg());
                        mTvDes[0].setText(mList.get(0).getName());
                        mTvUnitPrice[0].setText(mList.get(0).getPer() + "元/天");
                        mTvTotalPrice[0].setText("\u00a5" + mList.get(0).getPrice());
                        mTvBuy[0].setText("升级");
                    } else {

                        // Shows exactly as many cards as there are options: for example, a size of
                        // 3 shows cards 0 to 2 and hides card 3, and the loop below then fills
                        // indices 0 to 2.
                        if (1 == mList.size()) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.GONE);
                            mRlPrice[2].setVisibility(View.GONE);
                            mRlPrice[3].setVisibility(View.GONE);
                        } else if (2 == mList.size()) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.VISIBLE);
                            mRlPrice[2].setVisibility(View.GONE);
                            mRlPrice[3].setVisibility(View.GONE);
                        } else if (3 == mList.size()) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.VISIBLE);
                            mRlPrice[2].setVisibility(View.VISIBLE);
                            mRlPrice[3].setVisibility(View.GONE);
                        } else if (4 == mList.size()) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.VISIBLE);
                            mRlPrice[2].setVisibility(View.VISIBLE);
                            mRlPrice[3].setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < mList.size(); i++) {
                            mIvPerpetual[i].setImageURI("https://images.example/" + mList.get(i).getImg());
                            mTvDes[i].setText(mList.get(i).getName());
                            mTvUnitPrice[i].setText(mList.get(i).getPer() + "元/天");
                            mTvTotalPrice[i].setText("\u00a5" + mList.get(i).getPrice());
                        }
                    }
                }

                // The banner image is loaded with Glide; tapping it opens the super-member page
                // through onClick.
                Glide.with(getActivity())
                        .load("https://images.example/" + result.getBanner().getPic())
                        .into(mSvBanner);
                mRank_hide = result.getOperation().getRank_hide();
                mNo_greet = result.getOperation().getNo_greet();
                // Values other than 0 or 1 leave the switch unchanged; these setChecked calls do
                // not reach the server because of the isPressed check in the listeners.
                if (mRank_hide == 0) {
                    mStRankSwitch.setChecked(false);
                } else if (1 == mRank_hide) {
                    mStRankSwitch.setChecked(true);
                }
                if (mNo_greet == 0) {
                    mStGreetSwitch.setChecked(false);
                } else if (1 == mNo_greet) {
                    mStGreetSwitch.setChecked(true);
                }

                // Clear and addAll keep the list object the adapter already holds, so
                // notifyDataSetChanged redraws the grid with the new privileges.
                mPrivileges.clear();
                mPrivileges.addAll(result.getPrivileges());
                mAdapter.setOptions(mPrivileges);
                mAdapter.notifyDataSetChanged();
            }

            // Both failure callbacks do nothing, so the page keeps whatever the last successful
            // load showed.
            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each buy button maps to the option at the same index, and every branch checks the list
        // size first, so taps before data loads or on hidden slots do nothing.
        if (v == mTvBuy[0]) {
            if (mList != null && mList.size() > 0) {
                // Slot 0 is the only button that depends on the permanent flag; a permanent member
                // is sent to the super-member page instead of paying.
                if (1 == mLongs) {
                    ((MemberActivity) getActivity()).toSuperMemberFragment();
                } else {
                    showPay(mList.get(0).getId());
                }
            }
        } else if (v == mTvBuy[1]) {
            if (mList != null && mList.size() > 1) {
                showPay(mList.get(1).getId());
            }
        } else if (v == mTvBuy[2]) {
            if (mList != null && mList.size() > 2) {
                showPay(mList.get(2).getId());
            }
        } else if (v == mTvBuy[3]) {
            if (mList != null && mList.size() > 3) {
                showPay(mList.get(3).getId());
            }
        } else if (v == mSvBanner) {
            ((MemberActivity) getActivity()).toSuperMemberFragment();
        } else if (v == mRlRankHide || v == mRlNoGreet) {
            // Non-members get a toast when they tap either privilege row; members change these
            // settings through the switches themselves.
            if (mOn == 0) {
                MaleToast.showMessage(getActivity(), "您还不是会员,请先开通会员");
            }

        }
    }

    /**
     * Builds a new dialog on each call and replaces the stored reference, so onDestroy can only
     * dismiss the most recent one; the option id is captured for whichever pay button is pressed.
     */
    private void showPay(final int id) {
        mPayDialog = new PayDialog(getActivity(), R.style.SelectiveDialog);
        mPayDialog.setOnClickPayListener(new PayDialog.OnClickPayListener() {
            @Override
            public void onClickWeixinPayListener(PayListBean bean) {
                // Each handler starts the order request and then closes the dialog; the flow in
                // confirmToPay is chosen from the bean's pay value.
                mSelectedPayMethod = "wechat";
                confirmToPay(id, bean);
                mPayDialog.dismiss();
            }

            @Override
            public void onClickAliPayListener(PayListBean bean) {
                mSelectedPayMethod = "h5payment";
                confirmToPay(id, bean);
                mPayDialog.dismiss();
            }
        });
        mPayDialog.show();
    }

    private void confirmToPay(int id, final PayListBean payListBean) {
        // Creates an order on the server for the chosen channel and option id, with the id sent as
        // a string, then picks the payment route from the bean's pay field.
        SettingManager.payToRecharge((BaseActivity) getActivity(), payListBean.getChannel(), id + "", 1,
                new HttpUiCallBack<PayBean>() {

                    @Override
                    public void onSuccess(BaseActivity activity, PayBean result) {
                        // Three routes: "h5" opens the returned link; "alipay" prefers the SDK
                        // order string, then falls back to the link, and otherwise shows a toast;
                        // "wechat" branches on the platform type in the reply.
                        if ("h5".equals(payListBean.getPay())) {
                            Log.i("会员", "返回的h5链接：" + result.getH5_pay_info());
                            toWebActivityPay(2, result.getH5_pay_info());
                        } else if ("alipay".equals(payListBean.getPay())) {
                            if (result.getPay_info() != null && !TextUtils.isEmpty(result.getPay_info())) {
                                mOrderInfo = result.getPay_info();
                                // payV2 blocks while the payment screen runs, so it is called on a
                                // separate thread, and its outcome returns to the main thread
                                // through mHandler.
                                Thread payThread = new Thread(mPayRunnable);
                                payThread.start();
                            } else if (!TextUtils.isEmpty(result.getH5_pay_info())) {
                                toWebActivityPay(6, result.getH5_pay_info());
                            } else {
                                MaleToast.showMessage(getActivity(), "获取支付信息失败");
                            }
                        } else if ("wechat".equals(payListBean.getPay())) {
                            // Platform type 2 builds an SDK request from the server-supplied
                            // parameters; types 222 and 333 open a link taken from two different
                            // reply fields.
                            if (result.getPlatform_type() == 2) {
                                if (result.getWxpay_params() != null) {
                                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
                                    WeChatPayInfoBean payInfo = result.getWxpay_params();
                                    PayReq req = new PayReq();
                                    req.appId = "YOUR_WECHAT_APP_ID";
                                    req.partnerId = payInfo.getPartnerid();
                                    req.prepayId = payInfo.getPrepayid();
                                    req.nonceStr = payInfo.getNoncestr();
                                    // PayReq fields are strings, so the numeric timestamp is
                                    // turned into text.
                                    req.timeStamp = payInfo.getTimestamp() + "";
                                    // Fixed package value that the WeChat SDK's app payment
                                    // request expects.
                                    req.packageValue = "Sign=WXPay";
                                    req.sign = payInfo.getSign();
                                    // The app must be installed before registering and sending; if
                                    // it is not, the user only gets a toast and no request is
                                    // sent.
                                    if (api.isWXAppInstalled()) {
                                        api.registerApp("YOUR_WECHAT_APP_ID");
                                        api.sendReq(req);
                                    } else {
                                        MaleToast.showMessage(getActivity(), "未安装微信，不能支付");
                                    }
                                }
                            } else if (result.getPlatform_type() == 222) {
                                if (result.getPayinfo() != null) {
                                    toWebActivityPay(6, result.getPayinfo());
                                }
                            } else if (result.getPlatform_type() == 333) {
                                toWebActivityPay(6, result.getH5_pay_info());
                            }
                        }
                    }

                    // Order failures and exceptions are silent, so a failed order simply leaves
                    // the dialog closed with nothing shown.
                    @Override
                    public void onFailure(BaseActivity activity, String tip) {
                    }

                    @Override
                    public void onException(BaseActivity activity, Throwable e) {

                    }
                });
    }

    public void toWebActivityPay(int payType, String payInfo) {
        // Hands the payment link to whatever app handles an ACTION_VIEW of that URI, usually a
        // browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payInfo));
        startActivity(intent);
    }

    /**
     * Runs on the worker thread started in confirmToPay; payV2's second argument asks the SDK to
     * show its loading indicator, and the result comes back as a map of status fields.
     */
    private Runnable mPayRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(mOrderInfo, true);
            String resultStatus = result.get("resultStatus");
            // resultStatus为9000时刷新会员信息
            if (!TextUtils.isEmpty(resultStatus)) {
                if ("9000".equals(resultStatus)) {
                    // Only the success status posts a message; any other status, or a missing one,
                    // ends the thread without telling the user.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Bound to the looper of the thread that creates the fragment, so the reload triggered from
     * the payment thread runs there rather than on the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // Reloads the page so it shows the new membership state after a successful Alipay
                // payment.
                getData(type);
            }
        }
    };

    /**
     * Sends one privilege setting ("rank" or "greet") with value 0 or 1; a success is ignored, and
     * only failures and exceptions are reported, as toasts.
     */
    private void memberAuthority(final String type, final int value) {
        SettingManager.memberAuthority((BaseActivity) getActivity(), type, value, new HttpUiCallBack<Object>() {
            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请重试");
            }

            @Override
            public void onSuccess(BaseActivity activity, Object result) {

            }
        });
    }

    /**
     * Called by EventBus on the main thread for each posted PayEvent: code 0 shows success and
     * reloads the page, -2 reports a cancellation, and any other code reports a failure.
     */
    public void onEventMainThread(PayEvent event) {
        int errorCode = event.getErrCode();
        if (errorCode == 0) {
            MaleToast.showSuccessMsg(getActivity(), "充值成功");
            getData(type);
        } else if (errorCode == -2) {
            MaleToast.showSuccessMsg(getActivity(), "充值取消");
        } else {
            MaleToast.showSuccessMsg(getActivity(), "充值失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering PayEvent to a destroyed fragment; the open
        // dialog is dismissed so it is not left attached to a finishing activity.
        EventBus.getDefault().unregister(this);
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
    }
}
