/*
 * Lists the skills the server returns for the current user in a three-column grid, and lets the
 * user pick one to submit. Items are selected through a status value of 3, which the click
 * listener keeps in step with mSelectedSkillList and uses to enable the submit button. If the
 * loaded list already contains an added or status-2 skill, every selection is blocked. Submitting
 * sends the selected ids as a comma-separated string. On success it returns RESULT_OK to the
 * caller and finishes.
 */
package com.draraVex.chat.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.adapter.AddSkillRecyclerAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.main.SkillAnchorBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddSkillActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mChannelList;
    private AddSkillRecyclerAdapter mRecyclerAdapter;
    private Button mSelectedButton;
    /**
     * Starts empty and is replaced by the server's list. The click listener reads this field at
     * click time, so it always indexes the list currently shown.
     */
    private List<SkillAnchorBean> dataList = new ArrayList<>();
    /**
     * The click listener leaves at most one skill here, because choosing a new item deselects the
     * one chosen before.
     */
    private List<SkillAnchorBean> mSelectedSkillList = new ArrayList<>();
    /**
     * Position of the last clicked item, or -1 before any click. It is used to clear the previous
     * selection.
     */
    private int mIndex = -1;
    /**
     * Set during loading when any item has is_add 1 or status 2. Once true, every click on a
     * selectable item only shows a toast.
     */
    private boolean isAddSkill = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_skill);
        setDefaultTitle();
        setTitleName("添加技能");
        initView();
        getAllChannelData();
    }

    private void initView() {
        mChannelList = (RecyclerView) findViewById(R.id.add_skill_list_view);
        mSelectedButton = (Button) findViewById(R.id.add_skill_select_button);
        mSelectedButton.setOnClickListener(this);
        mRecyclerAdapter = new AddSkillRecyclerAdapter(this);
        mRecyclerAdapter.setSkillList(dataList);
        mRecyclerAdapter.setOnItemClickListener(new AddSkillRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                SkillAnchorBean skillBean = dataList.get(position);
                // Items already added, or with status 2, ignore clicks entirely and show no toast.
                if (2 == skillBean.getStatus() || 1 == skillBean.getIs_add()) {
                    return;
                }

                if (isAddSkill) {
                    MaleToast.showMessage(AddSkillActivity.this, "已经添加过技能");
                    return;
                } else {
                    // Toggles the clicked item: status 0 becomes 3 and joins the selection, and
                    // status 3 goes back to 0 and leaves it.
                    if (skillBean.getStatus() == 0) {
                        skillBean.setStatus(3);
                        mSelectedSkillList.add(skillBean);
                    } else if (3 == skillBean.getStatus()) {
                        skillBean.setStatus(0);
                        mSelectedSkillList.remove(skillBean);
                    }

                    // Clears the previously clicked item if it is a different position and still
                    // selected. For example, clicking position 1 and then 4 leaves only item 4
                    // selected.
                    if (mIndex != -1) {
                        if (mIndex != position) {
                            SkillAnchorBean skillBean2 = dataList.get(mIndex);
                            if (3 == skillBean2.getStatus()) {
                                skillBean2.setStatus(0);
                                mSelectedSkillList.remove(skillBean2);
                            }
                        }
                    }

                    if (mSelectedSkillList.size() != 0) {
                        mSelectedButton.setEnabled(true);
                    } else {
                        mSelectedButton.setEnabled(false);
                    }
                    // mIndex is updated even when the click deselects. So after clicking 4 twice,
                    // mIndex is 4 with nothing selected, and the next click elsewhere finds item 4
                    // already at status 0.
                    mIndex = position;
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });
        mChannelList.setAdapter(mRecyclerAdapter);
        // Uses three spans; orientation value 1 is StaggeredGridLayoutManager.VERTICAL.
        mChannelList.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
    }

    private void getAllChannelData() {
        SettingManager.getMySkill(this, new HttpUiCallBack<List<SkillAnchorBean>>() {
            @Override
            public void onSuccess(BaseActivity context, List<SkillAnchorBean> result) {
                // A null result is passed to the adapter unchanged and leaves isAddSkill as it
                // was. Failures and exceptions change nothing in the UI.
                dataList = result;
                if (dataList != null) {
                    int size = dataList.size();
                    if (size != 0) {
                        for (int i = 0; i < size; i++) {
                            SkillAnchorBean skillBean = dataList.get(i);
                            if ((skillBean.getIs_add() == 1) || (skillBean.getStatus() == 2)) {
                                isAddSkill = true;
                                break;
                            }

                        }
                    }
                }

                mRecyclerAdapter.setSkillList(dataList);
                mRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseActivity context, String message) {

            }

            @Override
            public void onException(BaseActivity context, Throwable throwable) {

            }
        });

    }

    /**
     * Joins ids with commas and puts no comma before the first. For example, ids 5 and 9 give
     * "5,9", and an empty selection gives "".
     */
    private void addSkills() {
        Iterator<SkillAnchorBean> iterator = mSelectedSkillList.iterator();
        StringBuilder sb = new StringBuilder();
        int beginIndex = 0;
        while (iterator.hasNext()) {
            SkillAnchorBean skill = iterator.next();
            if (beginIndex != 0) {
                sb.append(",");
            }

            sb.append("" + skill.getId());
            beginIndex++;
        }

        String skillIds = sb.toString();
        SettingManager.addSkill(this, skillIds, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity context, Object result) {
                MaleToast.showMessage(AddSkillActivity.this, "技能添加成功");
                // RESULT_OK lets the caller, which starts this screen with REQUEST_BE_ANCHOR,
                // reload its status.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity context, String message) {
                MaleToast.showMessage(AddSkillActivity.this, message);
            }

            @Override
            public void onException(BaseActivity context, Throwable throwable) {
                MaleToast.showMessage(AddSkillActivity.this, "技能添加失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mSelectedButton) {
            addSkills();
        }
    }
}
