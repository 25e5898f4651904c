/*
 * Gives permission callbacks their default behaviour: a rationale request proceeds at once, and
 * permissions marked never-ask-again are flagged true in a private SharedPreferences file.
 * ContextHolder.init must have run before onNeverAskAgain.
 */
package com.galtafen.base.base.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtafen.base.base.ContextHolder;

public abstract class BasePermissionResultCallBack implements PermissionResultCallBack {

	public final static String NEVER_ASK_PERMISSIONS = "never_ask_permissions";

	@Override
	public void onRationalShow(PermissionRequest request) {
		request.proceed();
	}

	@Override
	public void onNeverAskAgain(String... permissions) {
		Context context = ContextHolder.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(NEVER_ASK_PERMISSIONS, Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			for (String permission : permissions) {
				// Keys are group labels, not permission names, so READ_CONTACTS and GET_ACCOUNTS
				// write the same key.
				editor.putBoolean(PermissionHelper.getPermissionExplain(permission), true);
			}
			editor.apply();
		}
	}

}
