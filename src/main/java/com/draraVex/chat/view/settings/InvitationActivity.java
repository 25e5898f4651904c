/*
 * Runs the invitation screen: onCreate binds the views, asks SettingManager for the invitation
 * data and requests storage permissions. The success callback fills the shared reward list mStr,
 * the totals, the invite code, the share data and the QR image address, then draws a QR code of
 * the share link. Clicks lead to the share dialog, a rule web page, the invite list or the rule
 * screen, which receives mStr. The share dialog's choices either open the QR screen or copy the
 * link, and both need mShareData, so before the data arrives a choice only closes the dialog.
 */
package com.draraVex.chat.view.settings;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.galtafen.uikit.dialog.BottomShareDialog;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.controller.settings.adapter.RewardAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.InvitationBean;
import com.draraVex.chat.model.settings.InvitationShare;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.base.BaseWebViewActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.util.ArrayList;

public class InvitationActivity extends BaseActivity implements View.OnClickListener, BottomShareDialog.OnButtonSelectListener {

    /**
     * Tags the storage permission request so onRequestPermissionsResult can pick out its answer.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;

    private BottomShareDialog mShareDialog;

    private View mConfirmButton;
    private TextView mTotalEarned, mTvInvited, mListInvited, mRule, mTotalNumber, tvCode;
    private RecyclerView mRecycler_view;
    /**
     * Reward strings from the server; the adapter is set up with this list and the rule screen is
     * handed it, so both see only what the success callback has appended by then.
     */
    private ArrayList<String> mStr = new ArrayList<String>();
    private RewardAdapter mAdapter;
    private LoadMoreListView mListView;
    private String mInvateCode = "";
    /**
     * Address of the QR image, null until the invitation data arrives; it is forwarded to
     * InvitationEwmActivity.
     */
    private String mImageUrl;

