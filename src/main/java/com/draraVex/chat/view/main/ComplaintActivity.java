/*
 * Report screen for the user given by the "uid" extra. It fetches the list of report reasons and
 * shows them in a two-column grid where at most one can be checked, then sends the chosen reason
 * with optional text. mSelectedIndex tracks the single checked reason and must not be -1 before
 * submitting; the confirm button enforces this. The reasons list is shared with the adapter, so
 * filling it after the request only needs a notify to show.
 */
package com.draraVex.chat.view.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.ComplaintAdapter;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.controller.main.manager.WrapStaggeredGridLayoutManager;
import com.draraVex.chat.model.main.ComplaintListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.List;

public class ComplaintActivity extends BaseActivity implements
        View.OnClickListener {


    private RecyclerView mRvComplaint;
    private ComplaintAdapter mComplaintCentreAdapter;
    private TextView mComplaintInputText;
    private EditText mComplaintInfoInput;
    private Button mConfirmButton;
    /**
     * Id of the reported user, passed unchanged to doComplaint.
     */
    private String mUid;

    /**
     * Index into mComplaintListBeans of the checked reason; -1 means none.
     */
    private int mSelectedIndex = -1;
    /**
     * Defaults to 0 when the launching intent has no "type" extra.
     */
    private int mType;
    /**
     * The same list object is handed to the adapter in initView, so later additions appear after
     * notifyDataSetChanged.
     */
    private List<ComplaintListBean> mComplaintListBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        setDefaultTitle();
        showTitleBottomLine();
        setTitleName("举报");
        mUid = getIntent().getStringExtra("uid");
        mType = getIntent().getIntExtra("type", 0);
        initView();
        getComplainInfo();
    }

    private void initView() {
        mRvComplaint = (RecyclerView) findViewById(R.id.rv_complaint);
        mComplaintInputText = (TextView) findViewById(R.id.edit_char_count);
        mComplaintInfoInput = (EditText) findViewById(R.id.edit_post);
        mConfirmButton = (Button) findViewById(R.id.complaint_confirm);

        mComplaintInfoInput.addTextChangedListener(mWatcher);
        mConfirmButton.setOnClickListener(this);

        mRvComplaint.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mComplaintCentreAdapter = new ComplaintAdapter(this);
        mComplaintCentreAdapter.setComplaintList(mComplaintListBeans);

        mRvComplaint.setAdapter(mComplaintCentreAdapter);

        mComplaintCentreAdapter.setOnComplaintCheckerCheckedListener(new ComplaintAdapter.OnComplaintCheckerCheckedListener() {
            @Override
            public void onComplaintChecked(int index, boolean checked) {
                // Events for the index already selected are ignored. Checking another row moves
                // the selection: with 2 selected, checking 5 unchecks bean 2, checks bean 5 and
                // sets the index to 5.
                if (mSelectedIndex != index) {
                    if (!checked) {
                        mSelectedIndex = -1;
                    } else {
                        if (mSelectedIndex != -1) {
                            mComplaintListBeans.get(mSelectedIndex).setChecked(false);
                        }
                        mComplaintListBeans.get(index).setChecked(true);
                        mSelectedIndex = index;
                        mComplaintCentreAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void getComplainInfo() {
        MainManager.getComplaintList(this, new HttpUiCallBack<List<ComplaintListBean>>() {
            @Override
            public void onSuccess(BaseActivity context, List<ComplaintListBean> data) {
                // Appends to the shared list; the list is requested once, from onCreate.
                mComplaintListBeans.addAll(data);
                mComplaintCentreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseActivity context, String failTip) {

            }

            @Override
            public void onException(BaseActivity context, Throwable baseBean) {

            }
        });
    }

    private void complaint() {
        // Relies on mSelectedIndex being a valid index, which onClick checks before calling.
        ComplaintListBean complaintListBean = mComplaintListBeans.get(mSelectedIndex);
        // The description is sent as typed and may be empty.
        MainManager.doComplaint(this, mType, complaintListBean.getId(), mUid, mComplaintInfoInput.getText().toString(), new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity context, String data) {
                MaleToast.showMessage(context, "举报成功，感谢你的帮助");
                finish();
            }

            @Override
            public void onFailure(BaseActivity context, String failTip) {
                MaleToast.showMessage(context, failTip);
            }

            @Override
            public void onException(BaseActivity context, Throwable baseBean) {
                MaleToast.showMessage(context, "举报失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmButton) {
            if (mSelectedIndex != -1) {
                complaint();
            } else {
                MaleToast.showMessage(this, "请选择举报类型");
            }
        }
    }

    /**
     * A field initializer, so the watcher already exists when initView attaches it during
     * onCreate.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length over the limit, e.g. 12 characters give "12/300字"; the
            // input itself is not cut at 300 here.
            String text = mComplaintInfoInput.getText().length() + "/300字";
            mComplaintInputText.setText(text);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
