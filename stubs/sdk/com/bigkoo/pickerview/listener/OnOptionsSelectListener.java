// Stand-in for PickerView's OnOptionsSelectListener: told the index confirmed in the options picker
// (options2 and options3 are always 0: only one level is offered).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
