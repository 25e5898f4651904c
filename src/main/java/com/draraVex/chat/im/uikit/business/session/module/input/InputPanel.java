/*
 * Builds the chat input bar from views in an already inflated layout, wires its buttons and text
 * box, and hands finished text messages to the container's proxy. Send and emoji are handled here;
 * image, camera, gift and video taps go to the OnClickImage listener, if one is set. The emoji
 * panel and the soft keyboard are kept apart: opening one hides the other, and each opening tells
 * the proxy through onInputPanelExpand. bindActions numbers the actions by list position, and
 * onActivityResult uses that number to route results back.
 */
package com.draraVex.chat.im.uikit.business.session.module.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galtafen.uikit.emoji.IEmoticonSelectedListener;
import com.galtafen.uikit.emoji.utils.MoonUtil;
import com.galtafen.uikit.emoji.view.EmoticonPickerView;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.api.model.session.SessionCustomization;
import com.draraVex.chat.im.uikit.business.ait.AitTextChangeListener;
import com.draraVex.chat.im.uikit.business.session.actions.BaseAction;
import com.draraVex.chat.im.uikit.business.session.module.Container;

import java.util.List;

/**
 * The input bar of a chat: text box with emoji picker and send button, and the image, camera,
 * gift and video-call buttons, whose taps go to OnClickImage. The actions get their activity
 * results routed back through onActivityResult.
 */
public class InputPanel implements AitTextChangeListener {

    public interface OnClickImage {
        void onClickImage();

        void onClickCamera();

        void onClickGift();

        void onClickVideo();

        void onEmptyText();
    }

    private Container container;
    private final View view;
    private final List<BaseAction> actions;
    private final Activity activity;
    private SessionCustomization customization;
    private OnClickImage onClickImage;

    private View inputBar;
    private EditText messageEditText;
    private View emojiButton;
    private View sendButton;
    private View imageButton;
    private View cameraButton;
    private View giftButton;
    private View videoButton;
    private View emojiPanel;
    private EmoticonPickerView emoticonPickerView;

    /**
     * hideEditBar: the session takes no input (system notice accounts), so the whole bar is hidden.
     * hideGiftAndVideo: the gift and video-call buttons are hidden (customer service).
     */
    public InputPanel(Container container, View view, List<BaseAction> actions, boolean hideEditBar,
                      boolean hideGiftAndVideo, Activity activity) {
        this.container = container;
        this.view = view;
        this.actions = actions;
        this.activity = activity;
        // Views are looked up before the actions are bound and before the visibility calls below,
        // which need the fields that initViews fills.
        initViews();
        bindActions();
        inputBar.setVisibility(hideEditBar ? View.GONE : View.VISIBLE);
        giftButton.setVisibility(hideGiftAndVideo ? View.GONE : View.VISIBLE);
        videoButton.setVisibility(hideGiftAndVideo ? View.GONE : View.VISIBLE);
    }

