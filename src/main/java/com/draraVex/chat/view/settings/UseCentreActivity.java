/*
 * Help centre screen with two rows. One row opens PhoneUseActivity. The other opens
 * BaseWebViewActivity with a "ClickUrl" extra, and that URL is picked from two stored integer
 * preferences.
 */
package com.draraVex.chat.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.BaseWebViewActivity;

/**
 * 使用中心
 */
public class UseCentreActivity extends BaseActivity implements View.OnClickListener {

    private View mRl_use;
    private View mRl_guide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("帮助中心");
        setContentView(R.layout.activity_use_centre);
        initView();
    }

    private void initView() {
        mRl_use = findViewById(R.id.rl_use);
        mRl_guide = findViewById(R.id.rl_guide);
        mRl_use.setOnClickListener(this);
        mRl_guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mRl_use) {
            Intent intentUse = new Intent(this, PhoneUseActivity.class);
            startActivity(intentUse);
        } else if (view == mRl_guide) {
            Intent intentGuide = new Intent(this, BaseWebViewActivity.class);
            // zb_type 2 takes priority over gender. Otherwise zb_gender 2 selects the boy URL, and
            // any other gender value selects the girl URL. Example: type 2 with gender 1 gives
            // HELP_URL_SPECIAL, and type 0 with gender 2 gives HELP_URL_BOY.
            int type = SPUtils.getInt(this, "zb_type");
            if (type == 2) {
                intentGuide.putExtra("ClickUrl", ConstUrl.HELP_URL_SPECIAL);
            } else {
                int gender = SPUtils.getInt(this, "zb_gender");
                if (gender == 2) { //1 女 2 男
                    intentGuide.putExtra("ClickUrl", ConstUrl.HELP_URL_BOY);
                } else {
                    intentGuide.putExtra("ClickUrl", ConstUrl.HELP_URL_GIRL);
                }
            }
            startActivity(intentGuide);
        }
    }
}
