/*
 * Settings screen whose four switches each mirror one boolean in NoClearSPUtils. bind reads the
 * stored value, which is true when nothing was ever saved, to set the switch, then writes every
 * change straight back. Only the main new-message switch also acts at once, by calling
 * NIMClient.toggleNotification. The other three switches are only stored here.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.draraVex.chat.R;
import com.draraVex.chat.utils.NoClearSPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.netease.nimlib.sdk.NIMClient;

/**
 * 新消息通知: switches kept in NoClearSPUtils (all on by default).
 * new_message_notice turns IM notifications on or off at once; ring_notice and shake_notice are
 * the sound and vibration of those notifications (BaseApplication reads them when the IM SDK
 * starts); flutter_notice is the floating gift/recharge banner on the main screen.
 */
public class NewMessageNoticeActivity extends BaseActivity {

    private static final String KEY_NEW_MESSAGE = "new_message_notice";
    private static final String KEY_RING = "ring_notice";
    private static final String KEY_SHAKE = "shake_notice";
    private static final String KEY_FLUTTER = "flutter_notice";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_notice);
        setTitleName("新消息通知");
        bind(R.id.notice_switch_new_message, KEY_NEW_MESSAGE);
        bind(R.id.notice_switch_ring, KEY_RING);
        bind(R.id.notice_switch_shake, KEY_SHAKE);
        bind(R.id.notice_switch_flutter, KEY_FLUTTER);
    }

    private void bind(int switchId, final String key) {
        SwitchCompat switchView = (SwitchCompat) findViewById(switchId);
        // setChecked runs before the listener is attached, so showing the stored value never
        // writes it back or toggles notifications.
        switchView.setChecked(NoClearSPUtils.getBoolean(this, key, true));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NoClearSPUtils.saveBoolean(NewMessageNoticeActivity.this, key, isChecked);
                // Ring, shake and flutter changes are only saved; whatever reads those keys picks
                // them up.
                if (KEY_NEW_MESSAGE.equals(key)) {
                    NIMClient.toggleNotification(isChecked);
                }
            }
        });
    }
}
