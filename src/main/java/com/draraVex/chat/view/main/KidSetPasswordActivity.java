/*
 * First of two password entry screens. It registers on EventBus in onCreate and unregisters in
 * onDestroy, so while it exists any posted KidEvent finishes it. Typing the fourth digit starts
 * the confirmation screen with the code, and afterTextChanged then empties the input.
 */
package com.draraVex.chat.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.KidEvent;
import com.draraVex.chat.utils.CaptchaInputView;
import com.draraVex.chat.view.base.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 设置未成年模式密码 (first entry): the fourth digit opens KidConfirmPasswordActivity with the
 * password as extra "code". Closes on any KidEvent (KidConfirmPasswordActivity posts one once the
 * password is saved).
 */
public class KidSetPasswordActivity extends BaseActivity {

    private CaptchaInputView mCaptchaInputView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kid_password_input);
        EventBus.getDefault().register(this);
        setTitleName("设置密码");
        ((TextView) findViewById(R.id.kid_password_hint)).setText("请设置4位数字密码");
        mCaptchaInputView = (CaptchaInputView) findViewById(R.id.kid_password_input);
        mCaptchaInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked in onTextChanged, before afterTextChanged clears the text, so the full
                // code is still in s when it goes into the extra.
                if (s.length() >= 4) {
                    Intent intent = new Intent(KidSetPasswordActivity.this, KidConfirmPasswordActivity.class);
                    intent.putExtra("code", s.toString());
                    startActivity(intent);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 4) {
                    // Empty again for a new try after coming back from the confirmation.
                    s.clear();
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each KidEvent; the event's value is not read, so
     * any KidEvent closes this screen.
     */
    public void onEventMainThread(KidEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so a later KidEvent no longer reaches this destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
