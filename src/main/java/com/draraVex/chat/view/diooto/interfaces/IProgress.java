package com.draraVex.chat.view.diooto.interfaces;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Contract for per-position loading feedback: start, progress, finish and failure events,
 * attaching to a FrameLayout, and supplying the loading view.
 */
public interface IProgress {
    void onStart(int position);

    void onProgress(int position, int progress);

    void onFinish(int position);

    void onFailed(int position);

    void attach(int position,final FrameLayout frameLayout);

    /**
     * 获取加载布局
     */
    View getProgressView(int position);
}
