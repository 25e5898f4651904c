/*
 * Shows reward messages as plain text lines, picking out the part between the last two '#' markers
 * of a line in a bold highlight color. Every '#' is removed from the text shown, and the span
 * offsets are shifted to match. setData swaps the list without refreshing, and getItemCount treats
 * a null list as empty.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draraVex.chat.R;

import java.util.ArrayList;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter{
    /**
     * Empty by default; setData may replace it with null, which getItemCount handles but
     * onBindViewHolder would not reach.
     */
    private List<String> mDatas =new ArrayList<>();
    private Context mContext;

    public RewardAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> datas) {
        this.mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_reward, null);
        return new RewardHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String text=mDatas.get(position);
        RewardHolder rewardHolder=(RewardHolder)holder;
        if (text.contains("#")) {
            // highlight the text enclosed by the last two '#' markers
            int lastIndex=text.lastIndexOf("#");
            // Looks for the opening marker only before the closing one, so it is -1 when the line
            // holds a single '#'.
            int startIndex=text.substring(0,lastIndex).lastIndexOf("#");
            String aimStr = text.replace("#", "");
            // With one marker, e.g. "ab#c", the line is shown as "abc" with no styling.
            if (startIndex < 0) {
                rewardHolder.tv_item.setText(aimStr);
                return;
            }
            // With only the two markers, "a#bc#d" gives lastIndex 4 and startIndex 1, and aimStr
            // "abcd". The span [1, 3) covers "bc", because removing the first marker shifts the
            // closing offset left by one.
            // Markers before the opening one are also removed from aimStr, so shift both offsets.
            int removed = startIndex - text.substring(0, startIndex).replace("#", "").length();
            // With extra leading markers, "#x#a#bc#" has lastIndex 7 and startIndex 4, and two
            // markers lie before the opening one, so removed is 2. The span [2, 4) of "xabc"
            // covers "bc".
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(aimStr);
            // The anonymous subclass adds bold and clears underline on top of the highlight color
            // the span already applies.
            stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_f46087)){
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                    ds.setUnderlineText(false);
                }
            }, startIndex - removed, lastIndex - 1 - removed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardHolder.tv_item.setText(stringBuilder);
        }else {
            rewardHolder.tv_item.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas!=null?mDatas.size():0;
    }

    class RewardHolder extends RecyclerView.ViewHolder{
        TextView tv_item;

         public RewardHolder(View itemView) {
            super(itemView);
            tv_item = itemView.findViewById(R.id.tv_item);
        }
    }
}
