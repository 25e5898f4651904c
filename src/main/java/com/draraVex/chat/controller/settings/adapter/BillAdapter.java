/*
 * Feeds a list of BillBean entries to a BaseAdapter, one row per entry with a logo, a title, a
 * date and an amount. getView reuses convertView with a Holder kept in its tag, then picks the
 * logo and the title from the entry's numeric type and the sign of its change value. setBillList
 * replaces the list with no change notification.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.BillBean;

import java.util.ArrayList;
import java.util.List;

public class BillAdapter extends BaseAdapter {
    private Context mContext;
    private List<BillBean> mBillList=new ArrayList<>();
    public BillAdapter(Context context){
        mContext=context;
    }
    public void setBillList(List<BillBean> billList){
        mBillList=billList;
    }
    @Override
    public int getCount() {
        return mBillList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBillList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillBean bean=mBillList.get(position);
        Holder holder;
        // A row is inflated only when there is no view to recycle; a recycled row already carries
        // its Holder in its tag.
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.item_bill,null);
            holder=initView(convertView);
        }else {
            holder= (Holder) convertView.getTag();
        }
        // Types 3, 4, 7 and 10 load a remote icon from a fixed host prefix plus the icon field,
        // types 1 and 2 use the local shell drawable, and every other type falls back to the
        // launcher icon.
        if(bean.getType()==3||bean.getType()==4||bean.getType()==7||bean.getType()==10) {
            holder.mLogo.setImageURI("https://images.example/"+bean.getIcon());
        }else {
            if(bean.getType()==1||bean.getType()==2) {
                holder.mLogo.setImageResource(R.drawable.ic_shell);
            }else {
                holder.mLogo.setImageResource(R.mipmap.ic_launcher);
            }
        }
        // For types 3, 4, 7 and 9 the title depends on the sign: a change value starting with "-"
        // gives the outgoing text to from_username, any other value the incoming text. Type 4 with
        // "-20" reads "礼物支出给" plus the name. Types with no branch here, type 10 included, show
        // system_str.
        if(bean.getType()==1){
            holder.mName.setText("充值");
        }else if(bean.getType()==2){
            holder.mName.setText("提现");
        }else if(bean.getType()==3){
            if(bean.getChange_value().startsWith("-")) {
                holder.mName.setText("视频咨询支出给"+bean.getFrom_username());
            }else {
                holder.mName.setText("视频咨询来自于" + bean.getFrom_username());
            }
        }else if(bean.getType()==4){
            if(bean.getChange_value().startsWith("-")) {
                holder.mName.setText("礼物支出给"+bean.getFrom_username());
            }else {
                holder.mName.setText("礼物来自于" + bean.getFrom_username());
            }
        }else if(bean.getType()==7){
            if(bean.getChange_value().startsWith("-")) {
                holder.mName.setText("私信支出给"+bean.getFrom_username());
            }else {
                holder.mName.setText("私信来自于" + bean.getFrom_username());
            }
        }else if(bean.getType()==9){
            if(bean.getChange_value().startsWith("-")) {
                holder.mName.setText("守护支出给"+bean.getFrom_username());
            }else {
                holder.mName.setText("守护来自于" + bean.getFrom_username());
            }
        }else {
            holder.mName.setText(bean.getSystem_str());
        }
        holder.mDate.setText(bean.getCreate_time());
        // The change value is shown as stored with the unit suffix appended, so "-20" keeps its
        // sign.
        holder.mItem.setText(bean.getChange_value()+"云钻");
        // Setting the tag on every call is what lets the reuse branch above find a Holder.
        convertView.setTag(holder);
        return convertView;
    }
    private Holder initView(View v){
        Holder holder=new Holder();
        holder.mLogo= (SimpleDraweeView) v.findViewById(R.id.bill_logo);
        holder.mName= (TextView) v.findViewById(R.id.bill_name);
        holder.mDate= (TextView) v.findViewById(R.id.bill_date);
        holder.mItem= (TextView) v.findViewById(R.id.bill_item);
        return holder;
    }
    class Holder{
        SimpleDraweeView mLogo;
        TextView mName;
        TextView mDate;
        TextView mItem;
    }
}
