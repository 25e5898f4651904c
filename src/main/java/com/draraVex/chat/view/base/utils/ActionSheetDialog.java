/*
 * Wraps a Dialog that holds the base_action_sheet layout. builder() creates the dialog and finds
 * the items container, so it must run before addSheetItem or show, whose fields are otherwise
 * null. Each added item is a TextView with its own click listener. Item clicks and the cancel
 * button both end in mDialog.dismiss().
 */
package com.draraVex.chat.view.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draraVex.chat.R;

/**
 * Bottom action sheet: a list of items and a cancel button. Build it with builder(), add items,
 * then show(). A click on an item dismisses the sheet and reports the item's 1-based position.
 */
public class ActionSheetDialog {

    private Context mContext;
    private Dialog mDialog;
    private LinearLayout mItemsLayout;

    public enum SheetItemColor {
        Red("#FD4A2E");

        /**
         * A color string that Color.parseColor reads when an item is created.
         */
        private final String mColor;

        SheetItemColor(String color) {
            mColor = color;
        }

        public String getName() {
            return mColor;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    public ActionSheetDialog builder() {
        View view = View.inflate(mContext, R.layout.base_action_sheet, null);
        mItemsLayout = (LinearLayout) view.findViewById(R.id.base_action_sheet_items);
        view.findViewById(R.id.base_action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without calling any item listener.
                mDialog.dismiss();
            }
        });
        mDialog = new Dialog(mContext, R.style.SelectiveDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Placed at the bottom of the screen, full width and as tall as its items.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The position is fixed when the item is added: the first item gets 1, the third gets 3.
        final int which = mItemsLayout.getChildCount() + 1;
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // A null color falls back to Red.
        item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Red : color).getName()));
        // 48 dp in pixels for this screen, for example 144 px at a density of 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                mContext.getResources().getDisplayMetrics());
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still lets the click dismiss the sheet.
                if (listener != null) {
                    listener.onClick(which);
                }
                mDialog.dismiss();
            }
        });
        mItemsLayout.addView(item);
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
