/*
 * Composite input bar that inflates an edit box, a submit button, four function buttons and a
 * panel that hosts fragments in the owning activity. The submit button is enabled only while the
 * text is non-empty. Emoji and gift buttons show the panel, swap in the first or second fragment
 * registered with addBottomFragment and hide the keyboard, while photo and video only clear focus
 * and report a code. Focusing the edit box removes every registered fragment again. The
 * constructor context must be a FragmentActivity, because each fragment method casts it.
 */
package com.galtafen.uikit.bottomedit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galtafen.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class BottomEdit extends LinearLayout implements View.OnClickListener {

    private EditText mEditView;
    private View mEmojiView;
    private View mPhotoView;
    private View mVideoView;
    private View mGiftView;
    private Button mSubmitButton;
    private View mEditLayout;
    private View mBottomView;
    private View mBottomFragment;
    private View mFunctionalBottom;

    private InputMethodManager mInputMethodManager;
    private Context mContext;
    /**
     * Index 0 serves the emoji button and index 1 the gift button; pressing either before its
     * entry exists throws IndexOutOfBoundsException.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Fragment currently placed in the panel by setBottomFragment; it is removed when a different
     * fragment replaces it.
     */
    private Fragment mAddFragment;


    private SubmitButtonClickListener mSubmitButtonClickedListener;

    private FunctionButtonClickListener mFunctionButtonClickedListener;

    public BottomEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mainView = inflater.inflate(R.layout.bottom_edit_view, this, true);
        mEditView = (EditText) mainView.findViewById(R.id.edit_edit);
        mEditLayout = (View) mainView.findViewById(R.id.edit_edit_layout);
        mBottomView = (View) mainView.findViewById(R.id.edit_layout);
        mBottomFragment = (View) mainView.findViewById(R.id.bottom_fragment_layout);
        mEmojiView = (View) mainView.findViewById(R.id.edit_emoji);
        mPhotoView = (View) mainView.findViewById(R.id.edit_image);
        mGiftView = (View) mainView.findViewById(R.id.edit_gift);
        mVideoView = (View) mainView.findViewById(R.id.edit_video);
        mSubmitButton = (Button) mainView.findViewById(R.id.eidt_submit_button);
        mFunctionalBottom = (View) mainView.findViewById(R.id.edit_functional_bottom);
        mEmojiView.setOnClickListener(this);
        mPhotoView.setOnClickListener(this);
        mGiftView.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        // Gaining focus removes every registered panel fragment from the activity; losing focus
        // changes nothing.
        mEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissBottomFragment();
                }
            }
        });
        // Run once so the button starts disabled for an empty field, then again after every edit
        // through the watcher below.
        checkEditEmpty();
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEditEmpty();
            }
        });
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setSubmitButtonClickedListener(SubmitButtonClickListener listener) {
        mSubmitButtonClickedListener = listener;
    }

    public void setFunctionButtonClickListener(FunctionButtonClickListener listener) {
        mFunctionButtonClickedListener = listener;
    }

    private void checkEditEmpty() {
        String editContent = mEditView.getText().toString();
        if (TextUtils.isEmpty(editContent)) {
            mSubmitButton.setEnabled(false);
        } else {
            mSubmitButton.setEnabled(true);
        }
    }

    /**
     * Adds the fragment to detail_fragment_layout the first time and only shows it on later calls.
     * If that transaction throws IllegalStateException, it falls back to a plain show with commit.
     */
    public void setFragment(Fragment fragment) {
        final FragmentActivity activity = (FragmentActivity) mContext;
        try {
            if (!fragment.isAdded()) {
                activity.getSupportFragmentManager().beginTransaction().add(R.id.detail_fragment_layout, fragment).show(fragment).commitAllowingStateLoss();
            } else {
                activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            activity.getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
    }

    /**
     * The height is in pixels, and the cast requires the panel to sit inside a LinearLayout.
     */
    public void setBottomFragmentHeight(int height) {
        LinearLayout.LayoutParams bottomFragmentLayoutParams = (LinearLayout.LayoutParams) mBottomFragment.getLayoutParams();
        bottomFragmentLayoutParams.height = height;
        mBottomFragment.setLayoutParams(bottomFragmentLayoutParams);
        invalidate();
    }

    /**
     * Only records the fragment without attaching it, and returns this for chaining; registration
     * order decides which button uses which fragment.
     */
    public BottomEdit addBottomFragment(Fragment fragment) {
        mFragmentList.add(fragment);
        return BottomEdit.this;
    }

    /**
     * Removes a different previous fragment first, then adds the new one to the panel on first use
     * or just shows it. mAddFragment is updated only when no exception is thrown.
     */
    public void setBottomFragment(Fragment fragment) {
        final FragmentActivity activity = (FragmentActivity) mContext;
        try {
            if (mAddFragment != null && mAddFragment != fragment) {
                activity.getSupportFragmentManager().beginTransaction().remove(mAddFragment).commitAllowingStateLoss();
            }
            if (!fragment.isAdded()) {
                activity.getSupportFragmentManager().beginTransaction().add(R.id.bottom_fragment_layout, fragment).show(fragment).commitAllowingStateLoss();
            } else {
                activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }
            mAddFragment = fragment;
        }catch (IllegalStateException e) {
            activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public EditText getEditText() {
        return mEditView;
    }

    /**
     * Only sets visibility; dismissBottomFragment removes fragments but leaves the panel container
     * visible.
     */
    public void showBottomFragment() {
        mBottomFragment.setVisibility(VISIBLE);
    }

    /**
     * Uses one transaction per registered fragment and does not clear mAddFragment.
     */
    public void dismissBottomFragment() {
        final FragmentActivity activity = (FragmentActivity) mContext;
        for (Fragment fragment : mFragmentList) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Clears focus, removes panel fragments and hides the keyboard, leaving the panel container's
     * visibility unchanged.
     */
    public void dismissAllBottom() {
        mEditView.clearFocus();
        dismissBottomFragment();
        mInputMethodManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
    }

    /**
     * Also hides the row of function buttons, and nothing in this class makes that row visible
     * again.
     */
    public void dimissBottomFunction() {
        dismissAllBottom();
        mFunctionalBottom.setVisibility(GONE);
    }

    /**
     * Hides the edit row and the keyboard; showInput makes the row visible again and asks the
     * input method to show the keyboard for the edit box.
     */
    public void dismissInput() {
        mEditView.clearFocus();
        mBottomView.setVisibility(GONE);
        mInputMethodManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
    }

    public void showInput() {
        mBottomView.setVisibility(VISIBLE);
        mEditView.clearFocus();
        mInputMethodManager.showSoftInput(mEditView, 0);
    }

    public void dimissVideo() {
        mVideoView.setVisibility(GONE);
    }

    /**
     * Dispatches by view identity. Codes sent to the function listener are 1 photo, 2 emoji, 3
     * gift and 4 video, and the listener runs after the panel and keyboard changes.
     */
    @Override
    public void onClick(View v) {
        if (v == mEmojiView) {
            showBottomFragment();
            setBottomFragment(mFragmentList.get(0));
            mEditView.clearFocus();
            mInputMethodManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
            if (mFunctionButtonClickedListener != null) mFunctionButtonClickedListener.onClicked(2);
        } else if (v == mSubmitButton) {
            if (mSubmitButtonClickedListener != null)
                mSubmitButtonClickedListener.onSubmitButtonClicked(mEditView.getText().toString());
        } else if (v == mPhotoView) {
            mEditView.clearFocus();
            if (mFunctionButtonClickedListener != null) mFunctionButtonClickedListener.onClicked(1);
        } else if (v == mGiftView) {
            showBottomFragment();
            setBottomFragment(mFragmentList.get(1));
            mEditView.clearFocus();
            mInputMethodManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
            if (mFunctionButtonClickedListener != null) mFunctionButtonClickedListener.onClicked(3);
        } else if (v == mVideoView) {
            mEditView.clearFocus();
            if (mFunctionButtonClickedListener != null) mFunctionButtonClickedListener.onClicked(4);
        }
    }

    /**
     * Receives the edit text as typed; the field is not cleared here.
     */
    public interface SubmitButtonClickListener {
        void onSubmitButtonClicked(String comment);
    }

    /**
     * button is one of the codes 1 to 4 sent from onClick.
     */
    public interface FunctionButtonClickListener {
        void onClicked(int button);
    }

}
