/*
 * Shows every emoji from MoonUtil's table in a seven-column grid, with a delete cell at the end,
 * and reports taps to one listener. Nothing appears until show() installs both the adapter and the
 * click handler. Grid positions line up with table indexes, so a click position is turned back
 * into a key by looking up the same table the adapter drew from.
 */
package com.galtafen.uikit.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galtafen.uikit.emoji.IEmoticonSelectedListener;
import com.galtafen.uikit.emoji.utils.MoonUtil;

/**
 * Grid of the emoji in MoonUtil followed by a delete key. A tap reports the emoji's text key, or
 * "/DEL" for the delete key.
 */
public class EmoticonPickerView extends GridView {

    /**
     * Matches the delete value documented on IEmoticonSelectedListener.onEmojiSelected.
     */
    public static final String DELETE_KEY = "/DEL";

    private IEmoticonSelectedListener mListener;

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 24 emoji plus the delete cell make 25 cells: three full rows and a last row of four.
        setNumColumns(7);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        // A transparent selector hides the default press highlight behind the cells.
        setSelector(android.R.color.transparent);
    }

    /**
     * Must be called before anything shows. A second call replaces both the listener and the
     * adapter.
     */
    public void show(IEmoticonSelectedListener listener) {
        mListener = listener;
        setAdapter(new EmoticonAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps are ignored.
                if (mListener == null) {
                    return;
                }
                // Positions 0 to 23 follow the table order; the one position past the table is the
                // delete cell.
                if (position < MoonUtil.EMOTICONS.length) {
                    mListener.onEmojiSelected(MoonUtil.EMOTICONS[position][0]);
                } else {
                    mListener.onEmojiSelected(DELETE_KEY);
                }
            }
        });
    }

    private class EmoticonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for delete.
            return MoonUtil.EMOTICONS.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < MoonUtil.EMOTICONS.length ? MoonUtil.EMOTICONS[position][0] : DELETE_KEY;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only newly created cells get gravity, size and layout params; recycled cells keep
            // them and only get new text.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // A 44dp row height, converted with the view's display density and truncated.
                int height = (int) (44 * getResources().getDisplayMetrics().density);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            cell.setText(position < MoonUtil.EMOTICONS.length ? MoonUtil.EMOTICONS[position][1] : "\u232B");
            return cell;
        }
    }
}
