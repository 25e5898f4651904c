/*
 * Binds each post's row by reading the bean fields afresh on every getView, so all per-row
 * listeners are re-created with the current position and item whenever a recycled view is reused.
 * The list it shows is the caller's own, and like and gift replies change the bean in place and
 * redraw. Comparing the stored user id with the author's id decides whether a post is one's own.
 * That switches the follow button, the menu callback and the gift button.
 */
package com.draraVex.chat.controller.dynamics.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.dynamics.manager.DynamicsManager;
import com.draraVex.chat.model.dynamics.DynamicsItemBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.diooto.Diooto;
import com.draraVex.chat.view.diooto.config.DiootoConfig;
import com.draraVex.chat.view.main.MainHomePageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the dynamics feeds: author, text, photos, follow, like and gift. Follow and the menu go
 * to the listener (own posts get the delete menu and no follow button, others the report menu);
 * like and gift are sent here. Rows are recycled, with a Holder kept in each view's tag.
 */
public class DynamicsAdapter extends BaseAdapter {

    /**
     * Prefix joined with the avatar path from the bean to form the image address.
     */
    private static final String AVATAR_URL = "https://media.example/";
    /**
     * Prefix joined with each photo path from the bean.
     */
    private static final String IMAGE_URL = "https://oss.example/";
    /**
     * Photos per grid row, used both for the size calculation and for starting rows.
     */
    private static final int IMAGE_COLUMNS = 3;
    /**
     * THUMB_UP's type: the new like state, 1 like and 0 unlike.
     */
    private static final int LIKE = 1;
    private static final int UNLIKE = 0;

    private Context mContext;
    /**
     * Never null: setList swaps in an empty list for null.
     */
    private List<DynamicsItemBean> mDynamicsItemList = new ArrayList<>();
    /**
     * Rows removed by delete since the last reset; callers add it back when testing for a full
     * last page.
     */
    private int mDeleteCount;
    /**
     * May be null; every click checks it before calling.
     */
    private OnDynamicClickListener mListener;

    public interface OnDynamicClickListener {
        /**
         * The follow button of the row.
         */
        void onClick(int position);

        /**
         * The menu of one's own post.
         */
        void onMenuDelete(int position, List<DynamicsItemBean> mDynamicsItemList);

        /**
         * The menu of someone else's post, with its author's user id.
         */
        void onMenuClicked(String uid);
    }

