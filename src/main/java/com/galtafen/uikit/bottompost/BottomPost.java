/*
 * A bottom bar view that inflates its own layout with a post button and an add-photo image, and
 * keeps the post area above the soft keyboard. The constructor registers a global-layout listener
 * through controlKeyboardLayout. On each layout pass, that listener compares the window's visible
 * frame with the root view height and sets bottom padding on the post layout. setFragment
 * separately adds or reveals a fragment in the post_fragment_layout container through the hosting
 * activity's support fragment manager, so the view's context must be a FragmentActivity.
 */
package com.galtafen.uikit.bottompost;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtafen.uikit.R;

public class BottomPost extends LinearLayout{

    private Context mContext;
    private Button mPostButton;
    private ImageView mAddPhoto;

    public BottomPost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bottom_post_view, this, true);
        View postLayout = view.findViewById(R.id.post_layout);
        mPostButton = (Button) view.findViewById(R.id.bottom_post_button);
        mAddPhoto = (ImageView) view.findViewById(R.id.bottom_add_photos);
        // The same view is passed as both the padded root and the layout to keep visible, so its
        // own bottom padding is what lifts it above the keyboard.
        controlKeyboardLayout(postLayout,postLayout);
    }

    public void setFragment(Fragment fragment){
        // Throws ClassCastException if the view was inflated with a context that is not a
        // FragmentActivity.
        FragmentActivity activity = (FragmentActivity) mContext;
        try {
            if(!fragment.isAdded()) {
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.post_fragment_layout,fragment)
                        .show(fragment)
                        .commit();
            }else{
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .show(fragment)
                        .commit();
            }
        } catch (IllegalStateException e) {
            // Reached when commit refuses the transaction, as it does after the activity has saved
            // its state; this retry only shows the fragment and accepts that the change may be
            // lost on restore.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
        }

    }

    public  void controlKeyboardLayout(final View root, final View editLayout) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //=1 获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                //=2 获取root在窗体的不可视区域高度(被遮挡的高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //=3 若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    // Example: a 1920 px root view with a visible frame ending at 1100 leaves 820
                    // px hidden, so the keyboard counts as shown; an editLayout whose top is at
                    // 1500 and height is 120 gives (1500 + 120) - 1100 = 520 px of bottom padding.
                    int[] location = new int[2];
                    //获取editLayout在窗体的坐标
                    editLayout.getLocationInWindow(location);
                    //计算root滚动高度，使editLayout在可见区域
                    int srollHeight = (location[1] + editLayout.getHeight()) - rect.bottom;
                    // A zero result leaves the current padding as it is rather than resetting it.
                    if (srollHeight != 0) {
                        root.setPadding(0,0,0,srollHeight);
                    }

                } else {
                    //键盘隐藏
                    root.setPadding(0,0,0,0);
                }
            }
        });
    }
}
