/*
 * Edits the remark name for one user. The profile bean passed as "remarkInfo" supplies the user id
 * and the current remark, which prefills the input. The title's save button sends the trimmed text
 * through SettingManager, and the screen closes on success.
 */
package com.draraVex.chat.view.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.draraVex.chat.R;
import com.draraVex.chat.agora.utils.ToastUtil;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.news.ChatSettingInfoBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

/**
 * 备注名字
 *
 */

public class RemarkNameActivity extends BaseActivity {
    private EditText mEtRemark;
    /**
     * Set only when a remarkInfo extra arrives; without one it stays null and is sent as null on
     * save.
     */
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_name);
        setRightCustomTextTitle("备注名字", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemark();
            }
        });

        mEtRemark = (EditText) findViewById(R.id.et_remark);
        if (getIntent() != null) {
            ChatSettingInfoBean remarkInfo = (ChatSettingInfoBean) getIntent().getSerializableExtra("remarkInfo");
            if (remarkInfo != null) {
                userId = String.valueOf(remarkInfo.getUser_id());
                mEtRemark.setText(remarkInfo.getRemarkName());
            }
        }
    }

    private void saveRemark() {
        // Trimmed before sending, so input of only spaces is sent as an empty string.
        String remark = mEtRemark.getText().toString().trim();
        SettingManager.setRemarkName(this, userId, remark, new HttpUiCallBack<Object>() {

            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                ToastUtil.showToast(RemarkNameActivity.this, "修改成功");
                // The screen closes only on success; on failure or exception a toast is shown and
                // the input stays for another try.
                finishActivity();
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                ToastUtil.showToast(RemarkNameActivity.this, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                ToastUtil.showToast(RemarkNameActivity.this, "修改失败" + e.getMessage());
            }
        });
    }
}
