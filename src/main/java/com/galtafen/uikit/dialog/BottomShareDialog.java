/*
 * Shows a bottom share panel with seven fixed target views from the share layout. The dialog
 * itself is the click listener for all seven. onClick turns the clicked view into an index by
 * identity comparison and passes the view and index to the OnButtonSelectListener. onCreate docks
 * the window at the bottom, full width, with the share animation.
 */
package com.galtafen.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galtafen.uikit.R;

public class BottomShareDialog extends Dialog implements View.OnClickListener {

	private View mErView, mWeixinView, mPengView, mQQView, mKongView, mWeiboView, mLinkView;
	private Context mContext;

	private OnButtonSelectListener mListener;

	public interface OnButtonSelectListener {
		void onClicked(View view, int position);
	}

	/**
	 * Indices follow the order of the checks: mErView gives 0, mWeixinView 1, and so on through
	 * mLinkView at 6. Clicks from any other view, or with no listener set, do nothing. The dialog
	 * is not dismissed here.
	 */
	@Override
	public void onClick(View v) {
		if (v == mErView) {
			if (mListener != null) {
				mListener.onClicked(v, 0);
			}
		} else if (v == mWeixinView) {
			if (mListener != null) {
				mListener.onClicked(v, 1);
			}
		} else if (v == mPengView) {
			if (mListener != null) {
				mListener.onClicked(v, 2);
			}
		} else if (v == mQQView) {
			if (mListener != null) {
				mListener.onClicked(v, 3);
			}
		} else if (v == mKongView) {
			if (mListener != null) {
				mListener.onClicked(v, 4);
			}
		} else if (v == mWeiboView) {
			if (mListener != null) {
				mListener.onClicked(v, 5);
			}
		} else if (v == mLinkView) {
			if (mListener != null) {
				mListener.onClicked(v, 6);
			}
		}
	}

	/**
	 * Can be set before or after showing, because onClick reads the field at click time.
	 */
	public void setOnButtonSelectListener(OnButtonSelectListener listener) {
		mListener = listener;
	}

	public BottomShareDialog(Context context) {
		super(context);
		mContext = context;
	}

	public BottomShareDialog(Context context, int themeResId) {
		super(context, R.style.SelectiveDialog);
		mContext = context;
	}

	protected BottomShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, R.style.SelectiveDialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		initView();
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setWindowAnimations(R.style.share_animation);
		window.setAttributes(lp);
	}

	/**
	 * Runs inside onCreate after setContentView. All seven ids must exist in dialog_share, or
	 * setOnClickListener is called on null.
	 */
	private void initView() {
		mErView = findViewById(R.id.share_er);
		mWeixinView = findViewById(R.id.share_weixin);
		mPengView = findViewById(R.id.share_peng);
		mQQView = findViewById(R.id.share_qq);
		mKongView = findViewById(R.id.share_kong);
		mWeiboView = findViewById(R.id.share_weibo);
		mLinkView = findViewById(R.id.share_link);

		mErView.setOnClickListener(this);
		mWeixinView.setOnClickListener(this);
		mPengView.setOnClickListener(this);
		mQQView.setOnClickListener(this);
		mKongView.setOnClickListener(this);
		mWeiboView.setOnClickListener(this);
		mLinkView.setOnClickListener(this);
	}
}
