/*
 * Builds the personal menu list. Each SettingOptions value in mOptions maps, in onBindViewHolder's
 * switch, to an icon, a label and a click action, which usually starts a settings screen. Only the
 * CONTRACT row depends on isAnchor and mOrderSwitch. When isAnchor is 0 it shows one label and
 * opens BeAnchorActivity; any other value shows another label and opens SkillSettingActivity,
 * adding mOrderSwitch when that is non-empty. setAnchor replaces the flag and the list and then
 * refreshes, while setOptions and setOrderSwitch only store their value.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.ViewHolder;
import com.draraVex.chat.controller.settings.adapter.constant.SettingOptions;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.view.main.KidModelActivity;
import com.draraVex.chat.view.settings.BeAnchorActivity;
import com.draraVex.chat.view.settings.BeautySettingActivity;
import com.draraVex.chat.view.settings.InvitationActivity;
import com.draraVex.chat.view.settings.MemberActivity;
import com.draraVex.chat.view.settings.OfficialAccountsActivity;
import com.draraVex.chat.view.settings.SkillSettingActivity;
import com.draraVex.chat.view.settings.SystemSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingOptionRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Empty until setOptions or setAnchor supplies a list; passing null there would make
     * getItemCount throw.
     */
    private List<SettingOptions> mOptions=new ArrayList<>();
    private Context mContext;
    /**
     * Compared only with 0: zero selects the certification path, any other value selects the
     * skill-settings path.
     */
    private int isAnchor=0;

    /**
     * Forwarded to SkillSettingActivity as an extra; it stays null until setOrderSwitch is called.
     */
    private String mOrderSwitch;

    public SettingOptionRecyclerAdapter(Context context,int isAnchor) {
        mContext = context;
        this.isAnchor=isAnchor;
    }

    /**
     * This is the only setter that calls notifyDataSetChanged, so labels bound from the old flag
     * are redrawn.
     */
    public void setAnchor(int isAnchor,List<SettingOptions> options) {
        this.isAnchor=isAnchor;
        mOptions=options;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh; the caller must notify the adapter after swapping the list.
     */
    public void setOptions(List<SettingOptions> mOptions) {
        this.mOptions = mOptions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_setting_option, null);
        Holder holder = new Holder(mContext, view);
        return holder;
    }

    /**
     * No refresh is needed for clicks, because the CONTRACT listener reads this field at tap time.
     */
    public void setOrderSwitch(String orderSwitch) {
        mOrderSwitch = orderSwitch;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The switch has no default, so every value put into mOptions needs a case here; otherwise
        // a recycled holder keeps its previous icon, label and listener.
        final SettingOptions option=mOptions.get(position);
        Holder commonHolder=(Holder)holder;
        switch (option){
            case CONTRACT:
                commonHolder.mLogo.setImageResource(R.drawable.ic_me_nvshen);
                // The label is chosen at bind time, but the click handler below checks isAnchor
                // again when tapped, so the two can differ until the row is rebound.
                if (isAnchor==0){
                    commonHolder.mName.setText("主播认证");
                }else {
                    commonHolder.mName.setText("主播设置");
                }
                commonHolder.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAnchor==0) {
                            Intent intent = new Intent(mContext, BeAnchorActivity.class);
                            mContext.startActivity(intent);
                        }else{
                            Intent intent = new Intent(mContext, SkillSettingActivity.class);
                            // The extra is added only when the value is non-empty, so
                            // SkillSettingActivity has to cope with it being absent.
                            if (!TextUtils.isEmpty(mOrderSwitch)) {
                                intent.putExtra("mOrderSwitch",mOrderSwitch);
                            }
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case INVITATION:
                commonHolder.mLogo.setImageResource(R.drawable.ic_me_yaoqing);
                commonHolder.mName.setText("邀请有奖");
                commonHolder.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InvitationActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case MISSIONS:
                commonHolder.mLogo.setImageResource(R.drawable.ic_my_sign);
                commonHolder.mName.setText("我的任务");
                commonHolder.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case MEMBER:
                commonHolder.mLogo.setImageResource(R.drawable.ic_my_vip);
                commonHolder.mName.setText("我的会员");
                commonHolder.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MemberActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case BEAUTY:
                commonHolder.mLogo.setImageResource(R.drawable.ic_me_meiyan);
                commonHolder.mName.setText("美颜设置");
                commonHolder.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BeautySettingActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case CUSTOMER:
                commonHolder.mLogo.setImageResource(R.drawable.ic_me_kefu);
                commonHolder.mName.setText("在线客服");
                commonHolder.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a one-to-one chat through NimUIKit with a fixed target instead of
                        // starting an Activity.
                        NimUIKit.startP2PSession(mContext, "4");
                    }
                });
                break;
            case SETTING:
                commonHolder.mLogo.setImageResource(R.drawable.ic_me_set);
                commonHolder.mName.setText("设置");
                commonHolder.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SystemSettingActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case ADOLESCENT:
                commonHolder.mLogo.setImageResource(R.drawable.ic_my_shaonian);
                commonHolder.mName.setText("青少年模式");
                commonHolder.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, KidModelActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case OFFICIAL:
                commonHolder.mLogo.setImageResource(R.drawable.ic_me_gfwx);
                commonHolder.mName.setText("官方微信");
                commonHolder.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OfficialAccountsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Requires a non-null mOptions.
        return mOptions.size();
    }

    /**
     * mThisView is the whole row, so the full row area takes the tap for every option.
     */
    public class Holder extends ViewHolder{
        ImageView mLogo;
        TextView mName;
        View mThisView;

        public Holder(Context context, View itemView) {
            super(context, itemView);
            mLogo = itemView.findViewById(R.id.setting_option_logo);
            mName = itemView.findViewById(R.id.setting_option_name);
            mThisView = itemView;
        }
    }
}
