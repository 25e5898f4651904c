/*
 * Runs a coin-recharge screen. It shows the current balance, a two-column grid of recharge
 * packages, a list of payment methods and a confirm button. Startup loads the packages and the
 * payment list. The payment list response turns the selected method into a pay type (alipay → 2,
 * wechat → 6) and reloads the packages for that type. Confirming asks the server for an order for
 * the selected package and method. It then pays through the Alipay SDK on a worker thread, through
 * a WeChat PayReq, or by opening an H5 URL. An Alipay result returns through mHandler and a WeChat
 * result through an EventBus PayEvent; the handler and an ERR_OK event reload the balance and
 * packages.
 */
package com.draraVex.chat.view.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.galtafen.uikit.title.Title;
import com.galtafen.uikit.toast.MaleToast;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.PayEvent;
import com.draraVex.chat.controller.settings.adapter.PaymentAdapter;
import com.draraVex.chat.controller.settings.adapter.RechargeAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.OrderBean;
import com.draraVex.chat.model.settings.PayBean3;
import com.draraVex.chat.model.settings.PayListBean;
import com.draraVex.chat.model.settings.RechargeBean;
import com.draraVex.chat.model.settings.RechargeListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CaibeiRechargeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mAmount;
    private RecyclerView mRechargeGoodList;
    private RechargeAdapter mRechargeAdapter;
    private Button mConfirmButton;

    /**
     * Handed to mRechargeAdapter once in initView, and refilled in place (clear, then addAll) on
     * each recharge-info response rather than replaced.
     */
    private List<RechargeBean> mRechargeList = new ArrayList<>();

    /**
     * Index into mRechargeList of the chosen package. It starts at 0, changes only on grid clicks,
     * and is read by confirmToPay and by the confirm-button label.
     */
    private int mSelectedGoodPosition = 0;
    private String mSelectedPayMethod = "";

    private RecyclerView mPaymentListView;
    private PaymentAdapter mPaymentAdapter;

    boolean isInit;
    /**
     * Value of Message.what that mPayRunnable posts and mHandler matches to recognise a finished
     * Alipay call.
     */
    public static int SDK_PAY_FLAG = 101;

    @Override
    public void onCreate(Bundle onSavedInstance){
        super.onCreate(onSavedInstance);

        setContentView(R.layout.activity_caibei_recharge);
        // Pairs with the unregister in onDestroy; onEventMainThread receives PayEvent only while
        // this registration is live.
        EventBus.getDefault().register(CaibeiRechargeActivity.this);

        initTitle();
        initView();

        // Both requests run independently. This one loads type 2. getPayList's success issues a
        // second load for the selected method's type, so the grid can be filled twice.
        getRechargeInfo(2);
        getPayList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs the payCode query parameter of an incoming URI, e.g. ...?payCode=abc logs
        // payCode=abc; nothing else reads it.
        Uri uri = intent.getData();
        if (uri != null) {
            String payCode = uri.getQueryParameter("payCode");
            Log.v("tags", "payCode=" +payCode);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads balance and packages with the last chosen pay type when the user comes back,
        // e.g. from the browser opened by toWebActivityPay.
        getRechargeInfo(selectPayType);
    }

    private void initView() {
        mAmount = (TextView)findViewById(R.id.caibei_recharge_pay);
        mRechargeGoodList = (RecyclerView)findViewById(R.id.caibei_recharge_listview);
        mConfirmButton = (Button)findViewById(R.id.caibei_recharge_confirm_button);
        mConfirmButton.setOnClickListener(this);

        mRechargeAdapter = new RechargeAdapter(this);
        mRechargeAdapter.setRechargeList(mRechargeList);
        mRechargeAdapter.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // The highlight moves by redrawing the whole list. The label then shows that
                // package's price, e.g. a price of 30 gives 确认支付30元.
                mRechargeAdapter.setSelectedPosition(position);
                mRechargeAdapter.notifyDataSetChanged();

                mSelectedGoodPosition = position;
                mConfirmButton.setText("确认支付"+mRechargeList.get(position).getPrice()+"元");
            }
        });

        // Two columns with vertical scrolling and nested scrolling turned off, so the grid does
        // not scroll on its own.
        mRechargeGoodList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        });
        mRechargeGoodList.setNestedScrollingEnabled(false);
        mRechargeGoodList.setAdapter(mRechargeAdapter);

        mPaymentListView = findViewById(R.id.payment_listview);
        mPaymentListView.setLayoutManager(new LinearLayoutManager(this));
        mPaymentAdapter = new PaymentAdapter(this);
        mPaymentListView.setAdapter(mPaymentAdapter);
        mPaymentListView.setNestedScrollingEnabled(false);
        mPaymentAdapter.setOnItemClickListener(new PaymentAdapter.OnPayClickListener() {
            @Override
            public void onClick(View view, int id) {
                // The callback's id is used as a position in the payment list. Only alipay and
                // wechat change selectPayType; any other pay value keeps the previous type, but
                // the packages are still reloaded.
                List<PayListBean> payList = mPaymentAdapter.getPayList();
                PayListBean payListBean = payList.get(id);
                if (payListBean.getPay().equals("alipay")){
                    selectPayType = 2;
                }else if (payListBean.getPay().equals("wechat")){
                    selectPayType = 6;
                }
                getRechargeInfo(selectPayType);
            }
        });

    }

    /**
     * Pay type sent with getRechargeInfo: 2 for alipay, 6 for wechat, starting at 2.
     */
    int selectPayType = 2;

    //请求充值信息
    private void getRechargeInfo(int type) {
        SettingManager.getRechargeInfo(this, type, new HttpUiCallBack<RechargeListBean>() {
            @Override
            public void onSuccess(BaseActivity context, RechargeListBean rechargeInfoBean) {
                // The balance is coin plus income_coin, e.g. 100 and 20 show 120. The empty-string
                // prefix turns the sum into text for setText.
                mAmount.setText(""+(rechargeInfoBean.getCoin()+rechargeInfoBean.getIncome_coin()));
                mRechargeList.clear();
                mRechargeList.addAll(rechargeInfoBean.getList());
                dealPayClickTypeUI(rechargeInfoBean);


                mRechargeAdapter.notifyDataSetChanged();
                // Skips the label on an empty list so get() is not called; otherwise it shows the
                // price at the previously chosen position.
                if (!mRechargeList.isEmpty()) {
                    mConfirmButton.setText("确认支付" + mRechargeList.get(mSelectedGoodPosition).getPrice() + "元");
                }
                // Tells the caller data was loaded. Leaving through the back arrow replaces this
                // with RESULT_CANCELED.
                setResult(RESULT_OK);

            }

            @Override
            public void onFailure(BaseActivity context, String showMsg) {
            }

            @Override
            public void onException(BaseActivity context, Throwable e) {
            }
        });
    }

    public void dealPayClickTypeUI(RechargeListBean rechargeInfoBean){

    }

    /**
     * Alipay order string passed from the server response to mPayRunnable's worker thread.
     */
    private String mOrderInfo;
    private void confirmToPay(final PayListBean payBean) {
        int selectId = mSelectedGoodPosition;
        final RechargeBean chargeBean = mRechargeList.get(selectId);

        int desId = chargeBean.getId();
        // Sends the chosen method's channel and the package id as a string. Which response fields
        // are then used depends on the method's pay value.
        SettingManager.payToRecharge(this, payBean.getChannel(),desId+"", new HttpUiCallBack<PayBean3>() {
            @Override
            public void onSuccess(BaseActivity context, PayBean3 result) {
                if ("alipay".equals(payBean.getPay())){
                    // Alipay's payV2 blocks, so it runs on a new thread. Without pay_info the code
                    // falls back to the H5 URL, and if that is empty too it shows a failure toast.
                    if (result.getPay_info() != null && !TextUtils.isEmpty(result.getPay_info())){
                        mOrderInfo = result.getPay_info();
                        new Thread(mPayRunnable).start();
                    }else {
                        if (!TextUtils.isEmpty(result.getH5_pay_info())){
                            toWebActivityPay(result.getH5_pay_info());
                        }else {
                            MaleToast.showMessage(CaibeiRechargeActivity.this,"获取支付信息失败");
                        }
                    }
                }else if ("wechat".equals(payBean.getPay())){
                    if (result.getWxpay_params() != null){
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(CaibeiRechargeActivity.this, "YOUR_WECHAT_APP_ID", false);//appId

                        PayBean3.Wxpay_params wxpay_params = result.getWxpay_params();
                        // The PayReq is built from the server-signed params. packageValue is fixed
                        // to Sign=WXPay, and the numeric timestamp is turned into a string.
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WECHAT_APP_ID";
                        request.partnerId = wxpay_params.getPartnerid();
                        request.prepayId= wxpay_params.getPrepayid();
                        request.nonceStr= wxpay_params.getNoncestr();
                        request.timeStamp= wxpay_params.getTimestamp()+"";
                        request.packageValue = "Sign=WXPay";
                        request.sign= wxpay_params.getSign();

                        // Registers and sends only when WeChat is installed. The outcome is
                        // handled in onEventMainThread against BaseResp codes.
                        if (msgApi.isWXAppInstalled()){
                            msgApi.registerApp("YOUR_WECHAT_APP_ID");//appId
                            msgApi.sendReq(request);
                        }else{
                            MaleToast.showMessage(CaibeiRechargeActivity.this,"未安装微信，不能支付");
                        }
                    }else {
                        if (!TextUtils.isEmpty(result.getH5_pay_info())){
                            toWebActivityPay(result.getH5_pay_info());
                        }else {
                            MaleToast.showMessage(CaibeiRechargeActivity.this,"获取支付信息失败");
                        }
                    }
                }else if ("h5".equals(payBean.getPay())){
                    toWebActivityPay(result.getH5_pay_info());
                }
            }

            @Override
            public void onFailure(BaseActivity context, String showMsg) {

                // Server failures and exceptions here are only logged; the user sees no message.
                Log.v("wwls","onFailure="+showMsg);
            }

            @Override
            public void onException(BaseActivity context, Throwable e) {

                Log.v("wwls","onExceptione="+e.toString());

            }
        });

    }

    public void toWebActivityPay(String h5_pay_info){

        // ACTION_VIEW lets the system choose the app that opens the payment URL, usually a
        // browser.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(h5_pay_info)));

    }


    private void toCashierPay(int usePayCode, final OrderBean orderBean){

        if (usePayCode == 222){ // 调用小程序 微信支付
            PayUtil.CashierPaySingle(this, new Gson().toJson(orderBean), new OnPayResultListener() {
                @Override
                public void onSuccess(OrderInfo orderInfo) {
                    Log.v("wwl","onSuccess orderInfo="+new Gson().toJson(orderInfo));
                    startWxpay(CaibeiRechargeActivity.this, orderInfo);
                }

                @Override
                public void onError(String e) {
                    Log.v("wwl","onError e="+e);
                }
            });
        }else {
            PayUtil.CashierPayMulti(this, new Gson().toJson(orderBean));
        }

    }


    /**
     * 调起微信小程序支付
     */
    private void startWxpay(Context context, OrderInfo orderInfo){

        // Launches a WeChat mini program. userName is the GhOriId, and token_id is appended to
        // pathUrl with no separator, so pathUrl must already end with one: "pay?" gives
        // "pay?token_id=abc". miniprogramType arrives as a string and a non-numeric value makes
        // parseInt throw.
        String wxAppId = orderInfo.getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        api.registerApp(wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orderInfo.getGhOriId();
        req.path = orderInfo.getPathUrl()+"token_id="+orderInfo.getTokenId();
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = Integer.parseInt(orderInfo.getMiniProgramType());
        api.sendReq(req);
    }


    private Runnable mPayRunnable = new Runnable() {

        // Runs on a worker thread. payV2 blocks until the Alipay flow ends, and true asks the SDK
        // to show its loading view. The result map is posted to mHandler instead of touching views
        // here.
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(CaibeiRechargeActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(mOrderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled. It carries a serialized OrderInfo that
        // starts a mini-program payment, and missing data or a missing extra is ignored.
        if (data == null) return;
        if (requestCode == 100 && resultCode == RESULT_OK){
            OrderInfo multiOrderInfo = (OrderInfo)data.getSerializableExtra("orderInfo");
            if (multiOrderInfo == null) return;
            startWxpay(this, multiOrderInfo);
        }
    }

    /**
     * Created on the main thread together with the activity, so handleMessage may update views. An
     * Alipay result reloads with type 2 whatever the result map contains.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                getRechargeInfo(2);
            }
        }
    };


    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. Only ERR_OK
     * reloads data, with type 6; cancel and every other code only show a toast.
     */
    public void onEventMainThread(PayEvent event){

        int errCode = event.getErrCode();

        if (errCode == BaseResp.ErrCode.ERR_OK){// 充值成功
            MaleToast.showSuccessMsg(CaibeiRechargeActivity.this,"充值成功");
            getRechargeInfo(6);
        }else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL){// 充值取消
            MaleToast.showSuccessMsg(CaibeiRechargeActivity.this,"充值取消");
        }else {
            MaleToast.showSuccessMsg(CaibeiRechargeActivity.this,"充值失败");
        }


    }

    /**
     * Sets up a white title bar without a bottom line. The right text 充值记录 opens BillActivity with
     * type 2, and the back arrow cancels.
     */
    private void initTitle(){

        setTitleName("购买云钻");
        Title title = getCustomTitle();
        title.findViewById(R.id.title_bg).setBackgroundColor(Color.WHITE);

        title.dismissBottomLine();

        TextView rightText = null;
        rightText = title.findViewById(R.id.right_text);
        rightText.setText("充值记录");
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(Color.BLACK);

        ImageView leftImage = title.findViewById(R.id.left_image);
        TextView centerText = title.findViewById(R.id.center_text);

        leftImage.setImageResource(R.drawable.ic_return);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        centerText.setTextColor(Color.BLACK);

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaibeiRechargeActivity.this, BillActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(CaibeiRechargeActivity.this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Throws IndexOutOfBoundsException when the payment list is empty or the selected position
        // is past its end; this is shown as a no-payment-method toast.
        if(mConfirmButton == view){
            try {
                confirmToPay(mPaymentAdapter.getPayList().get(mPaymentAdapter.getSelectedPosition()));
            }catch (IndexOutOfBoundsException e){
                MaleToast.showMessage(CaibeiRechargeActivity.this,"暂无可用支付方式！");
            }
        }
    }


    public void getPayList(){
        SettingManager.getPayList(this, new HttpUiCallBack<List<PayListBean>>() {
            @Override
            public void onSuccess(BaseActivity context, List<PayListBean> result) {
                // A non-empty list sets the adapter, maps the adapter's selected method to a pay
                // type and reloads packages for it. An empty or null list only shows a toast, yet
                // RESULT_OK is still set below.
                if (result != null && !result.isEmpty()) {
                    mPaymentAdapter.setPayList(result);

                    List<PayListBean> payList = mPaymentAdapter.getPayList();
                    int selectedPosition = mPaymentAdapter.getSelectedPosition();
                    PayListBean payListBean = payList.get(selectedPosition);
                    if (payListBean.getPay().equals("alipay")){
                        selectPayType = 2;
                    }else if (payListBean.getPay().equals("wechat")){
                        selectPayType = 6;
                    }
                    getRechargeInfo(selectPayType);

                } else {
                    MaleToast.showMessage(CaibeiRechargeActivity.this, "暂无支付方式！");
                }
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(BaseActivity context, String showMsg) {
                MaleToast.showMessage(CaibeiRechargeActivity.this, "获取支付列表失败！");

            }

            @Override
            public void onException(BaseActivity context, Throwable e) {
                MaleToast.showMessage(CaibeiRechargeActivity.this, "获取支付列表异常！");
            }
        });

    }

}
