/*
 * Shows complaint reasons as a RecyclerView of check boxes, one item_complaint view per
 * ComplaintListBean. The adapter never changes a bean's checked state itself. A tap only reports
 * the position and the toggled value to the listener, and the box changes after the caller updates
 * the bean and refreshes the list. The list given to setComplaintList must be non-null.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.draraVex.chat.R;
import com.draraVex.chat.model.main.ComplaintListBean;

import java.util.ArrayList;
import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ComplaintListBean> mComplaintList = new ArrayList<>();
    private Context context;
    private OnComplaintCheckerCheckedListener mListener;

    public ComplaintAdapter(Context context) {
        this.context = context;
    }

    public void setComplaintList(List<ComplaintListBean> list) {
        mComplaintList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_complaint, null);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if ( holder instanceof ChannelHolder){
            // onCreateViewHolder only ever returns ChannelHolder, so this check always passes.
            setComplaint((ChannelHolder)holder,position);
        }
    }

    private void setComplaint(ChannelHolder holder, final int position) {

        final ComplaintListBean bean = mComplaintList.get(position);
        holder.mCheckBoxItem.setText(bean.getName());
        holder.mCheckBoxItem.setChecked(bean.isChecked());
        // Making the box unclickable sends taps to the surrounding complaint_view, so the box
        // cannot flip on its own and drift away from bean.isChecked().
        holder.mCheckBoxItem.setClickable(false);
        holder.mCheckBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mListener != null){
                    // Sends the inverse of the bean's current state, read at click time: an
                    // unchecked row reports true.
                    mListener.onComplaintChecked(position, !bean.isChecked());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mComplaintList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, which is why onCreateViewHolder ignores viewType.
        return 0;
    }

    public void setOnComplaintCheckerCheckedListener(OnComplaintCheckerCheckedListener listener){
        mListener = listener;
    }

    public interface OnComplaintCheckerCheckedListener{
        void onComplaintChecked(int position, boolean checked);
    }

    class ChannelHolder extends RecyclerView.ViewHolder{
        CheckBox mCheckBoxItem;
        View mCheckBoxView;
        public ChannelHolder(View itemView){
            super(itemView);
            mCheckBoxItem =(CheckBox)itemView.findViewById(R.id.complaint_check_box);
            mCheckBoxView =itemView.findViewById(R.id.complaint_view);
        }
    }
}
