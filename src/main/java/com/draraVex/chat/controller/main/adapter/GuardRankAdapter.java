/*
 * Renders a guard ranking in a ListView from GuardRankBean entries, one item_guard_list row each
 * with rank number, avatar, nickname and formatted spending. Rows are recycled through a Holder
 * kept as the view's tag. Ranks 1 to 3 get their own tag icon plus a border, and all other ranks
 * hide both. setDatas replaces the non-null list without refreshing, so the caller refreshes
 * afterwards.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.main.GuardRankBean;

import java.util.ArrayList;
import java.util.List;

public class GuardRankAdapter extends BaseAdapter {


    private List<GuardRankBean> mdGuardRankBeans = new ArrayList<>();
    private Context mContext;

    public GuardRankAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<GuardRankBean> mdGuardRankBeans) {
        this.mdGuardRankBeans = mdGuardRankBeans;
    }

    @Override
    public int getCount() {
        return mdGuardRankBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mdGuardRankBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final GuardRankBean bean = mdGuardRankBeans.get(i);
        Holder holder;

        if (view == null) {
            view = View.inflate(mContext, R.layout.item_guard_list, null);
            holder = initView(view);
        } else {
            holder = (Holder) view.getTag();
        }


        // Appending "" makes the rank text; passing a bare int to setText would look it up as a
        // string resource.
        holder.daka_rank_other_number.setText(bean.getNo() + "");
        holder.daka_rank_other_photo.setImageURI("https://cdn.example/" + bean.getAvatar());
        // Ranks 1 to 3 pick ic_guard1 to ic_guard3; every other rank sets both views GONE
        // explicitly, since a recycled row may still show an earlier rank's decoration.
        if (1==bean.getNo()){
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_border.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.ic_guard1);
        }else if (2==bean.getNo()){
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_border.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.ic_guard2);
        }else if (3==bean.getNo()){
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_border.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.ic_guard3);
        }else {
            holder.iv_tag.setVisibility(View.GONE);
            holder.iv_border.setVisibility(View.GONE);
        }
        holder.daka_rank_other_name.setText(bean.getNickname());
        setTextMoney(holder.daka_rank_other_cost, bean.getTotalMoney());
        view.setTag(holder);
        return view;
    }

    /**
     * At 10000 and above, the amount is shown in units of 10000 with one decimal and the 万 suffix,
     * so 12345 gives "1.2万". Below that it is rounded to a whole number: 9999.4 gives "9999", but
     * 9999.6 gives "10000" without the suffix because the threshold test uses the unrounded value.
     * String.format uses the default locale, so the decimal separator can vary.
     */
    private void setTextMoney(TextView view, double totalMoney) {
        if (totalMoney >= 10000) {
            view.setText(String.format("%.1f", totalMoney / 10000) + "万");
        } else {
            view.setText(String.format("%.0f", totalMoney));
        }
    }

    private Holder initView(View v) {
        Holder holder = new Holder();
        holder.daka_rank_other_number = (TextView) v.findViewById(R.id.daka_rank_other_number);
        holder.daka_rank_other_photo = (SimpleDraweeView) v.findViewById(R.id.daka_rank_other_photo);
        holder.iv_tag = (ImageView)v.findViewById(R.id.iv_tag);
        holder.daka_rank_other_name = (TextView) v.findViewById(R.id.daka_rank_other_name);
        holder.daka_rank_other_cost = (TextView) v.findViewById(R.id.daka_rank_other_cost);
        holder.iv_border = (ImageView)v.findViewById(R.id.iv_border);
        holder.thisView = v;
        return holder;
    }

    class Holder {
        TextView daka_rank_other_number;
        SimpleDraweeView daka_rank_other_photo;
        ImageView iv_tag;
        TextView daka_rank_other_name;
        TextView daka_rank_other_cost;
        ImageView iv_border;
        View thisView;
    }

}
