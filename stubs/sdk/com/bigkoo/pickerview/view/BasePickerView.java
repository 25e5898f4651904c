// Stand-in for PickerView's BasePickerView: the picker is shown in a dialog built on each show().
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;

public abstract class BasePickerView {

    protected final Context mContext;
    private Dialog mDialog;

    protected BasePickerView(Context context) {
        mContext = context;
    }

    protected abstract Dialog createDialog();

    public void show() {
        dismiss();
        mDialog = createDialog();
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
