/*
 * Shows a non-cancelable dialog naming the denied permission groups in red and offering to open
 * system settings. Either button finishes the activity. The permissions and an optional message
 * come from intent extras, and a new intent runs the same handling again.
 */
package com.galtafen.base.base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Window;

public class PermissionDeniedActivity extends Activity {
	private static final String TAG = "PermDeniedActivity";

	public static final String DENIED_MESSAGE_EXTRA = "denied_message_extra";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "PermDeniedActivity" + "onCreate");
		// Only a fresh creation handles the intent, so recreating the activity does not build a
		// second dialog from the same intent.
		if (savedInstanceState == null) {
			handleOnPermissionDeniedIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleOnPermissionDeniedIntent(intent);
	}

	private void handleOnPermissionDeniedIntent(Intent intent) {
		String[] permissions = intent.getStringArrayExtra("permissions");
		String message = intent.getStringExtra(DENIED_MESSAGE_EXTRA);
		if (message == null) {
			message = "由于一些必要的权限被拒绝了，相应的功能无法使用！";
		}
		// With no permissions there is nothing to name, so the activity closes. This also
		// guarantees the separator loop below appends at least one character.
		if (permissions == null || permissions.length < 1) {
			finish();
			return;
		}
		AlertDialog.Builder builder = null;
		// From API 21 the dialog uses the Material light alert theme.
		if (Build.VERSION.SDK_INT >= 21) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		StringBuilder permissionsGroup = new StringBuilder();
		for (String permission : permissions) {
			permissionsGroup.append(PermissionHelper.getPermissionExplain(permission) + "、");
		}
		// Removes the trailing separator. For CAMERA and RECORD_AUDIO the text "相机、麦克风、" becomes
		// "相机、麦克风".
		permissionsGroup.deleteCharAt(permissionsGroup.length() - 1);
		SpannableStringBuilder messageText = new SpannableStringBuilder(message + "请前往设置中打开");
        // Marks where the group names start, so the red span covers only those names and not the
        // prompt or the suffix.
        int index = messageText.length();
		messageText.append(permissionsGroup);
		messageText.setSpan(new ForegroundColorSpan(Color.RED), index, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		messageText.append("权限后使用。");
		builder.setMessage(messageText);
		builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Tries the app's details page first, then the application settings list, then the
                // main settings screen. Each step runs only if the one before it threw, and the
                // finally block finishes the activity whatever happens.
                try {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_CODE_START_APP_SETTING);
                } catch (Exception e) {
                    try {
                        intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                        startActivityForResult(intent, REQUEST_CODE_START_APP_SETTING);
                    } catch (Exception e1) {
                        try {
                            intent.setAction(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, REQUEST_CODE_START_APP_SETTING);
                        } catch (Exception e2) {
                        }
                    }
                } finally {
                    finish();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

		// Back cannot dismiss the dialog, so only the two buttons, which both finish, can close
		// it.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();

		// The title is removed before show so the dialog displays only the message.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	public final static int REQUEST_CODE_START_APP_SETTING = 3;

}
