/*
 * Shows an emoticon picker and passes each emoji key the user taps to a listener set from outside,
 * while sticker picks do nothing. The tap callback reads mListener when the tap happens, so
 * setListener may be called before or after the view is created.
 */
package com.draraVex.chat.view.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtafen.uikit.emoji.IEmoticonSelectedListener;
import com.galtafen.uikit.emoji.view.EmoticonPickerView;
import com.draraVex.chat.R;

public class EmotionFragment extends Fragment {

    private EmoticonPickerView mEmoticonPickerView;

    /**
     * May stay null, in which case emoji taps are simply dropped.
     */
    private EmojiSelectListener mListener;

    public void setListener(EmojiSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEmoticonPickerView = view.findViewById(R.id.emoji_view);
        mEmoticonPickerView.show(new IEmoticonSelectedListener() {

            @Override
            public void onEmojiSelected(String key) {
                // The null check lets the picker work with no listener attached.
                if (mListener != null) {
                    mListener.onSelected(key);
                }
            }

            // Sticker selections are received but ignored, so only emoji keys reach
            // EmojiSelectListener.
            @Override
            public void onStickerSelected(String categoryName, String stickerName) {

            }
        });
    }
    /**
     * 表情选择时的监听
     */
    public interface EmojiSelectListener{
        void onSelected(String s);
    }
}
