/*
 * Builds an ad banner view by inflating a pager layout and passing its ViewPager and indicator
 * group to an AdPagesManager. Images are added through chained addImageById calls, and convertView
 * calls manage on the manager before returning the inflated root.
 */
package com.galtafen.uikit.adboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galtafen.uikit.R;

public class AdPages {
    private View mConvertView;
    private ViewPager mAdvPager;
    private AdPagesManager mManager;
    private ViewGroup mGroup;

    public AdPages(Context context) {
        mConvertView = View.inflate(context, R.layout.ad_pager_board, null);
        mAdvPager = (ViewPager) mConvertView.findViewById(R.id.ad_pager);
        mGroup = (ViewGroup) mConvertView.findViewById(R.id.view_group);
        mManager = new AdPagesManager(mAdvPager, mGroup, context);
    }

    public AdPages addImageById(int resId) {
        mManager.addImageViewById(resId);
        return this;
    }

    /**
     * manage runs on every call, so calling this more than once repeats that step on the same
     * manager.
     */
    public View convertView() {
        mManager.manage();
        return mConvertView;
    }
}