    private void initViews() {
        inputBar = view.findViewById(R.id.im_input_bar);
        messageEditText = view.findViewById(R.id.im_input_edit);
        emojiButton = view.findViewById(R.id.im_input_emoji);
        sendButton = view.findViewById(R.id.im_input_send);
        imageButton = view.findViewById(R.id.im_input_image);
        cameraButton = view.findViewById(R.id.im_input_camera);
        giftButton = view.findViewById(R.id.im_input_gift);
        videoButton = view.findViewById(R.id.im_input_video);
        emojiPanel = view.findViewById(R.id.im_input_emoji_panel);
        emoticonPickerView = view.findViewById(R.id.im_input_emoji_picker);

        sendButton.setOnClickListener(clickListener);
        emojiButton.setOnClickListener(clickListener);
        imageButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        giftButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);

        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box closes the emoji panel so the keyboard can take its place.
                // Returning false leaves the touch to the EditText, so it still takes focus and
                // places the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideEmojiPanel();
                    container.proxy.onInputPanelExpand();
                }
                return false;
            }
        });
        messageEditText.addTextChangedListener(new TextWatcher() {
            // start and count carry the changed range from onTextChanged to afterTextChanged, so
            // emoticon codes are replaced only in the text just typed or pasted.
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(activity, s, start, count);
            }
        });
        emoticonPickerView.show(new IEmoticonSelectedListener() {
            @Override
            public void onEmojiSelected(String key) {
                Editable editable = messageEditText.getText();
                // The picker's delete key sends a real delete key press, so the box removes the
                // character before the cursor, or the selection, just as the keyboard would.
                if (EmoticonPickerView.DELETE_KEY.equals(key)) {
                    messageEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    return;
                }
                // Selection ends can be -1 when there is no cursor, so both are clamped to 0. min
                // and max put them in order: a selection dragged from 5 back to 2 is replaced as
                // 2..5.
                int start = Math.max(messageEditText.getSelectionStart(), 0);
                int end = Math.max(messageEditText.getSelectionEnd(), 0);
                editable.replace(Math.min(start, end), Math.max(start, end), key);
            }

            @Override
            public void onStickerSelected(String categoryName, String stickerName) {
            }
        });
    }

    /**
     * Each action learns the chat and its position, which tags its request codes.
     */
    private void bindActions() {
        // Indexes follow list order, so reordering the actions changes the request codes they
        // produce. onActivityResult relies on these same positions.
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == sendButton) {
                onSendButtonClick();
            } else if (v == emojiButton) {
                toggleEmojiPanel();
            } else if (onClickImage == null) {
                return;
            } else if (v == imageButton) {
                onClickImage.onClickImage();
            } else if (v == cameraButton) {
                onClickImage.onClickCamera();
            } else if (v == giftButton) {
                onClickImage.onClickGift();
            } else if (v == videoButton) {
                onClickImage.onClickVideo();
            }
        }
    };

    private void onSendButtonClick() {
        String text = messageEditText.getText().toString();
        // Text made only of whitespace is not sent; the listener is told instead. Text that passes
        // this check is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            if (onClickImage != null) {
                onClickImage.onEmptyText();
            }
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        // The box is cleared only when the proxy accepts the message, so a refused send keeps the
        // typed text.
        if (container.proxy.sendMessage(message)) {
            messageEditText.setText("");
        }
    }

    private void toggleEmojiPanel() {
        // Closing the panel brings the keyboard back with focus on the box. Opening it hides the
        // keyboard first, so the two never show together.
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
            messageEditText.requestFocus();
            showInputMethod();
        } else {
            hideInputMethod();
            emojiPanel.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    private void hideEmojiPanel() {
        emojiPanel.setVisibility(View.GONE);
    }

    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(messageEditText, 0);
        }
        // The proxy hears of the expansion whether or not an input method manager was found.
        container.proxy.onInputPanelExpand();
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    /**
     * Rebinding gives every action the new container, so later requests and sends use the new
     * session.
     */
    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        bindActions();
    }

    public void setOnClickImage(OnClickImage onClickImage) {
        this.onClickImage = onClickImage;
    }

    /**
     * Robots take text only, so the image and camera buttons are hidden while chatting with one.
     */
    public void switchRobotMode(boolean isRobot) {
        int visibility = isRobot ? View.GONE : View.VISIBLE;
        imageButton.setVisibility(visibility);
        cameraButton.setVisibility(visibility);
    }

    public void addAitTextWatcher(TextWatcher watcher) {
        messageEditText.addTextChangedListener(watcher);
    }

    /**
     * Closes the emoji panel and the keyboard; true if the emoji panel was open.
     */
    public boolean collapse(boolean immediately) {
        // Only the emoji panel counts toward the result. With only the keyboard open, the keyboard
        // is hidden and the method returns false.
        boolean collapsed = emojiPanel.getVisibility() == View.VISIBLE;
        hideEmojiPanel();
        hideInputMethod();
        return collapsed;
    }

    /**
     * The panel has no voice input, so it never records.
     */
    public boolean isRecording() {
        return false;
    }

    /**
     * Returns -1 when the box has no selection, as EditText does.
     */
    public int getEditSelectionStart() {
        return messageEditText.getSelectionStart();
    }

    @Override
    public void onTextAdd(String content, int start, int length) {
        Editable editable = messageEditText.getText();
        // start is clamped into the text, and the cursor then moves by length from there. For
        // example, start 3 and length 5 put the cursor at 8, capped at the end of the text. The
        // cursor follows length, not the length of content.
        int position = Math.max(0, Math.min(start, editable.length()));
        editable.insert(position, content);
        messageEditText.setSelection(Math.min(position + length, editable.length()));
    }

    /**
     * Routes the result to the action whose request it was (see BaseAction.makeRequestCode).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The upper bits carry the action's position plus one, and the low byte carries the
        // action's own code. For example, 515 (0x203) gives 515 >> 8 = 2, so index 1, and 515 &
        // 0xff = 3. Codes below 256 give index -1 and are ignored, as are indexes past the end of
        // the list.
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= actions.size()) {
            return;
        }
        actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
    }

    public void onPause() {
        // The keyboard is hidden so it is not left open while the screen is paused.
        hideInputMethod();
    }

    public void onDestroy() {
        hideEmojiPanel();
    }
}