    public DynamicsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Shows the caller's list itself, so later changes to it show after notifyDataSetChanged.
     */
    public void setList(List<DynamicsItemBean> list) {
        // Passing null shows an empty feed rather than failing in getCount.
        mDynamicsItemList = list == null ? new ArrayList<DynamicsItemBean>() : list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so removing from it directly bypasses the delete count.
     */
    public List<DynamicsItemBean> getmDynamicsItemList() {
        return mDynamicsItemList;
    }

    public int getDeleteCount() {
        return mDeleteCount;
    }

    public void setDeleteCount(int deleteCount) {
        mDeleteCount = deleteCount;
    }

    public void delete(int position) {
        // An out-of-range position is ignored and leaves the count unchanged.
        if (position < 0 || position >= mDynamicsItemList.size()) {
            return;
        }
        mDynamicsItemList.remove(position);
        // With a page size of 10 and two posts deleted, the list holds 8; adding the count back
        // gives 10, so the page still reads as full.
        mDeleteCount++;
        notifyDataSetChanged();
    }

    public void setOnDynamicClickListener(OnDynamicClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mDynamicsItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDynamicsItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamics, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final DynamicsItemBean item = mDynamicsItemList.get(position);
        // Computed once per bind and captured by the menu listener, so the menu choice matches
        // what this bind showed.
        final boolean own = isOwn(item);

        holder.mAvatar.setImageURI(AVATAR_URL + item.getAvatar());
        // Tapping the avatar opens that author's home page with the author's id as "userId".
        holder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainHomePageActivity.class);
                intent.putExtra("userId", item.getUser_id());
                mContext.startActivity(intent);
            }
        });
        holder.mName.setText(item.getNickname());
        holder.mTime.setText(item.getCreate_time());
        holder.mContent.setText(item.getContent());
        // Empty or null text hides the view so the row has no blank gap.
        holder.mContent.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);

        // Rebinds every visibility and state, since a recycled view still carries the last row's
        // values.
        holder.mFollow.setVisibility(own ? View.GONE : View.VISIBLE);
        // Only is_follow equal to 1 counts as followed; any other value shows the follow label and
        // the unselected state.
        holder.mFollow.setText(item.getIs_follow() == 1 ? R.string.dynamics_followed : R.string.dynamics_follow);
        holder.mFollow.setSelected(item.getIs_follow() == 1);
        holder.mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is the one captured at this bind; a rebind replaces the
                    // listener with a fresh one.
                    mListener.onClick(position);
                }
            }
        });
        holder.mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (own) {
                    // Hands over the live list too, so the listener can reach the post at that
                    // position.
                    mListener.onMenuDelete(position, mDynamicsItemList);
                } else {
                    mListener.onMenuClicked(item.getUser_id());
                }
            }
        });

        // Always called, even without photos, so the container's visibility is set for this row.
        bindImages(holder.mImages, item.getImages());

        // Shows the liked or unliked symbol followed by the count; only is_like equal to 1 counts
        // as liked.
        holder.mLike.setText((item.getIs_like() == 1 ? "\u2764 " : "\u2661 ") + item.getLike_num());
        holder.mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like(item);
            }
        });
        holder.mGift.setText("\uD83C\uDF81 " + item.getGift_num());
        // Own posts show the gift count, but the button cannot be pressed.
        holder.mGift.setEnabled(!own);
        holder.mGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmGift(item);
            }
        });
        return convertView;
    }

    private boolean isOwn(DynamicsItemBean item) {
        // The stored id is an int and the author id a string, so the int is turned into text
        // before comparing; e.g. stored 42 matches author "42".
        return (SPUtils.getInt(mContext, "zb_user_id") + "").equals(item.getUser_id());
    }

    /**
     * Square photos, three to a row; a tap opens them all in the photo viewer at that photo.
     */
    private void bindImages(LinearLayout container, List<String> images) {
        // The container is reused across rows, so earlier photos are cleared first.
        container.removeAllViews();
        if (images == null || images.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        float density = mContext.getResources().getDisplayMetrics().density;
        int spacing = (int) (4 * density);
        // Square side in pixels: with density 3 and a 1080 px width, spacing is 12, the margin is
        // 96 and the side is (1080 - 96 - 24) / 3 = 320.
        int size = (mContext.getResources().getDisplayMetrics().widthPixels - (int) (32 * density)
                - spacing * (IMAGE_COLUMNS - 1)) / IMAGE_COLUMNS;
        // Shared by every photo's listener and filled completely before any tap can happen, so the
        // viewer gets all photos of the post.
        final String[] urls = new String[images.size()];
        final View[] views = new View[images.size()];
        LinearLayout row = null;
        for (int i = 0; i < images.size(); i++) {
            // Every third photo starts a new row: seven photos make rows of three, three and one.
            if (i % IMAGE_COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first row has no top gap and the first photo of each row no left gap; only
                // the spaces between them get one.
                rowParams.topMargin = i == 0 ? 0 : spacing;
                container.addView(row, rowParams);
            }
            urls[i] = IMAGE_URL + images.get(i);
            SimpleDraweeView image = new SimpleDraweeView(mContext);
            image.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            image.setImageURI(urls[i]);
            views[i] = image;
            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Diooto(mContext)
                            .urls(urls)
                            .type(DiootoConfig.PHOTO)
                            .immersive(true)
                            .position(index, 0)
                            .views(views)
                            .start();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = i % IMAGE_COLUMNS == 0 ? 0 : spacing;
            row.addView(image, params);
        }
    }

    /**
     * Likes the post, or takes the like back; the row changes once the server agrees.
     */
    private void like(final DynamicsItemBean item) {
        // Needs a BaseActivity for the request and its callbacks; otherwise the tap does nothing.
        if (!(mContext instanceof BaseActivity)) {
            return;
        }
        // The new state is the opposite of the current one: a liked post sends UNLIKE, otherwise
        // LIKE.
        final int type = item.getIs_like() == 1 ? UNLIKE : LIKE;
        DynamicsManager.thumbup((BaseActivity) mContext, type, item.getId(), new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String result) {
                item.setIs_like(type);
                // Type doubles as the new is_like value. The count moves by one and is floored at
                // zero: 5 liked becomes 4 on unlike, and 0 stays 0.
                item.setLike_num(Math.max(0, item.getLike_num() + (type == LIKE ? 1 : -1)));
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                // Nothing in the row changes on failure; only the server's message is shown.
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, mContext.getString(R.string.dynamics_action_failed));
            }
        });
    }

    private void confirmGift(final DynamicsItemBean item) {
        if (!(mContext instanceof BaseActivity)) {
            return;
        }
        // A one-slot array lets the button listeners reach the dialog that is being built in the
        // same expression.
        final BaseMessageDialog[] dialog = new BaseMessageDialog[1];
        dialog[0] = new BaseMessageDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.dynamics_gift_confirm))
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismisses before sending, so the dialog closes whatever the request's
                        // outcome.
                        dialog[0].dismiss();
                        sendGift(item);
                    }
                })
                .setNegative(mContext.getString(R.string.uikit_cancel))
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dialog[0].dismiss();
                    }
                }).build();
        dialog[0].show();
    }

    /**
     * Sends one dynamic gift to the post. A short balance is handled by the request itself, which
     * opens the recharge screen.
     */
    private void sendGift(final DynamicsItemBean item) {
        // The cast holds because confirmGift only gets here with a BaseActivity.
        DynamicsManager.sendGifts((BaseActivity) mContext, item.getId(), 1, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                // Adds one to the shown count locally instead of reloading the post.
                item.setGift_num(item.getGift_num() + 1);
                notifyDataSetChanged();
                MaleToast.showMessage(activity, mContext.getString(R.string.dynamics_gift_sent));
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, mContext.getString(R.string.dynamics_action_failed));
            }
        });
    }

    /**
     * Views of one inflated row, looked up once when the row is created.
     */
    private static class Holder {
        SimpleDraweeView mAvatar;
        TextView mName;
        TextView mTime;
        TextView mFollow;
        View mMenu;
        TextView mContent;
        LinearLayout mImages;
        TextView mLike;
        TextView mGift;

        Holder(View view) {
            mAvatar = (SimpleDraweeView) view.findViewById(R.id.dynamics_item_avatar);
            mName = (TextView) view.findViewById(R.id.dynamics_item_name);
            mTime = (TextView) view.findViewById(R.id.dynamics_item_time);
            mFollow = (TextView) view.findViewById(R.id.dynamics_item_follow);
            mMenu = view.findViewById(R.id.dynamics_item_menu);
            mContent = (TextView) view.findViewById(R.id.dynamics_item_content);
            mImages = (LinearLayout) view.findViewById(R.id.dynamics_item_images);
            mLike = (TextView) view.findViewById(R.id.dynamics_item_like);
            mGift = (TextView) view.findViewById(R.id.dynamics_item_gift);
        }
    }
}
