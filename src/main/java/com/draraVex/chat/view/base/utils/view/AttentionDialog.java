/*
 * Dialog that shows recommended users in a four-column grid and sends chosen user ids to a
 * listener as one comma-separated string. setData puts every entry into attentionList. Tapping an
 * entry with select 0 sets it to 1 and removes it from the list, and tapping one with select 1
 * sets it to 0 and adds it back. The list therefore matches the flags only if entries arrive with
 * select 0. The change link only notifies the listener.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.OneKeyAttentionAdapter;
import com.draraVex.chat.model.main.AttentionBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 一键关注dialog
 */
public class AttentionDialog extends Dialog implements View.OnClickListener {

    private TextView mTvChange;
    private RecyclerView mRvAttention;
    private Button mBtAttention;
    private Context mContext;
    private OneKeyAttentionAdapter mOneKeyAttentionAdapter;

    /**
     * setData stores the caller's list itself here, not a copy.
     */
    private List<AttentionBean> recommendAttentionList = new ArrayList<>();
    /**
     * Entries whose ids the confirm button sends. It starts as every entry passed to setData.
     */
    private List<AttentionBean> attentionList = new ArrayList<>();

    public AttentionDialog(Context context) {
        super(context);
        mContext = context;
    }

    public AttentionDialog(Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected AttentionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutResId = R.layout.dialog_attention;

        setContentView(layoutResId);

        initView();

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mTvChange = (TextView) findViewById(R.id.tv_change);
        mRvAttention = (RecyclerView) findViewById(R.id.rv_attention);
        mBtAttention = (Button) findViewById(R.id.bt_attention);

        mOneKeyAttentionAdapter = new OneKeyAttentionAdapter(mContext);
        mOneKeyAttentionAdapter.setRecommendAttentionList(recommendAttentionList);

        mRvAttention.setAdapter(mOneKeyAttentionAdapter);
        // Four columns, laid out vertically.
        mRvAttention.setLayoutManager(new StaggeredGridLayoutManager(4, LinearLayout.VERTICAL));

        mOneKeyAttentionAdapter.setOnClickItem(new OneKeyAttentionAdapter.OnClickItem() {
            @Override
            public void onClickItem(int position) {
                // position indexes recommendAttentionList. Select values other than 0 or 1 are
                // left unchanged.
                AttentionBean attentionBean = recommendAttentionList.get(position);
                if (attentionBean.getSelect() == 0) {
                    attentionBean.setSelect(1);
                    attentionList.remove(attentionBean);
                } else if (attentionBean.getSelect() == 1) {
                    attentionBean.setSelect(0);
                    attentionList.add(attentionBean);
                }
                mOneKeyAttentionAdapter.notifyDataSetChanged();
            }
        });

        mTvChange.setOnClickListener(this);
        mBtAttention.setOnClickListener(this);
    }

    public void setData(List<AttentionBean> list) {
        recommendAttentionList = list;
        // Clearing first means a second setData drops the choices made on the previous list.
        attentionList.clear();
        attentionList.addAll(list);
        // The adapter is null until onCreate runs, and initView then picks up the stored list.
        if (mOneKeyAttentionAdapter != null) {
            mOneKeyAttentionAdapter.setRecommendAttentionList(recommendAttentionList);
            mOneKeyAttentionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvChange) {
            if (mOnClickAttention != null)
                mOnClickAttention.onClickChange();
        } else if (v == mBtAttention) {
            if (mOnClickAttention != null) {
                // Ids follow attentionList order, so re-added entries come last. For example,
                // entries with ids 5 and 9 give "5,9". With nothing chosen, the listener is still
                // called with no ids.
                Iterator<AttentionBean> relationBeanIterator = attentionList.iterator();
                StringBuilder params = new StringBuilder();
                int index = 0;
                while (relationBeanIterator.hasNext()) {
                    AttentionBean relationBean = relationBeanIterator.next();
                    if (index != 0) {
                        params.append(",");
                    }
                    params.append("" + relationBean.getUserid());
                    index++;
                }
                mOnClickAttention.onClickOneKeyAttention(params.toString());
            }
        }
    }

    /**
     * Null until set. Until then, change and confirm clicks do nothing, while item toggling still
     * works.
     */
    private OnClickAttention mOnClickAttention;

    public void setOnClickAttention(OnClickAttention onClickAttention) {
        this.mOnClickAttention = onClickAttention;
    }

    public interface OnClickAttention {
        public void onClickChange();

        public void onClickOneKeyAttention(String params);
    }
}
