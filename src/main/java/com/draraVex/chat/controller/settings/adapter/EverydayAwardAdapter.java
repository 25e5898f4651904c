/*
 * Lists daily tasks (TasksBean) in a RecyclerView, each row showing the reward, name, description
 * and progress text. Depending on task_status a row shows a claim button, a progress bar whose
 * width follows done_rate, or a disabled button. Button taps hand the row's task_id to the
 * OnClickTaskListener; setData swaps the list without notifying, so the caller must refresh the
 * view.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.TasksBean;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class EverydayAwardAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * setData may store null, and getItemCount then reports zero rows.
     */
    private List<TasksBean> mDatas = new ArrayList<>();
    private boolean isTask;
    private OnClickTaskListener mOnClickTaskListener;

    public EverydayAwardAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<TasksBean> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_everyday_award, null);
        TaskHolder holder = new TaskHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TasksBean bean = mDatas.get(position);
        TaskHolder taskHolder = (TaskHolder) holder;
        // The reward gets a plus-sign prefix, so a reward_coin of 50 shows "+50".
        taskHolder.tv_award_coin.setText("+" + bean.getReward_coin());
        taskHolder.tv_target.setText(bean.getTask_name());
        taskHolder.tv_coin.setText(bean.getTask_desc());
        taskHolder.tv_gap.setText(bean.getDone_desc());
        int task_status = bean.getTask_status();  //领取任务状态:  0:待领取  1:进行中  2:已领取
        // Each branch sets both the button and the progress row, because a reused holder would
        // otherwise keep the previous task's state; a status outside 0 to 3 leaves the row as it
        // was last bound.
        if (task_status == 0) {
            taskHolder.bt_task.setVisibility(View.VISIBLE);
            taskHolder.bt_task.setEnabled(true);
            taskHolder.bt_task.setText("领取任务");
            taskHolder.ll_schedule.setVisibility(View.GONE);
        } else if (task_status == 1) {
            taskHolder.rl_all.setVisibility(View.VISIBLE);
            taskHolder.bt_task.setVisibility(View.GONE);
            taskHolder.ll_schedule.setVisibility(View.VISIBLE);
            double done_rate = bean.getDone_rate();
            // The bar width is done_rate times 80 dp converted to pixels, so done_rate is read as
            // a fraction: 0.5 gives 40 dp and 1 fills 80 dp. New LayoutParams replace the bar's
            // old ones on every bind.
            int sche=UIUtil.dip2px(mContext,done_rate*80);
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(sche, RelativeLayout.LayoutParams.MATCH_PARENT);
            taskHolder.view_schedule.setLayoutParams(ll);
        } else if (task_status == 2 || task_status == 3) {
            taskHolder.rl_all.setVisibility(View.VISIBLE);
            taskHolder.bt_task.setVisibility(View.VISIBLE);
            taskHolder.bt_task.setEnabled(false);
            taskHolder.bt_task.setText("已获得");
            taskHolder.ll_schedule.setVisibility(View.GONE);
        }

        // The listener is attached in every state, but it fires only while the button is visible
        // and enabled, which among the handled statuses is only 0.
        taskHolder.bt_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickTaskListener != null) {
                    mOnClickTaskListener.onClickTaskListener(bean.getTask_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnClickTaskListener(OnClickTaskListener mOnClickTaskListener) {
        this.mOnClickTaskListener = mOnClickTaskListener;
    }

    class TaskHolder extends RecyclerView.ViewHolder {
        TextView tv_award_coin;
        TextView tv_target;
        TextView tv_coin;
        Button bt_task;
        LinearLayout ll_schedule;
        View view_schedule;
        TextView tv_gap;
        RelativeLayout rl_all;

        public TaskHolder(View itemView) {
            super(itemView);
            tv_award_coin = itemView.findViewById(R.id.tv_award_coin);
            tv_target = itemView.findViewById(R.id.tv_target);
            tv_coin = itemView.findViewById(R.id.tv_coin);
            bt_task = itemView.findViewById(R.id.bt_task);
            ll_schedule = itemView.findViewById(R.id.ll_schedule);
            view_schedule = itemView.findViewById(R.id.view_schedule);
            tv_gap = itemView.findViewById(R.id.tv_gap);
            rl_all=itemView.findViewById(R.id.rl_all);
        }
    }

    public interface OnClickTaskListener {
        void onClickTaskListener(int task_id);
    }

}
