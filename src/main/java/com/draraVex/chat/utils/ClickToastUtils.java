/*
 * Shows one custom toast announcing a recharge or gift event from a VideoRequestBean. showToast
 * first cancels the earlier toast kept in the static mToast, then inflates toast_layout and fills
 * either the recharge banner (id 12) or the gift row (id 13). It slides the layout in from the
 * right, forces window flags through reflection, and shows the toast. Tapping a banner opens
 * TransActivity with a user id as a string extra.
 */
package com.draraVex.chat.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.main.VideoRequestBean;
import com.draraVex.chat.view.main.TransActivity;

import java.lang.reflect.Field;

public class ClickToastUtils {

    private static Toast mToast;

    public static void showToast(final Context context, final VideoRequestBean dataBean, int time) {
        // Cancelling first stops toasts from queueing behind one another; mToast is then
        // overwritten.
        cancelToast();
        View view = View.inflate(context, R.layout.toast_layout, null);
        RelativeLayout mToastLayout = view.findViewById(R.id.toast_layout);
        LinearLayout mLlRecharge = view.findViewById(R.id.ll_recharge);
        SimpleDraweeView mSvRechargeAvatar = view.findViewById(R.id.sv_recharge_avatar);
        TextView mTvRechargeName = view.findViewById(R.id.tv_recharge_name);
        TextView mTvRechargeTotal = view.findViewById(R.id.tv_recharge_total);

        final RelativeLayout mRlSend = view.findViewById(R.id.rl_send);
        SimpleDraweeView mSvSendAvatar = view.findViewById(R.id.sv_send_avatar);
        TextView mTvSendName = view.findViewById(R.id.tv_send_name);
        TextView mTvReceiveName = view.findViewById(R.id.tv_receive_name);
        SimpleDraweeView mSvReceiveAvatar = view.findViewById(R.id.sv_receive_avatar);
        SimpleDraweeView mSvGift = view.findViewById(R.id.sv_gift);
        TextView mTvGiftTotal = view.findViewById(R.id.tv_gift_total);

        // With a null bean, or an id other than 12 or 13, both sections stay as inflated and no
        // click handlers are set.
        if (dataBean != null) {
            if (12 == dataBean.getId()) {
                mLlRecharge.setVisibility(View.VISIBLE);
                mRlSend.setVisibility(View.GONE);
                // The bean's image paths are relative, and the media host is prepended here, as
                // for the avatars and gift image below.
                mSvRechargeAvatar.setImageURI("https://media.example/" + dataBean.getData().getAvatar());
                mTvRechargeName.setText(dataBean.getData().getNickname());
                mTvRechargeTotal.setText("充值了" + dataBean.getData().getAmount() + "云钻");
                mLlRecharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TransActivity.class);
                        // Concatenating onto an empty string turns the id into a String extra.
                        intent.putExtra("userId", "" + dataBean.getData().getId());
                        context.startActivity(intent);
                    }
                });
            } else if (13 == dataBean.getId()) {
                mRlSend.setVisibility(View.VISIBLE);
                mLlRecharge.setVisibility(View.GONE);
                mSvSendAvatar.setImageURI("https://media.example/" + dataBean.getData().getAvatar());
                mTvSendName.setText(dataBean.getData().getNickname());
                mTvReceiveName.setText(dataBean.getData().getTonickname());
                mSvReceiveAvatar.setImageURI("https://media.example/" + dataBean.getData().getToavatar());
                mSvGift.setImageURI("https://media.example/" + dataBean.getData().getGiftimg());
                mTvGiftTotal.setText("X " + dataBean.getData().getGifttotal());

                // The sender avatar opens the sender's page through getId, while the receiver
                // avatar and the rest of the row both open the receiver's page through getToid.
                mSvSendAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TransActivity.class);
                        intent.putExtra("userId", "" + dataBean.getData().getId());
                        context.startActivity(intent);
                    }
                });
                mSvReceiveAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TransActivity.class);
                        intent.putExtra("userId", "" + dataBean.getData().getToid());
                        context.startActivity(intent);
                    }
                });
                mRlSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TransActivity.class);
                        intent.putExtra("userId", "" + dataBean.getData().getToid());
                        context.startActivity(intent);
                    }
                });
            }
        }

        // The toast is built on the application context with empty text and the caller's time as
        // its duration; the inflated view replaces the default text view.
        mToast = Toast.makeText(context.getApplicationContext(), "", time);
        mToast.setView(view);
        mToast.setGravity(Gravity.TOP, 1, 0);

        // Slides the content from 1000 pixels right of its place back to 0 over one second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mToastLayout, "translationX", 1000f, 0);
        animator.setDuration(1000);
        animator.start();

        try {
            // Override the toast window flags through the hidden TN params via reflection
            Object mTN;
            // Reads the toast's internal mTN object, then its mParams layout parameters, by field
            // name, and replaces the whole flags value with keep-screen-on plus not-focusable. If
            // a field is missing or inaccessible, the exception is printed and the toast shows
            // with its default flags.
            mTN = getField(mToast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mToast.show();
    }

    /**
     * Looks only at fields declared on the object's own class, not on a superclass, and makes the
     * field accessible before reading it; a missing field reaches the caller as
     * NoSuchFieldException.
     */
    private static Object getField(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            Object tempObject = field.get(object);
            return tempObject;
        }
        return null;
    }

    /**
     * Cancels the last shown toast but keeps the reference, so a later call cancels the same toast
     * again.
     */
    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
