/*
 * Builds a title bar from an inflated layout with left, center and right frame areas, a background
 * container and a bottom divider line. Clicks on the left and right frames go through one shared
 * click handler to a single listener. setOnFunctionalAreaClickListener and both setTitle variants
 * replace that listener. addViewTo places custom views in each area and remembers one view per
 * position, so a later call swaps it out. The remaining methods toggle the visibility, enabled
 * state and background of those areas.
 */
package com.galtafen.uikit.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;

import java.util.HashMap;
import java.util.Map;

public class Title extends LinearLayout {

    private FrameLayout mRight;
    private FrameLayout mCenter;
    private LinearLayout mTitleView;
    private FrameLayout mLeft;
    private OnFunctionalAreaClickListener mListener;
    /**
     * Holds the last custom view added per position key. addViewTo uses it to remove the previous
     * view, and dismissCutomerView uses it to find the view to hide.
     */
    private Map<Integer, View> mCustomerViewMap = new HashMap<Integer, View>();
    public static final int POSTION_LEFT = 0;
    public static final int POSTION_RIGHT = 1;
    public static final int POSTION_CENTER = 2;
    private View mBottomLine;

    public interface OnFunctionalAreaClickListener {
        void onRightClick(View v);

        void onLeftClick(View v);
    }

    public Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this inflates the children into the bar itself, so the lookups below find
        // them.
        inflater.inflate(R.layout.title, this, true);
        mRight = (FrameLayout) findViewById(R.id.right_title_main);
        mLeft = (FrameLayout) findViewById(R.id.left_title_main);
        mCenter = (FrameLayout) findViewById(R.id.center_title_main);
        mTitleView = (LinearLayout) findViewById(R.id.title_bg);
        mBottomLine = (View) findViewById(R.id.title_bottom_line);
        // Both frames share one handler, which tells them apart by identity; the center frame has
        // no click routing.
        mRight.setOnClickListener(mClickListener);
        mLeft.setOnClickListener(mClickListener);
    }

    public void dismissBottomLine() {
        mBottomLine.setVisibility(View.GONE);
    }

    public void showBottomLine() {
        mBottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier custom view at the same position: adding view a and then view b to
     * POSTION_RIGHT leaves only b in the right frame. Views from the layout itself stay, and a
     * position other than the three constants changes nothing.
     */
    public void addViewTo(View v, int postion) {
        View old = mCustomerViewMap.get(postion);
        if (postion == POSTION_LEFT) {
            if (old != null) {
                mLeft.removeView(old);
            }
            mLeft.addView(v);
            mCustomerViewMap.put(POSTION_LEFT, v);
        } else if (postion == POSTION_RIGHT) {
            if (old != null) {
                mRight.removeView(old);
            }
            mRight.addView(v);
            mCustomerViewMap.put(POSTION_RIGHT, v);
        } else if (postion == POSTION_CENTER) {
            if (old != null) {
                mCenter.removeView(old);
            }
            mCenter.addView(v);
            mCustomerViewMap.put(POSTION_CENTER, v);
        }
    }

    /**
     * Hides the view rather than removing it, and the view stays in the map. The position must
     * have a view from addViewTo, or the lookup is null and the call throws.
     */
    public void dismissCutomerView(int position) {
        View v = mCustomerViewMap.get(position);
        v.setVisibility(View.GONE);
    }

    public void setOnFunctionalAreaClickListener(OnFunctionalAreaClickListener listener) {
        mListener = listener;
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener is set.
            if (mListener == null)
                return;
            if (mLeft == v) {
                mListener.onLeftClick(v);
            } else if (mRight == v) {
                mListener.onRightClick(v);
            }
        }
    };

    /**
     * INVISIBLE keeps the right area's space in the layout, while dimissRight uses GONE and frees
     * it.
     */
    public void hideRight() {
        mRight.setVisibility(View.INVISIBLE);
    }

    public void dimissRight() {
        mRight.setVisibility(View.GONE);
    }

    public void showRight() {
        mRight.setVisibility(View.VISIBLE);
    }

    public void hideLeft() {
        mLeft.setVisibility(View.INVISIBLE);
    }

    public void dismissLeft() {
        mLeft.setVisibility(View.GONE);
    }

    public void showLeft() {
        mLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Passes nulls, so this hides both side texts and clears any listener set earlier.
     */
    public void setTitle(String title) {
        setTitle(title, null, null, null);
    }

    public void setTitleWhite(String title) {
        setTitleWhite(title, null, null, null);
    }

    /**
     * Set Title, Right Title And Left Title.
     * 
     * @param title
     * @param right
     * @param left
     * @param listener
     */
    public void setTitle(String title, String right, String left, OnFunctionalAreaClickListener listener) {
        TextView mtitle;
        TextView rightTitle;
        TextView leftTitle;
        mtitle = (TextView) findViewById(R.id.center_text);
        rightTitle = (TextView) findViewById(R.id.right_text);
        leftTitle = (TextView) findViewById(R.id.left_text);
        mtitle.setText(title);
        // Only null hides a side text; an empty string keeps it visible and blank.
        if (right != null) {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(right);
        } else {
            rightTitle.setVisibility(View.GONE);
        }
        if (left != null) {
            leftTitle.setVisibility(View.VISIBLE);
            leftTitle.setText(left);
        } else {
            leftTitle.setVisibility(View.GONE);
        }
        // The listener is replaced even when the argument is null, which stops click callbacks.
        if (listener != null) {
            mListener = listener;
        } else {
            mListener = null;
        }
    }

    /**
     * Set Title, Right Title And Left Title.
     * 
     * @param title
     * @param right
     * @param left
     * @param listener
     */
    public void setTitleWhite(String title, String right, String left, OnFunctionalAreaClickListener listener) {
        TextView mtitle;
        TextView rightTitle;
        TextView leftTitle;
        mtitle = (TextView) findViewById(R.id.center_text);
        rightTitle = (TextView) findViewById(R.id.right_text);
        leftTitle = (TextView) findViewById(R.id.left_text);
        mtitle.setText(title);
        ((TextView) findViewById(R.id.center_text)).setTextColor(0xffffffff);
        if (right != null) {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(right);
            // 0xffffffff is opaque white in ARGB, here and for the center text above. setTitle
            // never resets colors, so the white text stays after a later setTitle call.
            rightTitle.setTextColor(0xffffffff);
        } else {
            rightTitle.setVisibility(View.GONE);
        }
        if (left != null) {
            leftTitle.setVisibility(View.VISIBLE);
            leftTitle.setText(left);
            leftTitle.setTextColor(0xffffffff);
        } else {
            leftTitle.setVisibility(View.GONE);
        }
        if (listener != null) {
            mListener = listener;
        } else {
            mListener = null;
        }
    }

    /**
     * Set Background Color.
     * 
     * @param color
     */
    public void setTitleBackground(int color) {
        // Takes a packed ARGB color value, not a resource id; setTitleBackgroundResource takes
        // ids.
        mTitleView.setBackgroundColor(color);
    }

    /**
     * 设置titlebackground
     */
    public void setTitleBackgroundResource(int redId) {
        mTitleView.setBackgroundResource(redId);
    }

    public void disableRight() {
        // A disabled frame no longer performs clicks, so onRightClick stops firing, while the
        // frame's children keep their own enabled state.
        mRight.setEnabled(false);
    }

    public void enableRight() {
        mRight.setEnabled(true);
    }
}
