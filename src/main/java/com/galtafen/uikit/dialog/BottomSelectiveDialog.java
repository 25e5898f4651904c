/*
 * Shows a bottom sheet of text buttons supplied by the caller. addSelectButton builds each
 * TextView with its click handler and stores it in mButtonList. onCreate later adds the buttons in
 * order to the selector layout, each followed by a thin divider. A tap reports the button's index
 * to that button's own listener and then dismisses the sheet, while the cancel view only
 * dismisses. Buttons must be added before the dialog is first shown, since onCreate reads the
 * list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;
import com.galtafen.uikit.emoji.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectiveDialog extends Dialog {

	private LinearLayout mSelectiveLayout;
	private TextView mCancelButton;
	private List<TextView> mButtonList = new ArrayList<>();
	private Context mContext;

	private List<OnButtonSelectListener> mListenerList = new ArrayList<>();

	public interface OnButtonSelectListener {
		void onClicked(View view, int position);
	}

	public BottomSelectiveDialog(Context context) {
		super(context);
		mContext = context;
	}

	public BottomSelectiveDialog(Context context, int themeResId) {
		super(context, R.style.SelectiveDialog);
		mContext = context;
	}

	protected BottomSelectiveDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, R.style.SelectiveDialog);
		mContext = context;
	}

	/**
	 * Each row is full width, with a height from ScreenUtil.dip2px(48) and 17sp centred text on
	 * white.
	 */
	public void addSelectButton(String name, final OnButtonSelectListener selectListener) {

		TextView selectButton = new TextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(48));
		selectButton.setLayoutParams(params);
		selectButton.setText(name);
		selectButton.setTextSize(17);
		selectButton.setTextColor(mContext.getResources().getColor(R.color.editTextColor));
		selectButton.setGravity(Gravity.CENTER);
		selectButton.setBackgroundColor(Color.WHITE);

		// The index is the list size before this add, so the first button reports 0 and the third
		// reports 2. It is fixed here and is not renumbered if the list is later cleared.
		final int count = mButtonList.size();
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectListener != null) {
					selectListener.onClicked(view, count);
				}
				// Dismisses even when no listener was given, so every button closes the sheet.
				dismiss();
			}
		});

		mButtonList.add(selectButton);
	}

	/**
	 * Empties the list that onCreate reads; views already placed in the layout stay.
	 */
	public void cleanButtons() {
		mButtonList.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selector);
		initView();

		for (TextView view : mButtonList) {
			mSelectiveLayout.addView(view);

			View viewline = new View(mContext);
			// The divider is 2 pixels high and full width. One follows every button, including the
			// last.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
			viewline.setBackgroundResource(R.color.bottomCuttingLine);
			viewline.setLayoutParams(params);
			mSelectiveLayout.addView(viewline);
		}

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setWindowAnimations(R.style.share_animation);
		window.setAttributes(lp);
	}

	private void initView() {
		mSelectiveLayout = (LinearLayout) findViewById(R.id.selector_layout);
		mCancelButton = (TextView) findViewById(R.id.selector_cancel);

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
