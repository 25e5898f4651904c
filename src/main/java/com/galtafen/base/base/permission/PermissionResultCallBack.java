package com.galtafen.base.base.permission;

/**
 * Result of a PermissionHelper.request call.
 */
public interface PermissionResultCallBack {

	/**
	 * Every requested permission is granted.
	 */
	void onPermissionGranted();

	/**
	 * Some permissions were refused.
	 */
	void onPermissionDenied(String... permissions);

	/**
	 * Called before the system request; call proceed() to ask, or cancel() to give up.
	 */
	void onRationalShow(PermissionRequest request);

	/**
	 * These permissions were refused with "never ask again".
	 */
	void onNeverAskAgain(String... permissions);
}
