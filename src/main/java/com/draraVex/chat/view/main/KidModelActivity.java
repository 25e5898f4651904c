/*
 * Shows the minor-mode screen: its one button opens KidSetPasswordActivity, and the screen
 * finishes itself whenever a KidEvent is posted on the default EventBus while it is registered.
 */
package com.draraVex.chat.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.KidEvent;
import com.draraVex.chat.view.base.BaseActivity;

import de.greenrobot.event.EventBus;

public class KidModelActivity extends BaseActivity {
    private Button mBt_kid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_model);
        // Registered during creation so that any KidEvent posted while this screen exists closes
        // it; the unregister in onDestroy must stay paired with this call.
        EventBus.getDefault().register(this);
        setTitleName("未成年模式");
        initView();
    }

    private void initView() {
        mBt_kid = (Button) findViewById(R.id.bt_kid);
        mBt_kid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KidModelActivity.this, KidSetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each KidEvent, and the event's contents are
     * ignored.
     */
    public void onEventMainThread(KidEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here means the bus holds no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
