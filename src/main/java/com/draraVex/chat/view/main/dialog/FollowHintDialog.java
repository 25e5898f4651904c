/*
 * Centered two-button dialog. onCreate inflates the layout and sends both buttons to the shared
 * onClick, which tells them apart by view identity. The listener is read at tap time, so
 * setConfirmListener works whether it is called before or after the dialog is shown.
 */
package com.draraVex.chat.view.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draraVex.chat.R;

/**
 * Asks the user to follow someone before setting a remark name. Confirm notifies the listener and
 * closes; cancel only closes.
 */
public class FollowHintDialog extends Dialog implements View.OnClickListener {
    private TextView tvConfirm, tvCancel;
    /**
     * Optional; while it is null, confirm only closes the dialog.
     */
    private FollowHintDialog.ConfirmListener mConfirmListener;

    public void setConfirmListener(FollowHintDialog.ConfirmListener confirmListener) {
        this.mConfirmListener = confirmListener;
    }

    public FollowHintDialog(Context context) {
        super(context, R.style.SelectiveDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_dialog_follow_hint);
        tvConfirm = findViewById(R.id.im_follow_hint_confirm);
        tvCancel = findViewById(R.id.im_follow_hint_cancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        // Comparing references works because these fields hold the same view instances that were
        // given this listener.
        if (v == tvConfirm) {
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
            }
            // Dismisses after the callback, so the listener runs while the dialog is still
            // showing.
            dismiss();
        } else if (v == tvCancel) {
            dismiss();
        }
    }

    /**
     * Callback for the confirm button only; cancel reports nothing.
     */
    public interface ConfirmListener {

        void onConfirm();
    }
}
