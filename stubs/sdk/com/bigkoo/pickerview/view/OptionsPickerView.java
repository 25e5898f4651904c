// Stand-in for PickerView's OptionsPickerView: a platform NumberPicker over the items' text in an
// AlertDialog; OK calls back with the picked index.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener mListener;
    private List<T> mItems = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        mListener = listener;
    }

    public void setPicker(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : items;
    }

    @Override
    protected Dialog createDialog() {
        // Labels come only from String.valueOf, unlike PickerView, which uses
        // IPickerViewData.getPickerViewText when an item implements it.
        final NumberPicker picker = new NumberPicker(mContext);
        final int count = mItems.size();
        if (count > 0) {
            String[] labels = new String[count];
            for (int i = 0; i < count; i++) {
                labels[i] = String.valueOf(mItems.get(i));
            }
            picker.setMinValue(0);
            picker.setMaxValue(count - 1);
            picker.setDisplayedValues(labels);
        }
        picker.setWrapSelectorWheel(false);
        return new AlertDialog.Builder(mContext)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (count > 0 && mListener != null) {
                            mListener.onOptionsSelect(picker.getValue(), 0, 0, picker);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
