/*
 * Runs the call screen's bottom input bar around a VideoFragment, with an EmotionFragment as the
 * panel under the text field. A layout listener keeps that panel's height equal to the measured
 * soft-keyboard height. Emoji picks go into the field through submitEmoji, and sent text goes to
 * VideoFragment.submitMessage. BaseApplication is flagged as in a video call from onCreate until
 * onDestroy. The back key is always consumed and is routed by the fragment's started and hang-up
 * state.
 */
package com.draraVex.chat.view.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import com.galtafen.uikit.bottomedit.BottomEdit;
import com.galtafen.uikit.emoji.utils.MoonUtil;
import com.draraVex.chat.R;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.news.fragment.EmotionFragment;

/**
 * 通话界面。只管底部的编辑框
 * The type Video activity.
 */

public class VideoActivity extends BaseActivity {
    private VideoFragment mVideoFragment;
    private BottomEdit mBottomEdit;
    private EmotionFragment mEmotionFragment;
    /**
     * Last panel height applied; starts at -1 so the first layout pass normally sets a height.
     */
    private int mKeyboardHeight = -1;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_video);
        hideTitleBar();
        initView();
        BaseApplication.getInstance().setVideo(true);
    }

    private void initView() {
        mBottomEdit = (BottomEdit) findViewById(R.id.video_bottom_edit);
        mVideoFragment = new VideoFragment();
        mEmotionFragment = new EmotionFragment();
        mEmotionFragment.setListener(new EmotionFragment.EmojiSelectListener() {
            @Override
            public void onSelected(String key) {
                submitEmoji(key);
            }
        });
        mBottomEdit.setFragment(mVideoFragment);
        mBottomEdit.addBottomFragment(mEmotionFragment);
        mBottomEdit.getEditText().setEms(200);
        mBottomEdit.dimissBottomFunction();
        mBottomEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // Keyboard height is the screen height minus the bottom of the visible frame.
                // Example: a 1920-pixel screen with the visible frame ending at 1200 gives 720
                // pixels for the panel.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                //计算出键盘的高度
                int heightDifference = screenHeight - r.bottom;
                // 设置一个高度给键盘区域; only on a change, since setting it lays out again
                if (heightDifference != mKeyboardHeight) {
                    mKeyboardHeight = heightDifference;
                    mBottomEdit.setBottomFragmentHeight(heightDifference);
                }
            }
        });
        mBottomEdit.setSubmitButtonClickedListener(new BottomEdit.SubmitButtonClickListener() {
            @Override
            public void onSubmitButtonClicked(String message) {
                // The message argument is ignored and the text is read from the field instead.
                // Empty text sends nothing, and the field is cleared only after a send.
                if(!TextUtils.isEmpty(mBottomEdit.getEditText().getText().toString())) {
                    mVideoFragment.submitMessage(mBottomEdit.getEditText().getText().toString());
                    mBottomEdit.getEditText().setText("");
                }
            }
        });
        mBottomEdit.getEditText().addTextChangedListener(new TextWatcher() {
            // Keeps the span of the latest edit between onTextChanged and afterTextChanged, which
            // the platform calls in that order, so replaceEmoticons handles only the inserted
            // characters. Example: pasting 3 characters at index 5 gives start 5 and count 3.
            private int start, count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(VideoActivity.this, s, start, count);
            }
        });
        // Starts with the keyboard hidden.
        mBottomEdit.dismissInput();
    }

    /**
     * Show input.
     */
    public void showInput(){
        mBottomEdit.showInput();
    }

    /**
     * Dismiss input.
     */
    public void dismissInput(){
        mBottomEdit.dismissInput();
    }

    /**
     * Submit emoji.
     *
     * @param key the key
     */
    public void submitEmoji(String key) {
        Editable editable = mBottomEdit.getEditText().getText();
        // The delete key dispatches a real KEYCODE_DEL down event, so the field removes text the
        // same way a keyboard backspace would.
        if (key.equals("/DEL")) {
            mBottomEdit.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = mBottomEdit.getEditText().getSelectionStart();
            int end = mBottomEdit.getEditText().getSelectionEnd();
            // Selection positions can be -1 when the field has no cursor; clamping them to 0 puts
            // the emoji at the start. With a selection of 2..4, the two selected characters are
            // replaced by the key.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            editable.replace(start, end, key);
        }
    }

    /**
     * Handles the back key depending on the call state.
     *
     * @param keyCode the key code
     * @param event   the event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // During a call, back asks the fragment to show its leave message; after a hang-up it
            // just finishes; before the call starts it calls refuseMessage. Each branch returns
            // true, so the default back handling never runs for this key.
            if(mVideoFragment.isStarted()&&!mVideoFragment.isHangup()){
                mVideoFragment.showLeaveMessage();
            } else if (mVideoFragment.isStarted()&&mVideoFragment.isHangup()) {
                finish();
            }else{
                mVideoFragment.refuseMessage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate.
        BaseApplication.getInstance().setVideo(false);
    }
}