    private ImageView ivEwm, ivBack;
    private View tvRule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        hideTitleBar();
        // initView must run before getInvitationData, since the success callback writes into the
        // views and the adapter it creates.
        initView();
        getInvitationData();
        checkMyPermission();
    }

    private void initView() {
        ivEwm = findViewById(R.id.ivEwm);
        tvRule = findViewById(R.id.tvRule);
        mTotalEarned = (TextView) findViewById(R.id.invitation_total_earned);
        mTotalNumber = (TextView) findViewById(R.id.invitation_total_number);
        mConfirmButton = findViewById(R.id.invitation_confirm);
        mRule = (TextView) findViewById(R.id.invitation_tv_rule);
        mTvInvited = (TextView) findViewById(R.id.invitation_tv_invited);
        mListInvited = (TextView) findViewById(R.id.invitaion_tv_list);
        ivBack = findViewById(R.id.ivBack);
        tvCode = findViewById(R.id.tvCode);

        mRecycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRecycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RewardAdapter(this);
        mAdapter.setData(mStr);
        mRecycler_view.setAdapter(mAdapter);

        // One dialog instance is reused for every share tap; this activity is its listener, and
        // onDestroy closes it if it is still showing.
        mShareDialog = new BottomShareDialog(this, R.style.SelectiveDialog);

        mConfirmButton.setOnClickListener(this);
        tvRule.setOnClickListener(this);
        mRule.setOnClickListener(this);
        mTvInvited.setOnClickListener(this);
        mListInvited.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        mShareDialog.setOnButtonSelectListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmButton) {
            mShareDialog.show();
        } else if (v == mRule) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("ClickUrl", ConstUrl.RULE_URL);
            startActivity(intent);
        } else if (v == mTvInvited) {
            Intent intentinvite = new Intent(this, InviteListActivity.class);
            startActivity(intentinvite);
        } else if (v == mListInvited) {

        } else if (v == ivBack) {
            finish();
        } else if (v == tvRule) {
            Intent intentRule = new Intent(this, InvitationRuleActivity.class);
            // Tapped before the data arrives, the rule screen gets an empty list.
            intentRule.putStringArrayListExtra("data", mStr);
            startActivity(intentRule);
        }
    }

    private void getInvitationData() {
        Log.i("获取邀请码", "请求邀请码");
        SettingManager.getInvitationData(this, new HttpUiCallBack<InvitationBean>() {
            @Override
            public void onSuccess(BaseActivity activity, InvitationBean data) {
                // Appends rather than replaces, so the list holds one copy of the rewards only
                // because this request is made once, from onCreate.
                mStr.addAll(data.getReward());
                mAdapter.notifyDataSetChanged();
                // Concatenation with "" makes the argument a String whatever the value's type, so
                // setText never receives a bare int, which Android would read as a resource id.
                mTotalEarned.setText(data.getTotal().getTotal_reward() + "");
                mTotalNumber.setText(data.getTotal().getTotal_invite() + "");
                mShareData = data.getShare();
                mImageUrl = data.getQrcode();
                mInvateCode = data.getUsercode();
                tvCode.setText(mInvateCode);

                Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), getAppIconRes());
                // Encodes the getUrl_wechat link into a QR bitmap 200 dp square, converted to
                // pixels by dp2px, with the decoded app icon as the logo in the middle.
                Bitmap qrCodeBitmap = CodeCreator.createQRCode(mShareData.getUrl_wechat(), ConvertUtils.dp2px(200), ConvertUtils.dp2px(200), logoBitmap);
                ivEwm.setImageBitmap(qrCodeBitmap);
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                Log.i("获取邀请码", "邀请码获取失败：" + message);
                // Failures show the server message in a toast; exceptions below are only logged,
                // leaving the screen at its defaults.
                MaleToast.showFailureMsg(activity, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                Log.i("获取邀请码", "邀请码获取异常");
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing a showing dialog before the activity goes away keeps its window from outliving
        // the activity.
        if (mShareDialog != null) {
            if (mShareDialog.isShowing())
                mShareDialog.dismiss();
        }
    }

    private InvitationShare mShareData;

    @Override
    public void onClicked(View view, int which) {
        // The dialog closes on every choice, including ones that then do nothing because the data
        // has not arrived.
        mShareDialog.dismiss();
        if (mShareData != null) {
            switch (which) {
                case 0:
                    Intent ewmIntent = new Intent(this, InvitationEwmActivity.class);
                    // Passes the QR image address, which is set in the same callback as
                    // mShareData.
                    ewmIntent.putExtra("imageUrl", mImageUrl);
                    startActivity(ewmIntent);
                    break;
                // the other share targets just copy the link
                case 1:

                case 2:

                case 5:

                case 6:
                    // Choices 1, 2 and 5 have empty bodies and fall through to this copy; any
                    // other value, such as 3 or 4, does nothing.
                    copyUrl();
                    break;
            }
        }
    }


    public int getAppIconRes() {
        return BaseApplication.getInstance().getResources().getIdentifier("ic_launcher", "mipmap-xxhdpi", "com.chuxia12125.xuyu");
    }

    private void copyUrl() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Only reached from onClicked after its null check, so mShareData is set; the clip has no
        // label and holds the link as plain text.
        cm.setPrimaryClip(ClipData.newPlainText(null, mShareData.getUrl_wechat()));
        MaleToast.showMessage(this, "复制成功，快去粘贴分享吧！");
    }

    private void checkMyPermission() {
        // 未拥有权限则发起申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            // Asks for both permissions even when only one is missing; the answer arrives in
            // onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

    }

    //动态申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            //存储权限申请
            case PERMISSION_REQUEST_CODE:
                // Any denied entry ends the method early; an empty result array skips the loop and
                // reaches the second log call, as a full grant does, and neither path changes any
                // state.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        Log.v("devlog", "444");
                        return;
                    }
                }
                Log.v("devlog", "333");
                break;
            default:
        }
    }
}
