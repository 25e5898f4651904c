/*
 * Shows a bottom-anchored sheet that lists payment methods fetched from the server and hands the
 * tapped method to a caller-supplied listener. onCreate inflates the layout, wires the cancel
 * button and the list in initView, then starts getPayList, whose callback fills the shared
 * PaymentAdapter. The list therefore starts empty and fills when the request returns. A tap looks
 * up the item by position in that adapter and routes it, by its pay string, to one of the two
 * OnClickPayListener methods.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.adapter.PaymentAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.PayListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.List;

public class PayDialog extends Dialog {

    private Context mContext;
    private PaymentAdapter mPaymentAdapter;
    private RecyclerView mPaymentListView;
    /**
     * Read without a null check when an item is tapped, so it must be set before the list can be
     * tapped.
     */
    private OnClickPayListener mOnClickPayListener;
    private TextView mCancelButton;


    public PayDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public PayDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected PayDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        initView();
        getPayList();
        // Window attributes are set after setContentView, so the dialog spans the full screen
        // width, sizes to its content's height and sits at the bottom with the share_animation
        // transitions.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.share_animation);
        window.setAttributes(layoutParams);
    }

    private void initView() {

        mCancelButton = (TextView) findViewById(R.id.selector_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPaymentListView = (RecyclerView) findViewById(R.id.payment_listview);
        mPaymentListView.setLayoutManager(new LinearLayoutManager(mContext));
        mPaymentAdapter = new PaymentAdapter(mContext);
        mPaymentListView.setAdapter(mPaymentAdapter);
        mPaymentListView.setNestedScrollingEnabled(false);
        // Only the pay values "alipay" and "wechat" are routed; any other value makes a tap do
        // nothing.
        mPaymentAdapter.setOnItemClickListener(new PaymentAdapter.OnPayClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // pos indexes the adapter's current list, which is the one filled by setPayList in
                // getPayList.
                PayListBean payListBean = mPaymentAdapter.getPayList().get(pos);
                if (payListBean.getPay().equals("alipay")) {
                    mOnClickPayListener.onClickAliPayListener(payListBean);
                } else if (payListBean.getPay().equals("wechat")) {
                    mOnClickPayListener.onClickWeixinPayListener(payListBean);
                }
            }
        });
    }


    /**
     * Requests the method list through SettingManager, and the callback runs against the hosting
     * activity, so mContext must be a BaseActivity or the cast throws ClassCastException. A null
     * or empty result only shows a toast and leaves the adapter's list as it was. Failures and
     * exceptions each show their own toast and also leave the list unchanged.
     */
    public void getPayList() {
        SettingManager.getPayList((BaseActivity) mContext, new HttpUiCallBack<List<PayListBean>>() {
            @Override
            public void onSuccess(BaseActivity activity, List<PayListBean> payListBeans) {
                if (payListBeans == null || payListBeans.isEmpty()) {
                    MaleToast.showMessage(mContext, "暂无支付方式！");
                } else {
                    mPaymentAdapter.setPayList(payListBeans);
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(mContext, "获取支付列表失败！");
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
                MaleToast.showMessage(mContext, "获取支付列表异常！");
            }
        });
    }

    public void setOnClickPayListener(OnClickPayListener onClickPayListener) {
        mOnClickPayListener = onClickPayListener;
    }

    public interface OnClickPayListener {
        void onClickWeixinPayListener(PayListBean payListBean);

        void onClickAliPayListener(PayListBean payListBean);
    }
}
