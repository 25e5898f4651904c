/*
 * Shows a bottom panel with a video icon, a tag text and a cancel icon. Clicks on the two icons go
 * to an OnButtonClickedListener through the dialog's own onClick. enableVideo and disableVideo
 * switch the icon, tag text and tag colour between two states. Both need onCreate to have run,
 * because the views are looked up in initView.
 */
package com.galtafen.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.uikit.R;

import java.io.Serializable;

public class BottomVideoDialog extends Dialog implements View.OnClickListener, Serializable {

	private ImageView mVideoView;
	private ImageView mCancelButton;
	private TextView mVideoTag;
	private Context mContext;

	private OnButtonClickedListener mListener;

	public interface OnButtonClickedListener {
		void onVideoClicked(View view);

		void onCancelClicked(View view);
	}

	/**
	 * Matches the view by identity. With no listener set, clicks are dropped, and the dialog never
	 * dismisses itself here.
	 */
	@Override
	public void onClick(View v) {
		if (mVideoView == v) {
			if (mListener != null) {
				mListener.onVideoClicked(v);
			}
		} else if (mCancelButton == v) {
			if (mListener != null) {
				mListener.onCancelClicked(v);
			}
		}
	}

	public void setOnButtonClickedListener(OnButtonClickedListener listener) {
		mListener = listener;
	}

	public BottomVideoDialog(Context context) {
		super(context);
		mContext = context;
	}

	public BottomVideoDialog(Context context, int themeResId) {
		super(context, R.style.SelectiveDialog);
		mContext = context;
	}

	protected BottomVideoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, R.style.SelectiveDialog);
		mContext = context;
	}

	/**
	 * Unlike the other bottom dialogs in this package, no window animation is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bottom_video);
		initView();
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	private void initView() {
		mVideoView = (ImageView) findViewById(R.id.bottom_video_logo);
		mVideoTag = (TextView) findViewById(R.id.bottom_video_text);
		mCancelButton = (ImageView) findViewById(R.id.bottom_video_cancel);

		mVideoView.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	/**
	 * Active look: the second live icon, one fixed tag string and a fixed hex text colour.
	 */
	public void enableVideo() {
		mVideoView.setImageResource(R.drawable.ic_home_live2);
		mVideoTag.setText("关闭接单");
		mVideoTag.setTextColor(Color.parseColor("#FF3352"));
	}

	/**
	 * Idle look: the first live icon, the other tag string and the bottomTabTextColor resource
	 * colour.
	 */
	public void disableVideo() {
		mVideoView.setImageResource(R.drawable.ic_home_live1);
		mVideoTag.setText("开始接单");
		mVideoTag.setTextColor(mContext.getResources().getColor(R.color.bottomTabTextColor));
	}
}
