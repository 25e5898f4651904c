/*
 * Builds an image carousel from views added one at a time. Each add call creates an image view,
 * wires its click to the listener with the view's add-order index, and appends it to mImageViews.
 * manage must run after the images are added. It installs an adapter that serves those same view
 * objects as pages, rebuilds one dot per page in the group, and keeps the white dot on the
 * selected page through a page-change listener.
 */
package com.galtafen.uikit.adboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one image page per added image in the ViewPager, and one dot per page in the
 * group. Images are collected first; manage() then shows everything added so far.
 */
public class AdPagesManager {

    private ViewPager mViewPager;
    private ViewGroup mGroup;
    private Context mContext;
    private List<View> mImageViews = new ArrayList<>();
    private List<View> mDots = new ArrayList<>();
    /**
     * Read at click time, so it can be set before or after images are added.
     */
    private ImageClickListener mListener;

    public interface ImageClickListener {
        void onClick(View view, int position);
    }

    public AdPagesManager(ViewPager viewPager, ViewGroup group, Context context) {
        mViewPager = viewPager;
        mGroup = group;
        mContext = context;
    }

    public void setOnImageClickListener(ImageClickListener listener) {
        mListener = listener;
    }

    public void addImageViewById(int resId) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(resId);
        addImageView(imageView);
    }

    public void addImageViewByUrl(String url) {
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        imageView.setImageURI(url);
        addImageView(imageView);
    }

    private void addImageView(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The index is captured when the view is added, so it equals the view's page position as
        // long as views are only appended.
        final int position = mImageViews.size();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, position);
                }
            }
        });
        mImageViews.add(imageView);
    }

    /**
     * Sets the pages and rebuilds the dots; the first page is shown.
     */
    public void manage() {
        // Every page stays attached, so the pager's children keep the page order.
        mViewPager.setOffscreenPageLimit(Math.max(1, mImageViews.size()));
        mViewPager.setAdapter(new AdPagerAdapter());
        mGroup.removeAllViews();
        mDots.clear();
        int size = dp(6);
        // The size > 1 check means a single image gets no dots, and an empty list gets none
        // either.
        for (int i = 0; i < mImageViews.size() && mImageViews.size() > 1; i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dot.setLayoutParams(params);
            mGroup.addView(dot);
            mDots.add(dot);
        }
        // Clearing first stops listeners from earlier manage calls from piling up on the pager.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        mViewPager.setCurrentItem(0);
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are white at alpha 0x80, about half
            // transparent.
            drawable.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            mDots.get(i).setBackground(drawable);
        }
    }

    private int dp(int value) {
        // Uses the same rounding as UiUtils.dip2px; for example, 6dp at density 3 gives an 18px
        // dot with 9px margins on each side.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class AdPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mImageViews.get(position);
            // A page view can still be attached to an earlier container after manage runs again,
            // and a view can have only one parent, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view object stays in mImageViews, so removing it here only detaches it and
            // instantiateItem can add it back later.
            container.removeView((View) object);
        }
    }
}
