/*
 * Extends ListView with a footer that shows load-more and end-of-data hints. On request it also
 * uses a height measure that lays out every row at once, for use inside a scrolling parent. The
 * footer is inflated and added hidden during construction. onDataLoading shows it with a hint and
 * then calls the registered listener, onDataReady hides it, and onNoDataLoaded shows it with an
 * end text without calling the listener. addLoadMoreView swaps in a caller's footer view.
 */
package com.galtafen.uikit.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtafen.uikit.R;

public class LoadMoreListView extends ListView {

    private boolean hasScrollView;
    private View mLoadMoreView;
    private OnDataLoadingListener mListener;
    private TextView mLoadMoreHint;
    private View mEmptyView;

    public void setOnDataLoadingListener(OnDataLoadingListener l) {
        mListener = l;
    }

    public LoadMoreListView(Context context) {
        super(context);
        initView();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreListView);
        hasScrollView = typedArray.getBoolean(R.styleable.LoadMoreListView_has_scroview, false);
        initView();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreListView);
        hasScrollView = typedArray.getBoolean(R.styleable.LoadMoreListView_has_scroview, false);
        initView();
    }

    public void setScollView(boolean scollView) {
        hasScrollView = scollView;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasScrollView) {
            // The top two bits of a measure spec hold the mode, so MAX_VALUE >> 2 is the largest
            // size that fits. With AT_MOST the list measures to the full height of all its rows
            // instead of scrolling itself.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Each call inflates and adds one more footer, so it runs once from each constructor.
     */
    public void initView() {
        mLoadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.load_more_hint, null);
        mLoadMoreHint = (TextView) mLoadMoreView.findViewById(R.id.load_more_text);
        addFooterView(mLoadMoreView);
        // The footer stays hidden until a load begins.
        mLoadMoreView.setVisibility(View.GONE);
    }

    public void onDataReady() {
        mLoadMoreView.setVisibility(View.GONE);
    }

    public void onDataLoading() {
        mLoadMoreView.setVisibility(View.VISIBLE);
        mLoadMoreHint.setText("正在加载更多...");
        if (mListener != null) {
            // Called after the footer is shown, so the listener runs with the hint already
            // visible.
            mListener.loading();
        }
    }

    public void onDataLoading(String hint) {
        mLoadMoreView.setVisibility(View.VISIBLE);
        mLoadMoreHint.setText(hint);
        if (mListener != null) {
            mListener.loading();
        }
    }

    public void onNoDataLoaded() {
        mLoadMoreView.setVisibility(View.VISIBLE);
        mLoadMoreHint.setText("我的陪伴 · 让生活更精彩");
    }

    /**
     * 重新定义loadMoreView
     */
    public void addLoadMoreView(View view) {
        // Removing the current footer first keeps a single footer, and later visibility and
        // background calls act on the new view.
        removeFooterView(mLoadMoreView);
        addFooterView(view);
        mLoadMoreView = view;
    }

    public View getLoadMoreView() {
        return mLoadMoreView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public static interface OnDataLoadingListener {
        void loading();
    }

    public void dimissEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void colorLoadMoreViewByResId(int resId) {
        mLoadMoreView.setBackgroundResource(resId);
    }
}
