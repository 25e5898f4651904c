/*
 * The Builder collects the message, the optional negative text, the listeners and the cancel flag,
 * and copies them into a new dialog. onCreate, which runs when the dialog is first shown, inflates
 * the layout, sizes the window and wires the buttons from those fields. The constructor is
 * private, so the Builder is the only way to create one.
 */
package com.galtafen.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtafen.uikit.R;

/**
 * Centred message dialog with a positive button ("确定") and an optional negative one, shown only
 * when the builder names it. The listeners get BUTTON_POSITIVE or BUTTON_NEGATIVE and dismiss the
 * dialog themselves.
 */
public class BaseMessageDialog extends Dialog {

    private String mMessage;
    private String mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    private BaseMessageDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uikit_dialog_base_message);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Set on each onCreate from the screen width at that moment, e.g. 864 px on a 1080 px
            // wide screen.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(lp);
        }
        TextView message = (TextView) findViewById(R.id.uikit_message_text);
        TextView positive = (TextView) findViewById(R.id.uikit_message_positive);
        TextView negative = (TextView) findViewById(R.id.uikit_message_negative);
        View divider = findViewById(R.id.uikit_message_button_divider);
        message.setText(mMessage);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, nothing here dismisses the dialog; a listener that never
                // calls dismiss leaves it open.
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(BaseMessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
        // Null or empty text hides the negative button and its divider, and no click handler is
        // then set, so a negative listener alone has no effect.
        if (TextUtils.isEmpty(mNegativeText)) {
            negative.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            negative.setText(mNegativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(BaseMessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Each build makes a fresh dialog from the current values; values changed on the builder later
     * do not reach dialogs already built.
     */
    public static class Builder {
        private Context mContext;
        private String mMessage;
        private String mNegativeText;
        /**
         * Defaults to true, which build applies to both the back key and touches outside the
         * window.
         */
        private boolean mCancelable = true;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButtonListener(DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            return this;
        }

        /**
         * The text is also what makes the negative button appear at all.
         */
        public Builder setNegative(String text) {
            mNegativeText = text;
            return this;
        }

        public Builder setNegativeButtonListener(DialogInterface.OnClickListener listener) {
            mNegativeListener = listener;
            return this;
        }

        /**
         * The values must be in place before show, because onCreate reads them only once.
         */
        public BaseMessageDialog build() {
            BaseMessageDialog dialog = new BaseMessageDialog(mContext);
            dialog.mMessage = mMessage;
            dialog.mNegativeText = mNegativeText;
            dialog.mPositiveListener = mPositiveListener;
            dialog.mNegativeListener = mNegativeListener;
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            return dialog;
        }
    }
}
