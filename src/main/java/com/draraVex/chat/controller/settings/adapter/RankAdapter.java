/*
 * Shows a ranking in a ListView. Each row shows the avatar from the media host, the nickname, the
 * rank number padded to two digits, and the total money. Rows are recycled through a Holder kept
 * in the view tag. Tapping a row whose user id is nonzero opens MainHomePageActivity with that id.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.RankBean;
import com.draraVex.chat.view.main.MainHomePageActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {
    private List<RankBean> mRankBeans = new ArrayList<>();
    private Context mContext;
    /**
     * The pattern "00" pads to at least two digits: rank 3 shows "03", 12 shows "12" and 123 shows
     * "123".
     */
    private final DecimalFormat mDecimalFormat;

    public RankAdapter(Context context) {
        this.mContext = context;
        mDecimalFormat = new DecimalFormat("00");
    }

    /**
     * Stores the given reference without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setRankBeans(List<RankBean> data) {
        mRankBeans = data;
    }

    @Override
    public int getCount() {
        return mRankBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mRankBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RankBean rankBean = mRankBeans.get(position);
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_daka_rank, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.photo.setImageURI("https://media.example/" + rankBean.getAvatar());
        holder.name.setText(rankBean.getNickname());
        String format = mDecimalFormat.format(rankBean.getNo());
        holder.number.setText(format);
        holder.tv_cost.setText(rankBean.getTotalMoney());
        // The tag is set only here. For a newly inflated row, this stores its holder for later
        // recycling.
        convertView.setTag(holder);
        holder.rlAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0 means there is no profile to open, so the tap does nothing.
                if (rankBean.getUser_id() != 0) {
                    Intent intent = new Intent(mContext, MainHomePageActivity.class);
                    // The id is sent as a String under "userId", so the receiver must read it with
                    // getStringExtra.
                    intent.putExtra("userId", rankBean.getUser_id() + "");
                    mContext.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    /**
     * Amounts of 10000 or more are shown in units of 10000, with one decimal and the suffix. For
     * example, 25300 becomes "2.5" plus the suffix. Smaller amounts are rounded to whole numbers,
     * so 999.6 becomes "1000". String.format uses the default locale, so the decimal separator can
     * vary.
     */
    private void setTextMoney(TextView tvCost, double totalMoney) {
        if (totalMoney >= 10000) {
            String money = String.format("%.1f", (totalMoney / 10000)) + "万";
            tvCost.setText(money);
        } else {
            String money = String.format("%.0f", totalMoney);
            tvCost.setText(money);
        }
    }

    /**
     * Looks up the row's child views once per inflated row. Each id must exist in item_daka_rank.
     */
    private Holder initView(View convertView) {
        Holder holder = new Holder();
        holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.daka_rank_other_photo);
        holder.name = (TextView) convertView.findViewById(R.id.daka_rank_other_name);
        holder.number = (TextView) convertView.findViewById(R.id.daka_rank_other_number);
        holder.tv_cost = convertView.findViewById(R.id.tv_cost);
        holder.rlAllItem = convertView.findViewById(R.id.rl_all_item);
        return holder;
    }

    class Holder {
        private SimpleDraweeView photo;
        private TextView name;
        private TextView number;
        private TextView tv_cost;
        private RelativeLayout rlAllItem;
    }
}
