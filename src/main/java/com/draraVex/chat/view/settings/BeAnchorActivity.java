/*
 * Shows four application steps for becoming an anchor (contract, selfie, album, skill) and greys
 * out the ones the server reports as done. getAnchorStatus fetches the status on creation and
 * again whenever a step activity returns RESULT_OK. Overall anchor or apply states grey out all
 * steps through anchorStatus, while the remaining case marks individual steps through readyStatus.
 * Each button opens its step's activity for a result with the shared request code, which closes
 * the loop back to the status reload.
 */
package com.draraVex.chat.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.BeAnchorStatusBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

public class BeAnchorActivity extends BaseActivity implements View.OnClickListener {

    private Button mContractButton;
    private Button mSelfieButton;
    private Button mAlbumButton;
    private Button mSkillButton;
    private TextView mAbnormalStatus;
    /**
     * Holds the protocol-agreement flag, which is stored only when the response reaches the
     * per-step branch. It keeps its previous value, initially 0, otherwise, and ContractActivity
     * receives it as the "agree" extra.
     */
    private int agree;
    /**
     * One request code is shared by all four step activities. Any of them returning RESULT_OK
     * triggers the same full status reload.
     */
    public static int REQUEST_BE_ANCHOR = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_be_daka);
        setDefaultTitle();
        setTitleName("成为主播");
        initView();
        getAnchorStatus();
    }

    private void initView() {
        mContractButton = (Button) findViewById(R.id.be_anchor_button_contract);
        mSelfieButton = (Button) findViewById(R.id.be_anchor_button_selfie);
        mAlbumButton = (Button) findViewById(R.id.be_anchor_button_album);
        mSkillButton = (Button) findViewById(R.id.be_anchor_button_skill);
        mAbnormalStatus = (TextView) findViewById(R.id.be_anchor_abnormal_status);

        mSelfieButton.setOnClickListener(this);
        mAlbumButton.setOnClickListener(this);
        mSkillButton.setOnClickListener(this);
        mContractButton.setOnClickListener(this);
    }

    private void getAnchorStatus() {
        SettingManager.getAnchorStatus(this, new HttpUiCallBack<BeAnchorStatusBean>() {
            @Override
            public void onSuccess(BaseActivity context, BeAnchorStatusBean result) {
                // Checks run in order and the first match wins: anchor_status 1, then apply_status
                // 1, 2 or 3, and only otherwise the per-step flags.
                if (1 == result.getAnchor_status()) {
                    anchorStatus("你已经是主播");
                } else if (1 == result.getApply_status()) {
                    anchorStatus("正在审核中，可联系客服尽早帮你审核");
                } else if (2 == result.getApply_status()) {
                    // A rejected application only changes the message text. Buttons keep whatever
                    // state earlier responses gave them.
                    mAbnormalStatus.setText("抱歉，审核不通过，请重新完成选项");
                } else if (3 == result.getApply_status()) {
                    anchorStatus("你已经是主播");
                } else {
                    // Each step whose flag is 1 is greyed out independently. Flags other than 1
                    // leave their buttons untouched.
                    agree = result.getAgree_protocol();
                    if (1 == result.getAgree_protocol()) {
                        readyStatus(0);
                    }

                    if (1 == result.getCamera_status()) {
                        readyStatus(1);
                    }

                    if (1 == result.getPhoto_status()) {
                        readyStatus(2);
                    }

                    if (1 == result.getSkill_status()) {
                        readyStatus(3);
                    }

                }
            }

            @Override
            public void onFailure(BaseActivity context, String message) {

            }

            @Override
            public void onException(BaseActivity context, Throwable throwable) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the status only when the returning child used this request code and reported
        // RESULT_OK.
        if (requestCode == REQUEST_BE_ANCHOR && resultCode == RESULT_OK) {
            getAnchorStatus();
        }
    }

    /**
     * Greys out and marks all four steps as completed, then shows the given message beneath them.
     */
    private void anchorStatus (String message) {
        mContractButton.setBackgroundResource(R.drawable.be_gray);
        mContractButton.setText("已完成");
        mSelfieButton.setBackgroundResource(R.drawable.be_gray);
        mSelfieButton.setText("已完成");
        mAlbumButton.setBackgroundResource(R.drawable.be_gray);
        mAlbumButton.setText("已完成");
        mSkillButton.setBackgroundResource(R.drawable.be_gray);
        mSkillButton.setText("已完成");
        mAbnormalStatus.setText(message);
    }

    /**
     * Only ever greys out a button and never restores it. So a button marked completed by an
     * earlier fetch stays that way after a reload. Values outside 0 to 3 do nothing.
     */
    private void readyStatus(int status) {
        switch (status) {
            case 0:
                mContractButton.setBackgroundResource(R.drawable.be_gray);
                mContractButton.setText("已完成");

                break;
            case 1:
                mSelfieButton.setBackgroundResource(R.drawable.be_gray);
                mSelfieButton.setText("已完成");
                break;
            case 2:
                mAlbumButton.setBackgroundResource(R.drawable.be_gray);
                mAlbumButton.setText("已完成");
                break;
            case 3:
                mSkillButton.setBackgroundResource(R.drawable.be_gray);
                mSkillButton.setText("已完成");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Greyed buttons stay clickable, so a completed step can still be reopened.
        Intent intent;
        if (view == mContractButton) {
            intent = new Intent(BeAnchorActivity.this, ContractActivity.class);
            intent.putExtra("agree", agree);
            startActivityForResult(intent, REQUEST_BE_ANCHOR);
        } else if (view == mSelfieButton) {
            intent = new Intent(BeAnchorActivity.this, PreSelfieActivity.class);
            startActivityForResult(intent, REQUEST_BE_ANCHOR);
        } else if (view == mAlbumButton) {
            intent = new Intent(BeAnchorActivity.this, InfoEditActivity.class);
            startActivityForResult(intent, REQUEST_BE_ANCHOR);
        } else if (view == mSkillButton) {
            intent = new Intent(BeAnchorActivity.this, AddSkillActivity.class);
            startActivityForResult(intent, REQUEST_BE_ANCHOR);
        }
    }
}
