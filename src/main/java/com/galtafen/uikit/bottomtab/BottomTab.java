/*
 * A five-tab bottom navigation bar that switches fragments inside main_fragment_layout of the
 * hosting FragmentActivity. Callers register fragments with addTab in tab order. A tap on a tab
 * layout goes through onClick into change, which hides the fragment at mCurrentPosition, adds or
 * shows the target and notifies the TabClickListener with the new and old positions. It then
 * restyles the two affected tabs and only then records the new position. setNewCount and
 * setSettingsCount drive the two badge counters independently of the tab state.
 */
package com.galtafen.uikit.bottomtab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class BottomTab extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    /**
     * Index of the tab now shown; change reads it as the fragment to hide and the tab to unstyle,
     * and overwrites it only as its last step.
     */
    private int mCurrentPosition;
    /**
     * Set only by taps in onClick after change returns, so a direct call to change from code
     * leaves it unchanged and getTabIndex can then differ from mCurrentPosition.
     */
    private int mTabIndex;
    private FrameLayout mFragmentLayout;
    /**
     * Fragments in tab order: position i is shown for tab i, and tabs past the end of the list
     * change style without switching content.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private View mMainLayout;
    private View mDynamicLayout;
    private final View mRankLayout;
    private View mNewsLayout;
    private View mSettingsLayout;
    private TextView mNewsCountView;
    private TextView mSettingCountView;
    private final ImageView mBottom_tab_main_image;
    private final ImageView mBottom_tab_dynamic_image;
    private final ImageView mBottom_tab_rank_image;
    private final ImageView mBottom_tab_news_image;
    private final ImageView mBottom_tab_settings_image;
    private final TextView mBottom_tab_main_text;
    private final TextView mBottom_tab_dynamic_text;
    private final TextView mBottom_tab_rank_text;
    private final TextView mBottom_tab_news_text;
    private final TextView mBottom_tab_settings_text;
    private boolean isMale;
    /**
     * Optional; when null, change skips the notification.
     */
    private TabClickListener mListener;

    public interface TabClickListener {
        /**
         * Called before the styles change and before the current position is updated, so
         * oldPosition is still the tab being left.
         */
        void onClick(int newPosition,int oldPosition);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_tab_view, this, true);

        //fragment 点击时候改变文字样式图片
        mMainLayout = this.findViewById(R.id.bottom_tab_main_layout);
        mMainLayout.setOnClickListener(this);
        mDynamicLayout = this.findViewById(R.id.bottom_tab_dynamic_layout);
        mDynamicLayout.setOnClickListener(this);
        mRankLayout = this.findViewById(R.id.bottom_tab_rank_layout);
        mRankLayout.setOnClickListener(this);
        mNewsLayout = this.findViewById(R.id.bottom_tab_news_layout);
        mNewsLayout.setOnClickListener(this);
        mSettingsLayout = this.findViewById(R.id.bottom_tab_settings_layout);
        mSettingsLayout.setOnClickListener(this);
        //新消息提示
        mNewsCountView = (TextView) this.findViewById(R.id.bottom_tab_news_count);
        mSettingCountView = (TextView) this.findViewById(R.id.bottom_tab_settings_count);
        //图片
        mBottom_tab_main_image = (ImageView) this.findViewById(R.id.bottom_tab_main_image);
        mBottom_tab_dynamic_image = (ImageView) this.findViewById(R.id.bottom_tab_dynamic_image);
        mBottom_tab_rank_image = (ImageView) this.findViewById(R.id.bottom_tab_rank_image);
        mBottom_tab_news_image = (ImageView) this.findViewById(R.id.bottom_tab_news_image);
        mBottom_tab_settings_image = (ImageView) this.findViewById(R.id.bottom_tab_settings_image);
        //文字
        mBottom_tab_main_text = (TextView) this.findViewById(R.id.bottom_tab_main_text);
        mBottom_tab_dynamic_text = (TextView) this.findViewById(R.id.bottom_tab_dynamic_text);
        mBottom_tab_rank_text = (TextView) this.findViewById(R.id.bottom_tab_rank_text);
        mBottom_tab_news_text = (TextView) this.findViewById(R.id.bottom_tab_news_text);
        mBottom_tab_settings_text = (TextView) this.findViewById(R.id.bottom_tab_settings_text);
        // With no fragments added yet, this skips the fragment switch and calls tabStyleChange(0,
        // 0), which selects the home tab and returns before resetting any tab. If the context is
        // not a FragmentActivity, change returns at once and no tab is highlighted here.
        change(0);
    }


    @Override
    public void onClick(View view) {
        // Identity comparison against the five stored layouts maps a tap to indexes 0 to 4; any
        // other view is ignored.
        if(view == mMainLayout) {
            change(0);
            mTabIndex = 0;
        }else if(view == mDynamicLayout){
            change(1);
            mTabIndex = 1;
        }else if(view == mRankLayout){
            change(2);
            mTabIndex = 2;
        }else if(view == mNewsLayout){
            change(3);
            mTabIndex = 3;
        }else if(view == mSettingsLayout) {
            change(4);
            mTabIndex = 4;
        }
    }

    public Fragment getFragment(int position){
        // Throws IndexOutOfBoundsException for a position outside the registered fragments.
        return mFragmentList.get(position);
    }

    public void setOnTabClickListener(TabClickListener listener){
        this.mListener = listener;
    }

    public void addTab(Fragment fragment){
        // The order of calls fixes the tab index, so the first fragment added belongs to the home
        // tab.
        mFragmentList.add(fragment);
    }

    public void  change(int targetID){
        // Without a FragmentActivity there is no fragment manager to use, so the listener and
        // style updates are skipped as well.
        if(!(mContext instanceof FragmentActivity)){
            return;
        }
        // Only targetID is compared with the list size; mFragmentList.get(mCurrentPosition)
        // expects the current position to be inside the list too.
        if (targetID < mFragmentList.size()){
            Fragment targetFragment = mFragmentList.get(targetID);
            Fragment currentFragment = mFragmentList.get(mCurrentPosition);
            FragmentActivity activity = (FragmentActivity) mContext;
            try {
                // A fragment is added to the container only the first time it is selected; later
                // selections just toggle visibility, so hidden tabs are not recreated.
                if(!targetFragment.isAdded()) {
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .hide(currentFragment)
                            .add(R.id.main_fragment_layout,targetFragment)
                            .show(targetFragment)
                            .commitAllowingStateLoss();
                }else{
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .hide(currentFragment)
                            .show(targetFragment)
                            .commitAllowingStateLoss();
                }
            } catch (IllegalStateException e) {
                // This retry always takes the show path and never adds the fragment, even when the
                // attempt that failed was the add path.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .show(targetFragment)
                        .commitAllowingStateLoss();
            }
        }
        if(mListener != null){
            mListener.onClick(targetID,mCurrentPosition);
        }
        // Styling needs the old position before the next line overwrites it; with the two lines
        // swapped, tabStyleChange would get equal positions, return early and leave the previous
        // tab highlighted.
        tabStyleChange(targetID,mCurrentPosition);
        mCurrentPosition = targetID;
    }

    /**
     * The selected tab gets the selected colour, its icon ending in 2 and a scale animation; the
     * previous tab goes back to the normal colour and its icon ending in 1. Indexes outside 0 to 4
     * match no branch.
     */
    private void tabStyleChange(int targetID, int lastPosition) {
        //tag 主页标签
        if (targetID == 0){
            mBottom_tab_main_text.setTextColor(getResources().getColor(R.color.zhimi_bottom_text_selected));
            mBottom_tab_main_image.setImageResource(R.drawable.ic_home_12);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_button);
            mBottom_tab_main_image.startAnimation(anim);

        }
        //tag 朋友动态
        if(1 == targetID){
            mBottom_tab_dynamic_text.setTextColor(getResources().getColor(R.color.zhimi_bottom_text_selected));
            mBottom_tab_dynamic_image.setImageResource(R.drawable.ic_home_22);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_button);
            mBottom_tab_dynamic_image.startAnimation(anim);


        }else if(2 == targetID){
            mBottom_tab_rank_text.setTextColor(getResources().getColor(R.color.zhimi_bottom_text_selected));
            mBottom_tab_rank_image.setImageResource(R.drawable.ic_home_32);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_button);
            mBottom_tab_rank_image.startAnimation(anim);

        }else if(3 == targetID){
            mBottom_tab_news_text.setTextColor(getResources().getColor(R.color.zhimi_bottom_text_selected));
            mBottom_tab_news_image.setImageResource(R.drawable.ic_home_42);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_button);
            mBottom_tab_news_image.startAnimation(anim);

        }else if(4 == targetID){
            mBottom_tab_settings_text.setTextColor(getResources().getColor(R.color.zhimi_bottom_text_selected));
            mBottom_tab_settings_image.setImageResource(R.drawable.ic_home_52);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_button);
            mBottom_tab_settings_image.startAnimation(anim);

        }


        // Re-selecting the current tab replays the animation but must not reset the tab it has
        // just styled.
        if(targetID == lastPosition)return;

        if(lastPosition == 0){
            mBottom_tab_main_text.setTextColor(getResources().getColor(R.color.zhimi_bottom_text));
            mBottom_tab_main_image.setImageResource(R.drawable.ic_home_11);
        }else if(1 == lastPosition){
            mBottom_tab_dynamic_text.setTextColor(getResources().getColor(R.color.zhimi_bottom_text));
            mBottom_tab_dynamic_image.setImageResource(R.drawable.ic_home_21);
        }else if(2 == lastPosition){
            mBottom_tab_rank_text.setTextColor(getResources().getColor(R.color.zhimi_bottom_text));
            mBottom_tab_rank_image.setImageResource(R.drawable.ic_home_31);
        }else if(3 == lastPosition){
            mBottom_tab_news_text.setTextColor(getResources().getColor(R.color.zhimi_bottom_text));
            mBottom_tab_news_image.setImageResource(R.drawable.ic_home_41);
        }else if(4 == lastPosition){
            mBottom_tab_settings_text.setTextColor(getResources().getColor(R.color.zhimi_bottom_text));
            mBottom_tab_settings_image.setImageResource(R.drawable.ic_home_51);
        }
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    public void setNewCount(int num){
        // Zero hides the badge; any other value, negatives included, is shown as its decimal text.
        if(num == 0){
            mNewsCountView.setVisibility(GONE);
        }else{
            mNewsCountView.setText(num + "");
            mNewsCountView.setVisibility(VISIBLE);
        }
    }

    public void setSettingsCount(int num){
        // Same rule as setNewCount, applied to the settings badge.
        if(num == 0){
            mSettingCountView.setVisibility(GONE);
        }else{
            mSettingCountView.setText(num + "");
            mSettingCountView.setVisibility(VISIBLE);
        }
    }
}
