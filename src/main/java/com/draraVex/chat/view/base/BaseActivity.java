/*
 * Every screen's frame: base_activity supplies a title bar, a SwipeRefreshLayout and a content
 * FrameLayout. The setContentView overrides put each subclass's layout into that frame. One shared
 * click listener serves the title bar. Its left area calls finishActivity, and its right area
 * forwards to whatever mRightClickListener the last title setter stored. Every title setter except
 * setRightCustomTextTitle clears that action. onResume and onPause report page start and stop to
 * AnalyticsManager, under the class's simple name.
 */
package com.draraVex.chat.view.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draraVex.chat.R;
import com.galtafen.analytics.AnalyticsManager;
import com.galtafen.uikit.title.Title;

/**
 * Base of every screen: a title bar on top and the screen's own layout below it.
 * <p>
 * The title bar exists right after super.onCreate, so its setters may be called before
 * setContentView. Its left area calls finishActivity(). The SwipeRefreshLayout around the content
 * is the request spinner of HttpWithUiTask (getRefresh); it stays disabled while idle.
 */
public class BaseActivity extends AppCompatActivity {

    protected Title mTitle;
    private SwipeRefreshLayout mRefresh;
    private FrameLayout mContentLayout;
    /**
     * Right-area action for the current title. It is null, and the right area does nothing, after
     * every title setter except setRightCustomTextTitle.
     */
    private View.OnClickListener mRightClickListener;

    private final Title.OnFunctionalAreaClickListener mTitleClickListener = new Title.OnFunctionalAreaClickListener() {
        @Override
        public void onRightClick(View v) {
            if (mRightClickListener != null) {
                mRightClickListener.onClick(v);
            }
        }

        @Override
        public void onLeftClick(View v) {
            finishActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super call is needed because this class's own setContentView puts layouts into
        // mContentLayout, which does not exist yet.
        super.setContentView(R.layout.base_activity);
        mTitle = (Title) findViewById(R.id.base_title);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.base_refresh);
        mContentLayout = (FrameLayout) findViewById(R.id.base_content);
        // With the layout disabled, the user cannot start a refresh by pulling.
        mRefresh.setEnabled(false);
        setDefaultTitle();
        // isStatusBarWhite is called here, inside super.onCreate. A subclass override therefore
        // runs before the rest of the subclass's onCreate and cannot rely on fields set there.
        initStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens are named by their simple class name, so two classes with the same simple name
        // count as one page.
        AnalyticsManager.getInstance(getApplicationContext()).onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance(getApplicationContext()).onPageStop(getClass().getSimpleName());
    }

    /**
     * The layout goes below the title bar; findViewById finds its views as usual.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes a second call replace the content instead of stacking it. Inflating
        // with attachToRoot true gives the layout FrameLayout params.
        mContentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, params);
    }

    /**
     * true gives a white status bar with dark icons; false keeps the theme's.
     */
    protected boolean isStatusBarWhite() {
        return false;
    }

    private void initStatusBar() {
        if (isStatusBarWhite() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * What the title bar's back area does. Defaults to finish().
     */
    public void finishActivity() {
        finish();
    }

    public SwipeRefreshLayout getRefresh() {
        return mRefresh;
    }

    public Title getCustomTitle() {
        return mTitle;
    }

    public void hideTitleBar() {
        mTitle.setVisibility(View.GONE);
    }

    /**
     * Back arrow on the left, no right text, no bottom line, white background; keeps the text.
     */
    public void setDefaultTitle() {
        // The right area is shown but has no action, since the shared listener finds
        // mRightClickListener null.
        mRightClickListener = null;
        mTitle.showLeft();
        mTitle.showRight();
        // The left image is made visible again in case an earlier title setup hid it.
        mTitle.findViewById(R.id.left_image).setVisibility(View.VISIBLE);
        // Sets the title text to what the center text view already shows.
        mTitle.setTitle(getCenterText());
        mTitle.setTitleBackground(Color.WHITE);
        mTitle.dismissBottomLine();
        mTitle.setOnFunctionalAreaClickListener(mTitleClickListener);
    }

    public void setTitleName(String title) {
        mRightClickListener = null;
        mTitle.setTitle(title);
        mTitle.setOnFunctionalAreaClickListener(mTitleClickListener);
    }

    /**
     * Title with a clickable text on the right.
     */
    public void setRightCustomTextTitle(String title, String rightText, View.OnClickListener listener) {
        // The shared listener goes to the title bar, and the caller's listener is stored so the
        // shared listener can forward right clicks to it.
        mTitle.setTitle(title, rightText, null, mTitleClickListener);
        mTitle.showRight();
        mRightClickListener = listener;
    }

    /**
     * White title text, for dark title backgrounds.
     */
    public void setTitleWhite(String title) {
        mRightClickListener = null;
        mTitle.setTitleWhite(title);
        mTitle.setOnFunctionalAreaClickListener(mTitleClickListener);
    }

    /**
     * @param colorResId a color resource id
     */
    public void setTitleBgColor(int colorResId) {
        // The argument is resolved as a color resource, so a raw color int passed here would be
        // looked up as an id.
        mTitle.setTitleBackground(ContextCompat.getColor(this, colorResId));
    }

    public void showTitleBottomLine() {
        mTitle.showBottomLine();
    }

    private String getCenterText() {
        // A null text is turned into an empty string, so setTitle never receives null from here.
        CharSequence text = ((android.widget.TextView) mTitle.findViewById(R.id.center_text)).getText();
        return text == null ? "" : text.toString();
    }
}
