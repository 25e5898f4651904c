/*
 * Shows the list of gifts received by the user whose id comes in the intent's "userId" extra, plus
 * an optional header with the total count. onCreate builds the views first and only then starts
 * the request, because the request's success callback writes into the list, adapter and header
 * text that initView creates. The gift list field is handed to the adapter once and later filled
 * in place, followed by notifyDataSetChanged. A tap on the header opens CaibeiRechargeActivity.
 */
package com.draraVex.chat.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtafen.uikit.refresh.LoadMoreListView;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.GiftReceivedAdapter;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.model.main.GiftReceivedBean;
import com.draraVex.chat.model.main.GiftReceivedItemBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.utils.UiUtils;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已收到的礼物
 */

public class GiftReceivedActivity extends BaseActivity {

    private View mHeaderView;
    private GiftReceivedAdapter mAdapter;
    private LoadMoreListView mListView;
    private int mUserId;
    /**
     * Passed to the adapter in initView and filled in place by the request callback, so it must be
     * created before initView runs.
     */
    private List<GiftReceivedItemBean> mGiftList = new ArrayList<>();
    private TextView mTotalTextView;

    @Override
    public void onCreate(Bundle onSavedInstance){
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_gift_received);
        setDefaultTitle();
        setTitleName("已收到的礼物");
        // Falls back to 0 when the extra is missing.
        mUserId = getIntent().getIntExtra("userId", 0);
        initView();
        getReceivedGifts();
    }

    private void initView(){
        mListView = (LoadMoreListView) findViewById(R.id.gift_received_list);
        mHeaderView = View.inflate(this, R.layout.item_gift_received_header, null);
        // The header height is fixed at 74dp, converted to pixels for this screen's density.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(this, 74));
        mHeaderView.setLayoutParams(layoutParams);
        mTotalTextView = (TextView) mHeaderView.findViewById(R.id.gift_received_header_info);
        mAdapter = new GiftReceivedAdapter(this);
        mAdapter.setGiftReceivedList(mGiftList);
        mListView.setAdapter(mAdapter);

        // Both ids are compared as strings. The header is attached only when the "userId" extra
        // equals the int stored under "zb_user_id". Otherwise mTotalTextView is still updated but
        // never shown.
        if ((mUserId + "").equals(SPUtils.getInt(this, "zb_user_id") + "")){
            mListView.addHeaderView(mHeaderView);
        }
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftReceivedActivity.this, CaibeiRechargeActivity.class);
                startActivity(intent);
            }
        });

    }

    private void getReceivedGifts(){
        MainManager.receivedGiftList(this, mUserId, new HttpUiCallBack<GiftReceivedBean>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, GiftReceivedBean object) {
                // A null list shows the no-gifts text. An empty list goes to the else branch
                // instead and shows a total of 0.
                if (object.getList() == null){
                    mTotalTextView.setText("暂未收到礼物");
                }else{
                    mGiftList.addAll(object.getList());
                    mAdapter.notifyDataSetChanged();
                    int total = 0;
                    for (GiftReceivedItemBean itemBean : object.getList()){
                        // Each item's total is a string parsed to int, so a non-numeric value
                        // throws NumberFormatException. For example, totals "3" and "5" give
                        // "一共收到8个礼物".
                        total += Integer.parseInt(itemBean.getTotal());
                    }
                    mTotalTextView.setText("一共收到" + total  + "个礼物");
                }
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable t) {

            }

            @Override
            public void onFailure(BaseActivity baseActivity, String errorMsg) {

            }
        });

    }

}
