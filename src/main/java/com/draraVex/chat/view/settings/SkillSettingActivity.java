/*
 * Shows the user's first skill (icon, name, score, order count and per-minute price) loaded
 * through SettingManager, plus a switch that hides or unhides the user. onCreate builds the views,
 * sets the switch from the "mOrderSwitch" intent extra and requests the skill list. The success
 * callback fills the views and stores the skill id and price, which are then handed to the price
 * screen. Coming back from the price or add-skill screen with an OK result reloads the skill info.
 * The switch sends "1" or "2" to the server and updates the label only after the request succeeds.
 */
package com.draraVex.chat.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.SkillSettingBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.List;

public class SkillSettingActivity extends BaseActivity implements View.OnClickListener {

    private View mAddSkillView;
    private View mSkillView;
    private SimpleDraweeView mSkillLogo;
    private TextView mSkillName;
    private TextView mSkillScore;
    private TextView mSkillRate;
    private TextView mSkillCost;
    private View mCostSettingView;
    private View mInfoEditView;
    private Switch mStHide;
    private TextView mTvHideStatus;

    /**
     * Set only by a successful skill load and forwarded, with mSkillId, as extras to the price
     * screen.
     */
    private String mPrice;//当前技能价格
    private int mSkillId;//当前技能id

    /**
     * Request codes matched in onActivityResult; both lead to the same reload of the skill info.
     */
    public static int REQUEST_SET_PRICE = 208;
    public static int REQUEST_ADD_SKLL = 210;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_skill_setting);
        setDefaultTitle();
        setTitleName("主播设置");

        initView();
        getSkillInfo();
    }

    private void initView() {
        mAddSkillView = findViewById(R.id.skill_setting_add);
        mSkillView = findViewById(R.id.skill_setting_layout);
        mSkillLogo = (SimpleDraweeView) findViewById(R.id.skill_setting_logo);
        mSkillName = (TextView) findViewById(R.id.skill_setting_name);
        mSkillScore = (TextView) findViewById(R.id.skill_setting_rate);
        mSkillRate = (TextView) findViewById(R.id.skill_setting_success);
        mSkillCost = (TextView) findViewById(R.id.skill_setting_cost);
        mCostSettingView = findViewById(R.id.skill_setting_cost_setting);
        mInfoEditView = findViewById(R.id.skill_setting_info_edit);
        mTvHideStatus = (TextView) findViewById(R.id.tv_hide_status);
        mStHide = (Switch) findViewById(R.id.st_hide_switch);
        mStHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // only react to user taps, not to programmatic setChecked
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        setOrderSwitch("1");//隐藏
                    } else {
                        setOrderSwitch("2");//未隐藏
                    }
                }
            }
        });

        mAddSkillView.setOnClickListener(this);
        mCostSettingView.setOnClickListener(this);
        mInfoEditView.setOnClickListener(this);

        // A stored zb_type of 2 hides the price line; other values leave it shown.
        int type = SPUtils.getInt(this, "zb_type");
        if (2 == type) {
            mSkillCost.setVisibility(View.GONE);
        }

        // A missing or empty extra falls back to "2", so the switch starts off and the label reads
        // unhidden.
        String orderSwitch = getIntent().getStringExtra("mOrderSwitch");
        if (TextUtils.isEmpty(orderSwitch)) {
            orderSwitch = "2";
        }
        notifyHideStatus(orderSwitch);
    }

    private void getSkillInfo() {
        SettingManager.getSkillInfo(this, new HttpUiCallBack<List<SkillSettingBean>>() {

            @Override
            public void onSuccess(BaseActivity activity, List<SkillSettingBean> skillInfo) {
                // An empty list hides the whole skill block; when entries do come back, only the
                // first one is displayed.
                if (skillInfo.size() == 0) {
                    mSkillView.setVisibility(View.GONE);
                    return;
                }
                mSkillView.setVisibility(View.VISIBLE);
                SkillSettingBean skillSetting = skillInfo.get(0);
                // The icon value is appended to a fixed base URL to form the image address.
                mSkillLogo.setImageURI("https://assets.example/" + skillSetting.getSkill_icon());
                mSkillName.setText(skillSetting.getSkill_name());
                mSkillScore.setText("评分：" + skillSetting.getScore());
                mSkillRate.setText("接单数：" + skillSetting.getService_count());
                mSkillCost.setText(skillSetting.getPrice() + "云钻/分钟");
                // Kept so that onClick can pass the current id and price to the price screen.
                mSkillId = skillSetting.getSkill_id();
                mPrice = skillSetting.getPrice();
            }

            // Failures and exceptions leave the views untouched, so a failed reload keeps whatever
            // was shown before.
            @Override
            public void onFailure(BaseActivity activity, String msg) {
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled price or add-skill screen does not trigger a
        // refetch.
        if (requestCode == REQUEST_SET_PRICE && -1 == resultCode) {
            getSkillInfo();
        } else if (requestCode == REQUEST_ADD_SKLL && -1 == resultCode) {
            getSkillInfo();
        }
    }

    /**
     * "1" means hidden and "2" means not hidden; the switch label changes only from onSuccess,
     * through notifyHideStatus.
     */
    private void setOrderSwitch(final String aSwitch) {
        SettingManager.setOrderSwitch(this, aSwitch, new HttpUiCallBack<Object>() {

            @Override
            public void onSuccess(BaseActivity activity, Object obj) {
                // Reapplies the confirmed state. The setChecked call inside does not send the
                // request again, because the listener ignores changes made while the switch is not
                // pressed.
                notifyHideStatus(aSwitch);
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    /**
     * 判断是否隐藏
     *
     * @param aSwitch 1:隐藏 2:未隐藏
     */
    private void notifyHideStatus(String aSwitch) {

        // Values other than "1" or "2" leave both the switch and the label unchanged.
        if (aSwitch.equals("1")) {//隐藏
            mStHide.setChecked(true);
            mTvHideStatus.setText("已隐藏");
        } else if (aSwitch.equals("2")) {//未隐藏
            mStHide.setChecked(false);
            mTvHideStatus.setText("未隐藏");
        }
    }

    @Override
    public void onClick(View v) {
        if (mAddSkillView == v) {
            // The result comes back to onActivityResult under REQUEST_ADD_SKLL, which reloads the
            // skill.
            startActivityForResult(new Intent(SkillSettingActivity.this, AddSkillActivity.class), REQUEST_ADD_SKLL);
        } else if (mCostSettingView == v) {
            Intent intent = new Intent(SkillSettingActivity.this, SkillPriceSettingActivity.class);
            intent.putExtra("skillId", mSkillId);
            intent.putExtra("price", mPrice);
            startActivityForResult(intent, REQUEST_SET_PRICE);
        } else if (mInfoEditView == v) {
            // Opened without a request code, so editing info never reloads this screen.
            startActivity(new Intent(SkillSettingActivity.this, InfoEditActivity.class));
        }
    }
}
