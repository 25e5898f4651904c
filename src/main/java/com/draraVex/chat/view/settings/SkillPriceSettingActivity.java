/*
 * Edits the price of one skill. It shows the price passed in the intent, checks the typed value as
 * a decimal, and sends it with the skill id through SettingManager. Once the server accepts the
 * price, it finishes with RESULT_OK.
 */
package com.draraVex.chat.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.math.BigDecimal;

public class SkillPriceSettingActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText mPriceInput;
	private Button mConfirmButton;
	private String mPrice;
	private int skillId;

	@Override
	public void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		setContentView(R.layout.activity_skill_price_setting);
		setDefaultTitle();
		setTitleName("价格设置");
		// skillId is 0 when the extra is missing; a missing price is null, which leaves the input
		// empty.
		skillId = getIntent().getIntExtra("skillId",0);
		mPrice = getIntent().getStringExtra("price");
		initView();
	}
	
	private void initView() {
		mPriceInput = (EditText) findViewById(R.id.skill_price_setting_input);
		mPriceInput.setText(mPrice);
		mConfirmButton = (Button) findViewById(R.id.skill_price_setting_button_confirm);
		mConfirmButton.setOnClickListener(this);
	}
	
	// 保存修改
	private void setSkillPrice() {
		// Empty input is rejected before parsing, with the same toast as a malformed number.
		if(TextUtils.isEmpty(mPriceInput.getText().toString())){
			MaleToast.showMessage(this,"请输入正确金额");
			return;
		}
		BigDecimal bigDecimal;
		try {
			// BigDecimal accepts text such as "12.50", "-3" or "1e2" and throws
			// NumberFormatException for anything else; toPlainString below sends "1e2" as "100".
			bigDecimal = new BigDecimal(mPriceInput.getText().toString());
		} catch (NumberFormatException e) {
			MaleToast.showMessage(this,"请输入正确金额");
			return;
		}
		SettingManager.setSkillPrice(this, skillId, bigDecimal.toPlainString(), new HttpUiCallBack<String>() {
			@Override
			public void onSuccess(BaseActivity baseActivity, String s) {
				// The screen closes only after the server accepts the price; on a failure or
				// exception a toast is shown and the screen stays open for another try.
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(BaseActivity activity, String message) {
				MaleToast.showMessage(activity, message);
			}

			@Override
			public void onException(BaseActivity activity, Throwable throwable) {
				MaleToast.showMessage(activity, "请重试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirmButton) {
			setSkillPrice();
		}
	}

}
