/*
 * Lets the user pick one saved greeting message and send it as a group call, and lets them add or
 * delete messages. getData reloads the whole list from the server. It also stores the server's
 * count and status flag, which later decide whether the send button may be enabled and whether
 * adding is allowed. A tap selects an item into mBean, and a long press opens a delete dialog
 * whose success reloads the list. Adding goes through AddGroupCallActivity with request code 1006,
 * and its RESULT_OK also reloads. A successful send closes the screen.
 */
package com.draraVex.chat.view.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.title.Title;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.GroupCallAdapter;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.model.main.GroupCallBean;
import com.draraVex.chat.model.main.GroupCallListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupCallActivity extends BaseActivity implements View.OnClickListener {

    private View mTitleView;
    private View mBack;
    private RecyclerView mRvCall;
    private TextView mTvAdd;
    private List<GroupCallListBean> mList = new ArrayList<>();
    private GroupCallAdapter mAdapter;
    private BaseMessageDialog mMessageDialog;
    private Button mBtCall;
    /**
     * Currently selected item, set by a tap on an item with status 1 and read by the send button.
     */
    private GroupCallListBean mBean;
    /**
     * Count from the last getData response; it blocks adding once it reaches 10 and disables
     * sending when 0.
     */
    private int mSize;
    /**
     * Status flag from the last getData response; when true the send button stays disabled even
     * with a selection.
     */
    private boolean mStatus;
    private TextView mTvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_activity);
        initTitle();
        initView();
        getData();
    }

    private void getData() {
        MainManager.getGroupCallInfo(this, new HttpUiCallBack<GroupCallBean>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, GroupCallBean object) {
                // A null response leaves the list, count, status and hint all unchanged.
                if(object!=null){
                    // The list is cleared before refilling, so repeated reloads after add or
                    // delete never duplicate entries.
                    mList.clear();
                    if (object.getList()!=null){
                        mList.addAll(object.getList());
                    }
                    mAdapter.setData(mList);
                    mAdapter.notifyDataSetChanged();
                    mSize = object.getCount();
                    mStatus = object.isStatus();
                    // The hint text only changes when the server sends a list: empty asks the user
                    // to add content, non-empty asks them to choose.
                    if (object.getList()!=null){
                        if (object.getList().size()==0){
                            mTvTitle.setText("请点击右上角添加打招呼内容");
                        }else {
                            mTvTitle.setText("请选择打招呼内容");
                        }

                    }
                }
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable t) {

            }

            @Override
            public void onFailure(BaseActivity baseActivity, String errorMsg) {
                MaleToast.showMessage(baseActivity, errorMsg);

            }
        });
    }

    private void initView() {
        mRvCall = (RecyclerView)findViewById( R.id.rv_call);
        mBtCall = (Button)findViewById( R.id.bt_call);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRvCall.setLayoutManager( new LinearLayoutManager(this));
        mAdapter = new GroupCallAdapter(this);
        mAdapter.setData(mList);
        mRvCall.setAdapter(mAdapter);
        mAdapter.setItemOnClickListener(new GroupCallAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClick(GroupCallListBean bean) {
                // Only items with status 1 react to a tap; others neither select nor change the
                // button.
                int status = bean.getStatus();
                if (status==1){
                    mBean = bean;
                    mAdapter.setSelect(bean.getId(),1);
                    mAdapter.notifyDataSetChanged();
                    // With mSize 3 and mStatus false the button turns on. With mSize 0, or with
                    // mStatus true, it turns off even though the item is shown as selected.
                    if(mSize!=0&&!mStatus){
                        mBtCall.setEnabled(true);
                    }else {
                        mBtCall.setEnabled(false);
                    }
                }
            }

            @Override
            public void itemOnLongClick(int position, GroupCallListBean bean) {
                showLeaveMessage(position,bean);
            }
        });
        mBtCall.setOnClickListener( this);
    }

    private void initTitle() {
        Title customTitle = getCustomTitle();
        View titleBg = customTitle.findViewById(R.id.title_bg);
        titleBg.setBackgroundResource(android.R.color.white);
        customTitle.dismissBottomLine();
        customTitle.dimissRight();
        customTitle.dismissLeft();
        // The stock title is emptied and stripped of both side buttons, and a custom layout with
        // back and add controls is inserted at index 2.
        customTitle.setTitle("");
        mTitleView = View.inflate(this, R.layout.item_group_call_title, null);
        mBack = mTitleView.findViewById(R.id.exchange_title_back);
        mTvAdd = (TextView)mTitleView.findViewById( R.id.tv_add);
        mBack.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        customTitle.addViewTo(mTitleView, 2);
    }

    /**
     * The confirmation dialog is kept in a field so both button listeners can dismiss it.
     */
    public void showLeaveMessage(final int position,final GroupCallListBean bean){
        mMessageDialog = new BaseMessageDialog.Builder(this)
                .setMessage("是否删除？")
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissal happens whether or not a delete request was started.
                        if(bean!=null){
                            delete(position,bean);
                        }
                        mMessageDialog.dismiss();

                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMessageDialog.dismiss();
                    }
                })
                .build();
        mMessageDialog.show();
    }

    private void delete(int position,final GroupCallListBean bean) {
        MainManager.deleteGroupCall(this, bean.getId(), new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, Object object) {
                // Deleting the currently selected item disables the send button. The list is then
                // reloaded from the server rather than removed locally.
                if(mBean!=null&&mBean.getId()==bean.getId()){
                    mBtCall.setEnabled(false);
                }
                getData();
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable t) {

            }

            @Override
            public void onFailure(BaseActivity baseActivity, String errorMsg) {
                MaleToast.showMessage(baseActivity, errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v==mBack){
            finish();
        }else if (v==mBtCall){
            // Without a selection, the send button click does nothing.
            if (mBean!=null){
                sendGroupCall(mBean.getId());
            }


        }else if (v==mTvAdd){
            // Uses the server count: at 10 or more a toast shows, so with mSize 10 the add screen
            // is not opened.
            if (mSize>=10){
                MaleToast.showMessage(this,"最多添加10条");
            }else {
                Intent intent = new Intent(this, AddGroupCallActivity.class);
                startActivityForResult(intent, 1006);
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Only a RESULT_OK return from the add screen (request 1006) triggers a reload;
            // cancelling changes nothing.
            case 1006:if (resultCode==RESULT_OK){
                getData();
            }
            break;
            default:
        }

    }

    private void sendGroupCall(int id) {
        MainManager.sendGroupCall(this, id, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, Object object) {
                MaleToast.showMessage(GroupCallActivity.this,"发送成功");
                // After a successful send the screen closes; failures only show the server
                // message.
                finish();
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable t) {

            }

            @Override
            public void onFailure(BaseActivity baseActivity, String errorMsg) {
                MaleToast.showMessage(baseActivity,errorMsg);
            }
        });

    }


}
