/*
 * Shows the super-member page: it loads member data through SettingManager, then fills the header,
 * up to four price slots, two privacy switches and a privilege grid. A buy click opens PayDialog,
 * the chosen channel goes to payToRecharge, and the server reply routes to the Alipay SDK on a
 * worker thread, a WeChat PayReq, or an H5 link opened in an external browser. Completion comes
 * back through mHandler for Alipay or through an EventBus PayEvent for WeChat, and both call
 * getData again so status and prices refresh. mOn, rewritten on every load, gates the switches and
 * the tip shown on the locked rows.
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
 * description: 超级会员/至尊专属的
 *
 */
public class SuperMemberFragment extends Fragment implements View.OnClickListener {

    private SimpleDraweeView mMemberMyPhoto;//入会员的头像
    private TextView mTvName;//会员的昵称
    private ImageView mIvMemberSign;//会员的印章
    private TextView mTvResDay;//会员到期时间
    /**
     * Slot arrays are indexed by position in mList, so slot i always shows entry i; the server
     * list is expected to hold at most four entries because the fill loop indexes these arrays
     * directly by list position.
     */
    private RelativeLayout[] mRlPrice = new RelativeLayout[4];//可以购买的时间段(最多4个)
    private SimpleDraweeView[] mIvPerpetual = new SimpleDraweeView[4];//购买可以加入会员的图标
    private TextView[] mTvDes = new TextView[4];//购买可以加入会员的描述
    private TextView[] mTvUnitPrice = new TextView[4];//购买可以加入会员的单价
    private TextView[] mTvTotalPrice = new TextView[4];//购买可以加入会员的总价
    private TextView[] mTvBuy = new TextView[4];//购买可以加入会员的按钮
    private RelativeLayout mRlYongSuper;//已经成为永久会员之后显示区域
    private RecyclerView mOptionView;
    private Switch mStRankSwitch;//隐藏排名的开关(必须是开通会员之后才行)
    private Switch mStGreetSwitch;//拒绝打招呼的开关(必须是开通会员之后才行)
    private RelativeLayout mRlRankHide;//隐藏排名的layout (未开通会员时点击弹出提示)
    private RelativeLayout mRlNoGreet;//拒绝打招呼的layout (未开通会员时点击弹出提示)
    /**
     * Stays null until the first successful load; onClick checks both null and size before reading
     * an entry, so a buy click before data arrives does nothing.
     */
    private List<MemberInfoList> mList;//充值的集合
    private GeneralOptionsRecyclerAdapter mAdapter;
    /**
     * Never reassigned here, so every reload (initial, after an Alipay result, after a PayEvent)
     * requests type 1.
     */
    private int type = 1;//当前请求类型
    private int mRank_hide;//是否隐藏排名,1是
    private int mNo_greet;//是否拒绝打招呼,1是
    /**
     * Copied from the server on each load; the switch listeners send requests only when it is 1,
     * and onClick shows the upgrade tip only when it is 0.
     */
    private int mOn;//会员是否开通,0为未开通不能做限制操作
    /**
     * This same list instance is handed to the adapter; getData clears and refills it in place and
     * then notifies, so the adapter never needs a new reference.
     */
    private List<MemberPrivilegesInfo> mPrivileges = new ArrayList<>();
    private String mSelectedPayMethod = "alipay";
    /**
     * Written on the main thread just before the pay thread starts, and read by mPayRunnable on
     * that thread.
     */
    private String mOrderInfo;
    /**
     * Kept so onDestroy can dismiss a dialog still showing when the fragment goes away.
     */
    private PayDialog mPayDialog;
    /**
     * Message code that mPayRunnable posts and mHandler matches to trigger a reload.
     */
    public static int SDK_PAY_FLAG = 102;
    /**
     * Used three ways for WeChat: to create the IWXAPI, as PayReq.appId, and in registerApp.
     */
    private static final String WX_APPID = "YOUR_WX_APP_ID";//微信开放平台的AppID

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before getData, because the load callback writes into the views
        // initView binds; the EventBus registration here pairs with unregister in onDestroy.
        View view = inflater.inflate(R.layout.fragment_super_member, container, false);
        EventBus.getDefault().register(this);
        initView(view);
        getData(type);
        return view;
    }

    //初始化布局方法
    private void initView(View view) {
        mMemberMyPhoto = (SimpleDraweeView) view.findViewById(R.id.member_my_photo);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mIvMemberSign = (ImageView) view.findViewById(R.id.iv_member_sign);
        mTvResDay = (TextView) view.findViewById(R.id.tv_res_day);
        mRlPrice[0] = (RelativeLayout) view.findViewById(R.id.rl_price1);
        mRlPrice[1] = (RelativeLayout) view.findViewById(R.id.rl_price2);
        mRlPrice[2] = (RelativeLayout) view.findViewById(R.id.rl_price3);
        mRlPrice[3] = (RelativeLayout) view.findViewById(R.id.rl_price4);
        mIvPerpetual[0] = (SimpleDraweeView) view.findViewById(R.id.iv_perpetual1);
        mIvPerpetual[1] = (SimpleDraweeView) view.findViewById(R.id.iv_perpetual2);
        mIvPerpetual[2] = (SimpleDraweeView) view.findViewById(R.id.iv_perpetual3);
        mIvPerpetual[3] = (SimpleDraweeView) view.findViewById(R.id.iv_perpetual4);
        mTvDes[0] = (TextView) view.findViewById(R.id.tv_des1);
        mTvDes[1] = (TextView) view.findViewById(R.id.tv_des2);
        mTvDes[2] = (TextView) view.findViewById(R.id.tv_des3);
        mTvDes[3] = (TextView) view.findViewById(R.id.tv_des4);
        mTvUnitPrice[0] = (TextView) view.findViewById(R.id.tv_unit_price1);
        mTvUnitPrice[1] = (TextView) view.findViewById(R.id.tv_unit_price2);
        mTvUnitPrice[2] = (TextView) view.findViewById(R.id.tv_unit_price3);
        mTvUnitPrice[3] = (TextView) view.findViewById(R.id.tv_unit_price4);
        mTvTotalPrice[0] = (TextView) view.findViewById(R.id.tv_total_price1);
        mTvTotalPrice[1] = (TextView) view.findViewById(R.id.tv_total_price2);
        mTvTotalPrice[2] = (TextView) view.findViewById(R.id.tv_total_price3);
        mTvTotalPrice[3] = (TextView) view.findViewById(R.id.tv_total_price4);
        mTvBuy[0] = (TextView) view.findViewById(R.id.tv_buy1);
        mTvBuy[1] = (TextView) view.findViewById(R.id.tv_buy2);
        mTvBuy[2] = (TextView) view.findViewById(R.id.tv_buy3);
        mTvBuy[3] = (TextView) view.findViewById(R.id.tv_buy4);
        mRlYongSuper = (RelativeLayout) view.findViewById(R.id.rl_yong_super);
        mRlRankHide = (RelativeLayout) view.findViewById(R.id.rl_rank_hide);
        mRlNoGreet = (RelativeLayout) view.findViewById(R.id.rl_no_greet);
        mStRankSwitch = (Switch) view.findViewById(R.id.st_rank_switch);
        mStGreetSwitch = (Switch) view.findViewById(R.id.st_greet_switch);
        mOptionView = (RecyclerView) view.findViewById(R.id.general_recycler_view);
        // Three columns with vertical scrolling turned off, so the grid lays out all privileges at
        // full height instead of scrolling on its own.
        mOptionView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter is given mPrivileges now, while it is still empty; getData fills it later
        // and calls notifyDataSetChanged.
        if (mAdapter == null) {
            //加入特权,与数据的绑定
            mAdapter = new GeneralOptionsRecyclerAdapter(getActivity());
            mAdapter.setOptions(mPrivileges);
            mOptionView.setAdapter(mAdapter);
            mOptionView.setNestedScrollingEnabled(true);
        }
        mStRankSwitch.setOnClickListener(this);
        mStGreetSwitch.setOnClickListener(this);
        mTvBuy[0].setOnClickListener(this);
        mTvBuy[1].setOnClickListener(this);
        mTvBuy[2].setOnClickListener(this);
        mTvBuy[3].setOnClickListener(this);
        mRlRankHide.setOnClickListener(this);
        mRlNoGreet.setOnClickListener(this);
        //未开通之前是不可以设置
        mStRankSwitch.setClickable(false);
        mStGreetSwitch.setClickable(false);

        // isPressed filters out the setChecked calls getData makes, so loading the saved state
        // sends no request; only a user toggle while mOn is 1 sends "rank" with 1 for on or 0 for
        // off.
        mStRankSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //会员已经开启
                if (compoundButton.isPressed() && 1 == mOn) {
                    if (b) {
                        memberAuthority("rank", 1);
                    } else {
                        memberAuthority("rank", 0);
                    }
                }
            }
        });
        // Same gate as the rank switch, sending "greet" with 1 or 0.
        mStGreetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //会员已经开启
                if (compoundButton.isPressed() && 1 == mOn) {
                    if (b) {
                        memberAuthority("greet", 1);
                    } else {
                        memberAuthority("greet", 0);
                    }
                }
            }
        });
    }

    //请求获得数据
    private void getData(int type) {
        // Casts the host to BaseActivity, so this fragment must live in one; onSuccess rewrites
        // header, slots, switches and privileges in that order.
        SettingManager.getMemberInfo((BaseActivity) getActivity(), type, new HttpUiCallBack<MemberBean>() {
            @Override
            public void onSuccess(BaseActivity activity, final MemberBean result) {
                // The avatar value is a path appended to a fixed image host prefix; the same
                // prefix is used for slot icons.
                mMemberMyPhoto.setImageURI("https://img.example/" + result.getInfo().getAvatar());
                mTvName.setText(result.getInfo().getNickname());
                // Stored before the views update so the switch listeners see the new state right
                // away.
                mOn = result.getInfo().getOn();
                //获取会员是否生效标志
                if (1 == result.getInfo().getOn()) {
                    mIvMemberSign.setVisibility(View.VISIBLE);
                    //开启会员之后设置才可以点击
                    mStRankSwitch.setClickable(true);
                    mStGreetSwitch.setClickable(true);
                    // getLongs of 1 shows the permanent label; otherwise the expiry date is
                    // followed by two spaces and 到期.
                    if (1 == result.getInfo().getLongs()) {
                        //永久超级会员
                        mTvResDay.setText("永久超级会员");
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

                // A null or empty list leaves the slots and the permanent area exactly as they
                // were.
                if (mList != null && 0 != mList.size()) {
                    // Permanent members see no price slots at all, only the permanent area.
                    if (1 == result.getInfo().getLongs()) {
                        //永久超级会员
                        mRlYongSuper.setVisibility(View.VISIBLE);
                        mRlPrice[0].setVisibility(View.GONE);
                        mRlPrice[1].setVisibility(View.GONE);
                        mRlPrice[2].setVisibility(View.GONE);
                        mRlPrice[3].setVisibility(View.GONE);
                    } else {
                        // Shows as many slots as there are entries, for example a size of 3 shows
                        // slots 0 to 2 and hides slot 3; a size above four matches no branch.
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
                        // Fills each shown slot from the entry at the same index, for example per
                        // 0.5 and price 15 give "0.5元/天" and "¥15".
                        for (int i = 0; i < mList.size(); i++) {
                            mIvPerpetual[i].setImageURI("https://img.example/" + mList.get(i).getImg());
                            mTvDes[i].setText(mList.get(i).getName());
                            mTvUnitPrice[i].setText(mList.get(i).getPer() + "元/天");
                            mTvTotalPrice[i].setText("¥" + mList.get(i).getPrice());
                        }
                    }
                }
                // Only 0 and 1 move the switches; any other value leaves each switch where it was.
                mRank_hide = result.getOperation().getRank_hide();
                mNo_greet = result.getOperation().getNo_greet();
                if (0 == mRank_hide) {
                    mStRankSwitch.setChecked(false);
                } else if (1 == mRank_hide) {
                    mStRankSwitch.setChecked(true);
                }
                if (0 == mNo_greet) {
                    mStGreetSwitch.setChecked(false);
                } else if (1 == mNo_greet) {
                    mStGreetSwitch.setChecked(true);
                }
                // addAll needs getPrivileges to be non-null; the list is replaced wholesale, never
                // merged.
                mPrivileges.clear();
                mPrivileges.addAll(result.getPrivileges());
                mAdapter.setOptions(mPrivileges);
                mAdapter.notifyDataSetChanged();
            }

            // Failures and exceptions are ignored, so the page keeps whatever the last successful
            // load showed.
            @Override
            public void onFailure(BaseActivity activity, String tip) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id;
        // Each buy button maps to the mList entry at the same index; the size guard skips a click
        // on a slot with no entry.
        if (view == mTvBuy[0]) {
            if (mList != null && mList.size() > 0) {
                id = mList.get(0).getId();
                showPay(id);
            }
        } else if (view == mTvBuy[1]) {
            if (mList != null && mList.size() > 1) {
                id = mList.get(1).getId();
                showPay(id);
            }
        } else if (view == mTvBuy[2]) {
            if (mList != null && mList.size() > 2) {
                id = mList.get(2).getId();
                showPay(id);
            }
        } else if (view == mTvBuy[3]) {
            if (mList != null && mList.size() > 3) {
                id = mList.get(3).getId();
                showPay(id);
            }
        } else if ((view == mRlRankHide || view == mRlNoGreet) && 0 == mOn) {
            MaleToast.showMessage(getActivity(), "您还不是超级会员,请先开通超级会员");
        }
    }

    private void showPay(final int id) {
        // A new dialog is built on every buy click, replacing the reference onDestroy checks.
        mPayDialog = new PayDialog(getActivity(), R.style.SelectiveDialog);
        mPayDialog.setOnClickPayListener(new PayDialog.OnClickPayListener() {
            @Override
            public void onClickWeixinPayListener(PayListBean payListBean) {
                mSelectedPayMethod = "wechat";
                confirmToPay(id, payListBean);
                mPayDialog.dismiss();
            }

            @Override
            public void onClickAliPayListener(PayListBean payListBean) {
                mSelectedPayMethod = "h5payment";
                confirmToPay(id, payListBean);
                mPayDialog.dismiss();
            }
        });
        mPayDialog.show();
    }

    private void confirmToPay(int id, final PayListBean payListBean) {
        // Sends the chosen channel, the slot id as a string, and the literal 1; onSuccess then
        // branches on the bean's pay value of "h5", "alipay" or "wechat", and any other value does
        // nothing.
        SettingManager.payToRecharge((BaseActivity) getActivity(), payListBean.getChannel(), "" + id, 1, new HttpUiCallBack<PayBean>() {
            @Override
            public void onSuccess(BaseActivity activity, final PayBean result) {
                if ("h5".equals(payListBean.getPay())) {
                    Log.i("会员", "返回的type：" + result.getPlatform_type());
                    toWebActivityPay(2, result.getH5_pay_info());
                } else if ("alipay".equals(payListBean.getPay())) {
                    //有支付信息就调用支付宝SDK,否则走h5链接
                    if (result.getPay_info() != null && !TextUtils.isEmpty(result.getPay_info())) {
                        mOrderInfo = result.getPay_info();
                        new Thread(mPayRunnable).start();
                    } else if (!TextUtils.isEmpty(result.getH5_pay_info())) {
                        toWebActivityPay(6, result.getH5_pay_info());
                    } else {
                        MaleToast.showMessage(getActivity(), "获取支付信息失败");
                    }
                } else if ("wechat".equals(payListBean.getPay())) {
                    // Routed by platform type: 2 builds a native WeChat request, 222 opens
                    // getPayinfo as a link, 333 opens the H5 link; any other type does nothing.
                    if (result.getPlatform_type() == 2) {
                        //微信支付
                        if (result.getWxpay_params() != null) {
                            IWXAPI iwxapi = WXAPIFactory.createWXAPI(getActivity(), WX_APPID, false);
                            WeChatPayInfoBean weChatPayInfoBean = result.getWxpay_params();
                            // Fields come from the server's signed params; the timestamp is turned
                            // into a string and packageValue is the fixed value the request takes.
                            PayReq payReq = new PayReq();
                            payReq.appId = WX_APPID;
                            payReq.partnerId = weChatPayInfoBean.getPartnerid();
                            payReq.prepayId = weChatPayInfoBean.getPrepayid();
                            payReq.nonceStr = weChatPayInfoBean.getNoncestr();
                            payReq.timeStamp = "" + weChatPayInfoBean.getTimestamp();
                            payReq.packageValue = "Sign=WXPay";
                            payReq.sign = weChatPayInfoBean.getSign();
                            // The install check runs before registerApp and sendReq; the outcome
                            // arrives later as a PayEvent in onEventMainThread.
                            if (iwxapi.isWXAppInstalled()) {
                                iwxapi.registerApp(WX_APPID);
                                iwxapi.sendReq(payReq);
                            } else {
                                MaleToast.showMessage(getActivity(), "未安装微信，不能支付");
                            }
                        }
                    } else if (result.getPlatform_type() == 222) {
                        //标识就跳转web
                        if (result.getPayinfo() != null) {
                            toWebActivityPay(6, result.getPayinfo());
                        }
                    } else if (result.getPlatform_type() == 333) {
                        toWebActivityPay(6, result.getH5_pay_info());
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                // Failures are only logged, and the user sees no message.
                Log.i("支付失败", "失败信息为：" + tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                Log.i("支付失败", "失败异常为：" + e.getMessage());
            }
        });
    }

    /**
     * 用外部浏览器打开支付链接
     */
    public void toWebActivityPay(int payType, String info) {
        // An ACTION_VIEW intent hands the parsed link to whatever app handles it; startActivity
        // throws ActivityNotFoundException if none does.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri content_url = Uri.parse(info);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so getData
     * runs there and not on the pay thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                //支付后会回调到这里
                getData(type);
            }
        }
    };

    private Runnable mPayRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on the worker thread started in confirmToPay and reads the mOrderInfo set just
            // before.
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(mOrderInfo, true);
            // 支付宝返回此次支付结果
            String resultStatus = result.get("resultStatus");
            // Only the status string "9000" posts a reload; every other status is dropped with no
            // message.
            if (!TextUtils.isEmpty(resultStatus) && "9000".equals(resultStatus)) {
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 设置权限是否有效
     */
    private void memberAuthority(String string, int intent) {
        // Success is ignored and the switch keeps its new position; a server failure shows the
        // returned tip, and an exception shows a generic retry prompt.
        SettingManager.memberAuthority((BaseActivity) getActivity(), string, intent, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus to pair with onCreateView, so no PayEvent reaches a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread; errCode 0 shows a success
     * toast and reloads, -2 shows the cancel text, and any other code shows the failure text.
     */
    public void onEventMainThread(PayEvent event) {
        int errCode = event.getErrCode();
        if (errCode == 0) {
            MaleToast.showSuccessMsg(getActivity(), "充值成功");
            getData(type);
        } else if (errCode == -2) {
            MaleToast.showSuccessMsg(getActivity(), "充值取消");
        } else {
            MaleToast.showSuccessMsg(getActivity(), "充值失败");
        }
    }
}
