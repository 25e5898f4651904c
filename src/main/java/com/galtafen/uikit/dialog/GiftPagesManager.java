/*
 * addGiftBean adds gifts, but they appear only after manage. manage slices the list into pages,
 * each a RecyclerView grid with its own GiftRecycleAdapter, and installs a pager adapter over
 * those views. It also rebuilds the dots. The shared mAdapters list lets a click on one page clear
 * the selection on the others, and a page-change listener keeps the lit dot in step with the
 * pager.
 */
package com.galtafen.uikit.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of gifts, 8 to a page in a 4-column grid, with one dot per page. A single gift is selected
 * across all pages; each pick is reported to the listener.
 */
public class GiftPagesManager {

    private static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;

    private ViewPager mViewPager;
    private LinearLayout mDotGroup;
    private Context mContext;
    /**
     * Accumulates across addGiftBean calls; nothing here removes entries, so manage always pages
     * the full list.
     */
    private List<DialogGiftBean> mGiftList = new ArrayList<>();
    private List<GiftRecycleAdapter> mAdapters = new ArrayList<>();
    private List<View> mPages = new ArrayList<>();
    private List<View> mDots = new ArrayList<>();
    private OnGiftItemClickedListener mListener;

    public interface OnGiftItemClickedListener {
        void onGiftClicked(DialogGiftBean dialogGiftBean);
    }

    public GiftPagesManager(ViewPager viewPager, LinearLayout dotGroup, Context context) {
        mViewPager = viewPager;
        mDotGroup = dotGroup;
        mContext = context;
    }

    public void setOnGiftItemClickedListener(OnGiftItemClickedListener listener) {
        mListener = listener;
    }

    /**
     * Only appends, and null is ignored; call manage again afterwards to rebuild the pages.
     */
    public void addGiftBean(List<DialogGiftBean> gifts) {
        if (gifts != null) {
            mGiftList.addAll(gifts);
        }
    }

    public void manage() {
        mPages.clear();
        mAdapters.clear();
        for (int start = 0; start < mGiftList.size(); start += PAGE_SIZE) {
            // Copied out of subList so each page keeps its own list; e.g. 19 gifts give pages 0-7,
            // 8-15 and 16-18.
            final List<DialogGiftBean> pageGifts = new ArrayList<>(mGiftList.subList(start, Math.min(start + PAGE_SIZE, mGiftList.size())));
            final GiftRecycleAdapter adapter = new GiftRecycleAdapter(mContext);
            adapter.setGiftList(pageGifts);
            adapter.setOnGiftClickListener(new GiftRecycleAdapter.OnGiftClickListener() {
                @Override
                public void onClicked(int position) {
                    // position is an index within this page, so pageGifts, not mGiftList, resolves
                    // the gift.
                    select(adapter, position);
                    if (mListener != null) {
                        mListener.onGiftClicked(pageGifts.get(position));
                    }
                }
            });
            RecyclerView page = new RecyclerView(mContext);
            page.setLayoutManager(new GridLayoutManager(mContext, COLUMNS));
            page.setAdapter(adapter);
            mAdapters.add(adapter);
            mPages.add(page);
        }
        mViewPager.setAdapter(new GiftPagerAdapter());
        buildDots();
        // Removes every page-change listener on the pager, including any added by other code, so
        // repeated manage calls do not stack dot listeners.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // Lights the first dot at once rather than waiting for a page change.
        selectDot(0);
    }

    private void select(GiftRecycleAdapter selected, int position) {
        for (GiftRecycleAdapter adapter : mAdapters) {
            // The -1 on the other pages clears their mark, and every adapter is refreshed, not
            // only the two that changed.
            adapter.setSelect(adapter == selected ? position : -1);
            adapter.notifyDataSetChanged();
        }
    }

    private void buildDots() {
        mDotGroup.removeAllViews();
        mDots.clear();
        // With one page or none there are no dots, and selectDot then has nothing to colour.
        if (mPages.size() < 2) {
            return;
        }
        // 6 dp rounded to pixels, e.g. 18 px at density 3, with half of that as the margin on each
        // side.
        int size = (int) (6 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < mPages.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mDotGroup.addView(dot, params);
            mDots.add(dot);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? Color.WHITE : Color.GRAY);
            mDots.get(i).setBackground(drawable);
        }
    }

    private class GiftPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are built in manage and kept in mPages. destroyItem only detaches a view, so the
         * same view is added back when its page returns.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mPages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
