/*
 * Shows a list of daily tasks and a rule text fetched through SettingManager, with tasks laid out
 * in a vertical RecyclerView. Tapping a task claims it by id, and each successful claim reloads
 * the whole list. onCreate builds the views before the first load because the load callback writes
 * into the adapter and the rule TextView.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.adapter.EverydayAwardAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.TaskListBean;
import com.draraVex.chat.model.settings.TasksBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日奖励界面
 */

public class EverydayAwardActivity extends BaseActivity {



    private RecyclerView mRv_task;
    private EverydayAwardAdapter mAdapter;
    /**
     * Backing list shared with the adapter; loads change its contents in place and keep the same
     * instance.
     */
    private List<TasksBean> mDatas = new ArrayList<>();
    private TextView mTv_rule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_award);
        setTitleName("每日奖励");
        // Must come before getData, since onSuccess dereferences mAdapter and mTv_rule.
        initView();
        getData();
    }

    private void initView() {
        mRv_task = (RecyclerView) findViewById(R.id.rv_task);
        mTv_rule = (TextView) findViewById(R.id.tv_rule);
        mRv_task.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EverydayAwardAdapter(this);
        mAdapter.setData(mDatas);
        mRv_task.setAdapter(mAdapter);

        // Forwards the tapped task's id straight to postTask.
        mAdapter.setOnClickTaskListener(new EverydayAwardAdapter.OnClickTaskListener() {
            @Override
            public void onClickTaskListener(int id) {
                postTask(id);
            }
        });
    }

    private void getData(){
        SettingManager.getTaskList(this, new HttpUiCallBack<TaskListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, TaskListBean result) {
                // Clearing before addAll replaces the rows, so each reload after a claim does not
                // append duplicates.
                mDatas.clear();
                mDatas.addAll(result.getTask_list());
                mAdapter.setData(mDatas);
                mAdapter.notifyDataSetChanged();
                mTv_rule.setText(result.getTask_rule());
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                // Server-side refusals show the tip text returned with the response.
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                // Thrown errors get a fixed message asking the user to check the network.
                MaleToast.showMessage(activity, "请检查网络");            }
        });
    }

    private void postTask(int id){
        SettingManager.postTask(this, id, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                MaleToast.showMessage(activity,"领取任务成功");
                // Refetches after a claim so the list and rule text reflect the updated task
                // state.
                getData();
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请检查网络");            }
        });
    }
}
