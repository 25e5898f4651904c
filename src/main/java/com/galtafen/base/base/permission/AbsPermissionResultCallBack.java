/*
 * Extends the default permission callback so that a denial opens PermissionDeniedActivity. The
 * denied permissions and the optional message set by a subclass go along as intent extras.
 */
package com.galtafen.base.base.permission;

import android.content.Context;
import android.content.Intent;

public abstract class AbsPermissionResultCallBack extends BasePermissionResultCallBack {
	/**
	 * Read once when the class loads. If the helper has no context yet, this stays null and
	 * denials show nothing.
	 */
	private static Context mContext = PermissionHelper.getApplicationContext();
	protected String message = null;

	@Override
	public void onPermissionDenied(String... permissions) {
		if (mContext == null) {
			return;
		}
		Intent intent = new Intent(mContext, PermissionDeniedActivity.class);
		intent.putExtra("permissions", permissions);
		if (message != null) {
			intent.putExtra(PermissionDeniedActivity.DENIED_MESSAGE_EXTRA, message);
		}
		// NEW_TASK is needed because the activity is started from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
