/*
 * Lets a rationale handler either continue the permission request or drop it.
 */
package com.galtafen.base.base.permission;

/**
 * A pending permission request handed to PermissionResultCallBack.onRationalShow.
 */
public interface PermissionRequest {

	void proceed();

	void cancel();
}
