/*
 * Hosts the system permission dialog for one request started by PermissionHelper. It reads the
 * permissions and request code from the intent, records which permissions could show a rationale
 * beforehand, and calls ActivityCompat.requestPermissions. After the result it collects denied and
 * never-ask permissions, then opens the settings screen for each queued special permission one at
 * a time, rechecking it on return. Once the queue is empty it reports to
 * PermissionHelper.onRequestPermissionResult and finishes. All four lists are saved across
 * recreation.
 */
package com.galtafen.base.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;

public class PermissionHelperActivity extends Activity {
	private final static String TAG = "PermissionHelpActivity";
	public final static int REQUEST_CODE_WRITE_SETTING = 1;
	public final static int REQUEST_CODE_ALERT_WINDOW = 2;
	/**
	 * Permissions whose rationale could be shown before the request; used later to spot a new
	 * never-ask state.
	 */
	private ArrayList<String> mShouldRequestList = null;
	/**
	 * Special permissions still waiting for their settings screen. Items are taken from the end.
	 */
	private ArrayList<String> mSpecialPermissionList = null;
	private ArrayList<String> mDeniedPermissions = new ArrayList<>();
	private ArrayList<String> mNeverAskPermissions = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "PermissionHelpActivity" + "onCreate");
		// On recreation the lists are restored rather than asking for the permissions again.
		if (savedInstanceState == null) {
			handleRequestPermissionsIntent(getIntent());
		} else {
			mShouldRequestList = savedInstanceState.getStringArrayList("shouldRequest");
			mSpecialPermissionList = savedInstanceState.getStringArrayList("special");
			mDeniedPermissions = savedInstanceState.getStringArrayList("denied");
			mNeverAskPermissions = savedInstanceState.getStringArrayList("neverAsk");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("shouldRequest", mShouldRequestList);
		outState.putStringArrayList("special", mSpecialPermissionList);
		outState.putStringArrayList("denied", mDeniedPermissions);
		outState.putStringArrayList("neverAsk", mNeverAskPermissions);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The result is reported under the request code of the intent now held.
		setIntent(intent);
		// Drops results from the previous request so they are not reported under the new code.
		mDeniedPermissions.clear();
		mNeverAskPermissions.clear();
		handleRequestPermissionsIntent(intent);
	}

	private void handleRequestPermissionsIntent(Intent intent) {
		String[] permissions = intent.getStringArrayExtra("permissions");
		mShouldRequestList = new ArrayList<>();
		for (String permission : permissions) {
			// Read before the request. True means the user denied it earlier without choosing
			// never ask.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				mShouldRequestList.add(permission);
			}

			// These are also passed to requestPermissions below and are queued for their settings
			// screen once the dialog returns.
			if (Manifest.permission.WRITE_SETTINGS.equals(permission) ||
					Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
				if (mSpecialPermissionList == null) {
					mSpecialPermissionList = new ArrayList<>();
				}
				mSpecialPermissionList.add(permission);
			}
		}
		// If the intent has no code, 0 is used and the result is reported under 0.
		ActivityCompat.requestPermissions(this, permissions, intent.getIntExtra("requestCode", 0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				mDeniedPermissions.add(permissions[i]);
				// A rationale that was showable before the request but is not after a denial means
				// the user has just chosen never ask. Permissions with no rationale beforehand are
				// never put on this list.
				if (mShouldRequestList.contains(permissions[i]) &&
						!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
					mNeverAskPermissions.add(permissions[i]);
				}
			}
		}
		handleResult();
	}

	private void handleResult() {
		// No special permissions remain, so the result goes out under the code of the current
		// intent.
		if (mSpecialPermissionList == null || mSpecialPermissionList.size() == 0) {
			PermissionHelper.onRequestPermissionResult(getIntent().getIntExtra("requestCode", 0), mDeniedPermissions, mNeverAskPermissions);
			finish();
		} else {
			// The last queued permission is handled first. For [WRITE_SETTINGS,
			// SYSTEM_ALERT_WINDOW] the overlay screen opens first, and its onActivityResult calls
			// back here for the next one.
			String permission = mSpecialPermissionList.remove(mSpecialPermissionList.size() - 1);
			if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, REQUEST_CODE_ALERT_WINDOW);
			} else if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
						Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, REQUEST_CODE_WRITE_SETTING);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case REQUEST_CODE_WRITE_SETTING: {
				// The result code is ignored; the grant is rechecked directly. A grant clears it
				// from both lists, and a refusal adds it to denied only once, because the runtime
				// dialog may already have listed it. handleResult then moves to the next queued
				// permission.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.System.canWrite(this)) {
						mDeniedPermissions.remove(Manifest.permission.WRITE_SETTINGS);
						mNeverAskPermissions.remove(Manifest.permission.WRITE_SETTINGS);
					} else if (!mDeniedPermissions.contains(Manifest.permission.WRITE_SETTINGS)) {
						mDeniedPermissions.add(Manifest.permission.WRITE_SETTINGS);
					}
					handleResult();
				}
				break;
			}
			case REQUEST_CODE_ALERT_WINDOW: {
				// Same recheck-and-continue as WRITE_SETTINGS, using canDrawOverlays for the
				// overlay permission.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.canDrawOverlays(this)) {
						mDeniedPermissions.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
						mNeverAskPermissions.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
					} else if (!mDeniedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
						mDeniedPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
					}
					handleResult();
				}
				break;
			}
		}
	}
}
