/*
 * Shows a gift picker docked at the bottom of the screen. On creation it sets the coin text from
 * the GiftListBean and hands the bean's gift list to a GiftPagesManager, which works on the pager
 * and the view group. A gift click from the manager only records the chosen DialogGiftBean and
 * enables the give button. Pressing that button passes the recorded bean to the outside
 * OnGiftItemClickedListener, and the coin area forwards a wallet click. setGiftListBean must be
 * called before the dialog is first shown, because initView reads the bean during onCreate.
 */
package com.galtafen.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;

public class BottomGiftDialog extends Dialog {

    private LinearLayout mViewGroup;
    private ViewPager mViewPager;
    private TextView mCaiBiText;
    private Button mSendButton;
    private View mCaiBiLayout;
    private TextView mTvGiveGift;
    private Context mContext;
    private GiftPagesManager mGiftManager;
    private GiftListBean mGiftListBean;
    private OnGiftItemClickedListener mGiftListener;

    /**
     * Last gift picked in the pager. It stays null until the first pick, which is also when the
     * give button becomes enabled.
     */
    private DialogGiftBean mDialogGiftBean;

    public interface OnGiftItemClickedListener {
        void onGiftClicked(DialogGiftBean dialogGiftBean);

        void onWalletClicked();
    }

    public void setOnGiftItemClickedListener(OnGiftItemClickedListener listener) {
        mGiftListener = listener;
    }

    public BottomGiftDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BottomGiftDialog(Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected BottomGiftDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    public void setGiftListBean(GiftListBean listBean) {
        mGiftListBean = listBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift);
        initView();
        // Window settings come after setContentView and initView. The dialog fills the screen
        // width, takes its content height, sits at the bottom and uses the share animation.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.share_animation);
        window.setAttributes(lp);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.gift_pager);
        mViewGroup = (LinearLayout) findViewById(R.id.gift_view_group);
        mCaiBiText = (TextView) findViewById(R.id.gift_shell_number);
        mCaiBiLayout = findViewById(R.id.gift_shell_layout);
        mTvGiveGift = (TextView) findViewById(R.id.tv_give_gift);
        // Disabled at first so nothing can be sent before a gift is picked.
        mTvGiveGift.setEnabled(false);

        mCaiBiText.setText(mGiftListBean.getCoin() + "");
        mGiftManager = new GiftPagesManager(mViewPager, mViewGroup, mContext);

        mGiftManager.addGiftBean(mGiftListBean.getGift_list());
        // manage() runs after addGiftBean has supplied the whole list, and the click listener is
        // attached afterwards.
        mGiftManager.manage();
        mGiftManager.setOnGiftItemClickedListener(new GiftPagesManager.OnGiftItemClickedListener() {
            @Override
            public void onGiftClicked(DialogGiftBean dialogGiftBean) {
                mTvGiveGift.setEnabled(true);
                mDialogGiftBean = dialogGiftBean;
            }
        });

        mCaiBiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGiftListener != null) {
                    mGiftListener.onWalletClicked();
                }
            }
        });

        // Neither this click nor the wallet click dismisses the dialog.
        mTvGiveGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGiftListener != null) {
                    mGiftListener.onGiftClicked(mDialogGiftBean);
                }
            }
        });
    }

    /**
     * Works only after onCreate, since mCaiBiText is assigned in initView.
     */
    public void setCoin(String coin) {
        mCaiBiText.setText(coin);
    }
}
