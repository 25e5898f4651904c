/*
 * Shows the reward rule strings that InvitationActivity passes in the "data" extra, one per row,
 * through a RewardAdapter in a vertical RecyclerView.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.adapter.RewardAdapter;
import com.draraVex.chat.view.base.BaseActivity;

import java.util.ArrayList;

public class InvitationRuleActivity extends BaseActivity {

    private RecyclerView mRecycler_view;
    private ArrayList<String> mStr = new ArrayList<String>();
    private RewardAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invita_rule);
        setTitleName("邀请好友规则");
        // The list is whatever InvitationActivity held at tap time, which is empty if its data had
        // not loaded yet.
        ArrayList<String> data = getIntent().getStringArrayListExtra("data");
        mRecycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRecycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RewardAdapter(this);
        mAdapter.setData(data);
        mRecycler_view.setAdapter(mAdapter);
    }
}
