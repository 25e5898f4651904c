// Stand-in for PickerView's TimePickerView: a platform DatePicker in an AlertDialog, limited to the
// range; OK calls back with the picked day.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener mListener;
    private final Calendar mStartDate;
    private final Calendar mEndDate;
    private Calendar mDate;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar startDate, Calendar endDate) {
        super(context);
        mListener = listener;
        mStartDate = startDate;
        mEndDate = endDate;
    }

    public void setDate(Calendar date) {
        mDate = date;
    }

    @Override
    protected Dialog createDialog() {
        final DatePicker picker = new DatePicker(mContext);
        long time = mDate != null ? mDate.getTimeInMillis() : System.currentTimeMillis();
        if (mStartDate != null) {
            picker.setMinDate(mStartDate.getTimeInMillis());
            time = Math.max(time, mStartDate.getTimeInMillis());
        }
        if (mEndDate != null) {
            picker.setMaxDate(mEndDate.getTimeInMillis());
            time = Math.min(time, mEndDate.getTimeInMillis());
        }
        Calendar initial = Calendar.getInstance();
        initial.setTimeInMillis(time);
        picker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        return new AlertDialog.Builder(mContext)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (mListener != null) {
                            // The DatePicker is passed as the view, unlike PickerView, which
                            // passes the view given to show(View), or null.
                            mListener.onTimeSelect(picked.getTime(), picker);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
