/*
 * Nickname editor that takes the current name from the launching intent and hands the edited name
 * back through setResult. The save button in the title bar runs save, which checks the input and
 * finishes. Leaving the screen any other way gives the caller no RESULT_OK.
 */
package com.draraVex.chat.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.view.base.BaseActivity;

/**
 * 修改昵称: edits the "nickName" extra; 保存 returns RESULT_OK with the trimmed text as "newName".
 * Saving to the server is left to the caller.
 */
public class NickNameEditActivity extends BaseActivity {

    private EditText mInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name_edit);
        setRightCustomTextTitle("修改昵称", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mInput = (EditText) findViewById(R.id.nick_name_edit_input);
        CharSequence nickName = getIntent().getCharSequenceExtra("nickName");
        if (nickName != null) {
            mInput.setText(nickName);
            // Puts the cursor after the existing text so that typing appends to it.
            mInput.setSelection(mInput.length());
        }
    }

    private void save() {
        // Trimming first means input made only of spaces counts as empty and is rejected; for
        // example, "  Tom " is returned as "Tom".
        String newName = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            MaleToast.showMessage(this, "昵称不能为空");
            return;
        }
        Intent data = new Intent();
        data.putExtra("newName", newName);
        setResult(RESULT_OK, data);
        finish();
    }
}
