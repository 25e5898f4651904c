/*
 * The constructor builds both child views with defaults, then readAttributes overrides them from
 * XML, so attributes win over the built-in single-line, clear-icon setup. Button clicks go to
 * whatever listener setRightButtonFunction last stored. The text accessors act on the inner
 * EditText.
 */
package com.galtafen.uikit.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;

/**
 * An input row: an EditText followed by a right-side button whose action the host sets. Reads
 * android:hint, android:inputType and android:maxLength for the EditText and android:src for the
 * button image (a clear icon when absent).
 */
public class CaiEditText extends LinearLayout {

    private EditText mEditText;
    private ImageView mRightButton;
    /**
     * Read at click time, so it can be set or replaced after inflation.
     */
    private OnRightFunctionButtonClickListener mListener;

    public interface OnRightFunctionButtonClickListener {
        void onClick(View v);
    }

    public CaiEditText(Context context) {
        this(context, null);
    }

    public CaiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setSingleLine(true);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 gives the EditText all the space the button leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightButton = new ImageView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mRightButton.setPadding(padding, padding, padding, padding);
        mRightButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing, not even clear the text.
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        int[] names = {android.R.attr.hint, android.R.attr.inputType, android.R.attr.maxLength, android.R.attr.src};
        // obtainStyledAttributes needs the attribute ids in ascending order; sorting moves them,
        // so each index is found again with binarySearch.
        Arrays.sort(names);
        TypedArray a = context.obtainStyledAttributes(attrs, names);
        CharSequence hint = a.getText(Arrays.binarySearch(names, android.R.attr.hint));
        if (hint != null) {
            mEditText.setHint(hint);
        }
        int inputType = a.getInt(Arrays.binarySearch(names, android.R.attr.inputType), InputType.TYPE_NULL);
        // TYPE_NULL doubles as "not given", so an explicit inputType of none keeps the EditText's
        // default.
        if (inputType != InputType.TYPE_NULL) {
            mEditText.setInputType(inputType);
        }
        int maxLength = a.getInt(Arrays.binarySearch(names, android.R.attr.maxLength), -1);
        // A value of 0 is accepted and then blocks all typing; the new filter replaces any filters
        // the EditText already had.
        if (maxLength >= 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        int src = a.getResourceId(Arrays.binarySearch(names, android.R.attr.src), 0);
        if (src != 0) {
            mRightButton.setImageResource(src);
        }
        a.recycle();
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Returns the current content as a String copy of the Editable.
     */
    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
        // Puts the cursor after the last character, so typing continues the new text.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void setRightButtonFunction(OnRightFunctionButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Overrides both the default icon and any android:src image.
     */
    public void setRightButtonImageById(@DrawableRes int resId) {
        mRightButton.setImageResource(resId);
    }
}
