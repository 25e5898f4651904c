/*
 * Feeds a RecyclerView of recommended accounts to follow, with one row per AttentionBean showing a
 * nickname, an avatar and a selection icon. The list is swapped in whole through
 * setRecommendAttentionList. onCreateViewHolder builds the rows and onBindViewHolder fills them.
 * Taps are passed by position to an OnClickItem listener set from outside. The adapter keeps no
 * selection state of its own, so a selection change has to be made in the beans before the list is
 * bound again.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.common.ui.imageview.HeadImageView;
import com.draraVex.chat.model.main.AttentionBean;

import java.util.ArrayList;
import java.util.List;

public class OneKeyAttentionAdapter  extends RecyclerView.Adapter {
    private List<AttentionBean> recommendAttentionList = new ArrayList<>();
    private Context mContext;
    private OnClickItem mOnClickItem;
    /**
     * Stores the caller's list reference as it is and does not notify the view, so the rows on
     * screen change only after a later notify call; a null list shows zero rows, through the guard
     * in getItemCount.
     */
    public void setRecommendAttentionList(List<AttentionBean> mainBeanList) {
        this.recommendAttentionList = mainBeanList;
    }

    public OneKeyAttentionAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_attention, null);
        return new AttentionHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int finalPos) {
        AttentionHolder attentionHolder = (AttentionHolder) holder;
        AttentionBean bean = recommendAttentionList.get(finalPos);
        attentionHolder.mTvName.setText(bean.getNickname());
        // The avatar URL is the bean's cover path appended to a fixed CDN base.
        attentionHolder.mAvatar.loadAvatar("https://cdn.example/" + bean.getCover());
        // A select value of 0 draws the selected icon, and every other value, such as 1, draws the
        // unselected one.
        if(bean.getSelect() == 0){
            attentionHolder.mIvSelect.setImageResource(R.mipmap.ic_dialog_select);
        }else{
            attentionHolder.mIvSelect.setImageResource(R.mipmap.ic_dialog_unselect);
        }
        attentionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClickItem != null){
                    // Reports the position captured when the row was bound, not the holder's
                    // current position.
                    mOnClickItem.onClickItem(finalPos);
                }
            }
        });
    }




    @Override
    public int getItemCount() {
        return recommendAttentionList == null ? 0 : recommendAttentionList.size();
    }

    public class AttentionHolder extends ViewHolder {
        HeadImageView mAvatar;
        TextView mTvName;
        ImageView mIvSelect;

        public AttentionHolder(Context context, View itemView) {
            super(context, itemView);
            mAvatar = (HeadImageView) itemView.findViewById(R.id.item_sv_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mIvSelect = (ImageView) itemView.findViewById(R.id.item_iv_select);
        }
    }

    public interface OnClickItem{
        void onClickItem(int position);
    }


    public void setOnClickItem(OnClickItem onClickItem){
        this.mOnClickItem = onClickItem;
    }
}
