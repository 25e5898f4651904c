/*
 * Hosts one one-to-one chat. start packs the peer account, the customization and an optional
 * anchor message into the intent. onCreate reads them back, builds the title and, on first
 * creation only, adds MessageFragment with the same values as arguments. Back presses are offered
 * to the fragment first, and results of requests that input actions started from this activity are
 * forwarded to it.
 */
package com.draraVex.chat.im.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtafen.uikit.title.Title;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.api.model.session.SessionCustomization;
import com.draraVex.chat.im.uikit.business.session.fragment.MessageFragment;
import com.draraVex.chat.view.base.BaseActivity;

/**
 * One-to-one chat screen: the peer's name and the customization's buttons in the title bar, and
 * MessageFragment below. Back presses and activity results go to the fragment.
 */
public class P2PMessageActivity extends BaseActivity {

    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_CUSTOMIZATION = "customization";
    private static final String EXTRA_ANCHOR = "anchor";

    /**
     * The peer's account, which is also the session id.
     */
    private String sessionId;
    private SessionCustomization customization;
    private MessageFragment messageFragment;

    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, contactId);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        // Starting an activity from a non-activity context requires the new-task flag, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_p2p_message);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // Null when start was given no customization; initTitle then shows only the name.
        customization = (SessionCustomization) getIntent().getSerializableExtra(EXTRA_CUSTOMIZATION);
        initTitle();
        // After recreation, the fragment manager has already restored the fragment, so a new one
        // is added only when none is found; this avoids a duplicate.
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.im_message_fragment_container);
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
            Bundle arguments = new Bundle();
            arguments.putString("account", sessionId);
            // Always P2P, because this screen hosts only one-to-one chats.
            arguments.putSerializable("type", SessionTypeEnum.P2P);
            arguments.putSerializable("anchor", getIntent().getSerializableExtra(EXTRA_ANCHOR));
            arguments.putSerializable("customization", customization);
            messageFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.im_message_fragment_container, messageFragment)
                    .commit();
        }
    }

    /**
     * The title is the peer's IM name, or the account when none is known.
     */
    private void initTitle() {
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(sessionId);
        // Falls back to the account id when the cache has no user or the user's name is empty.
        String name = userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : sessionId;
        setTitleName(name);
        // Without buttons, the right side of the title bar is left as it is.
        if (customization == null || customization.buttons == null || customization.buttons.isEmpty()) {
            return;
        }
        LinearLayout buttonsView = new LinearLayout(this);
        buttonsView.setOrientation(LinearLayout.HORIZONTAL);
        // Each icon is a square of this dimension.
        int size = getResources().getDimensionPixelSize(R.dimen.im_title_button_size);
        for (final SessionCustomization.OptionsButton button : customization.buttons) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(button.iconId);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button receives this screen's activity, the tapped icon and the peer's
                    // account.
                    button.onClick(P2PMessageActivity.this, v, sessionId);
                }
            });
            buttonsView.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        Title title = getCustomTitle();
        // The row of icons goes into the right slot, which is then made visible.
        title.addViewTo(buttonsView, Title.POSTION_RIGHT);
        title.showRight();
    }

    @Override
    public void onBackPressed() {
        // True from the fragment means it handled the press, so the activity stays open.
        if (messageFragment != null && messageFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Actions start their requests from this activity; the fragment routes the results to them.
     * Requests the fragment started itself are delivered to it by super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super delivers results of the fragment's own requests, which the support library tags
        // with the fragment's index in the upper 16 bits.
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes with those bits clear, such as an action's 769, are passed on, and the
        // fragment routes them to the action.
        if (messageFragment != null && (requestCode & 0xffff0000) == 0) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
