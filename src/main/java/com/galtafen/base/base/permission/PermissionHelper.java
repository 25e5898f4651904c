/*
 * Runs the flow for runtime permission requests. request checks its preconditions and filters out
 * permissions already granted, then gives the callback a PermissionRequestImpl through
 * onRationalShow. proceed stores the request in a static table under a new code and starts
 * PermissionHelperActivity, which reports back through onRequestPermissionResult; that looks up
 * the request, removes it and dispatches to the callback. WRITE_SETTINGS and SYSTEM_ALERT_WINDOW
 * are checked through Settings instead of checkSelfPermission.
 */
package com.galtafen.base.base.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.galtafen.base.base.ContextHolder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 权限帮助类
 */
public class PermissionHelper {

	/**
	 * Captured when the class loads, so ContextHolder.init must run before this class is first
	 * touched. Otherwise it stays null and request throws.
	 */
	private static Context sApplicationContext = ContextHolder.getApplicationContext();
	/**
	 * Pending requests keyed by request code. Each entry lives from proceed until its result
	 * arrives.
	 */
	private static SparseArray<PermissionRequestImpl> sRequests = new SparseArray<>();
	private static AtomicInteger sRequestCodeGen = new AtomicInteger(1);

	private static int getRequestCode() {
		return sRequestCodeGen.getAndIncrement();
	}

	private static class PermissionRequestImpl implements PermissionRequest {
		private String[] mPermissions = null;
        private String[] mNeedReqPermissions = null;
		private PermissionResultCallBack mResultCallBack = null;
		public PermissionRequestImpl(String[] permissions, String[] netReqPermissions, PermissionResultCallBack resultCallBack) {
			mPermissions = permissions;
			mResultCallBack = resultCallBack;
			mNeedReqPermissions = netReqPermissions;
		}

		@Override
		public void proceed() {
			// Keeps codes within 0..32767. For example the counter value 32769 becomes 1, so codes
			// wrap after 32767 requests.
			int requestCode = PermissionHelper.getRequestCode() & 0x7fff;
			sRequests.put(requestCode, this);
			PermissionHelper.requestPermissions(mNeedReqPermissions, requestCode);
		}

		@Override
		public void cancel() {
			// Reports the permissions still needing a grant as denied, without showing any system
			// dialog.
			this.mResultCallBack.onPermissionDenied(mNeedReqPermissions);
		}

	}

	public static Context getApplicationContext() {
		return sApplicationContext;
	}

	/**
	 * 请求权限
	 * @param permissions 请求的权限，权限可参考 android.permission 下的常量
	 * @param callback 请求结果回调接口
	 */
	public static void request(String[] permissions, PermissionResultCallBack callback) {
		if (sApplicationContext == null) {
			throw new RuntimeException("Before call PermissionHelper.request(), you must call PermissionHelper.init() once to set a context!");
		}
		// Must be called on the main thread; the callback paths below run synchronously on it.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("request permission only can run in MainThread!");
		}
		// An empty request counts as granted at once.
		if (permissions.length == 0) {
			callback.onPermissionGranted();
			return;
		}
		// Below Android M permissions are granted at install time, so the request is treated as
		// granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			callback.onPermissionGranted();
			return;
		}

		String[] needReqPermissionList = getPermissionListNeedReq(permissions);
		// A null result means every permission is already held.
		if (needReqPermissionList == null || needReqPermissionList.length == 0) {
			callback.onPermissionGranted();
			return;
		}

		// The callback chooses proceed or cancel; the base callback proceeds at once.
		callback.onRationalShow(new PermissionRequestImpl(permissions, needReqPermissionList, callback));
	}

	private static void requestPermissions(String[] permissions, int requestCode) {
		Intent intent = new Intent(sApplicationContext, PermissionHelperActivity.class);
		intent.putExtra("permissions", permissions);
		intent.putExtra("requestCode", requestCode);
		// NEW_TASK is required when starting an activity from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sApplicationContext.startActivity(intent);
	}

	private static String[] getPermissionListNeedReq(String[] permissions) {
		ArrayList<String> needReqPermissionList = new ArrayList<>();
		for (String permission : permissions) {
			// WRITE_SETTINGS is granted through a settings screen, so its state comes from
			// Settings.System.canWrite and skips the generic check below.
			if (Manifest.permission.WRITE_SETTINGS
					.equals(permission)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(sApplicationContext)) {
					needReqPermissionList.add(permission);
				}
				continue;
			} else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(sApplicationContext)) {
					needReqPermissionList.add(permission);
				}
				continue;
			}

			int permissionCheck = ContextCompat.checkSelfPermission(sApplicationContext, permission);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				needReqPermissionList.add(permission);
			}
		}
		// Returns null rather than an empty array when nothing is missing; callers check for both.
		if (needReqPermissionList.size() == 0) {
			return null;
		}
		return needReqPermissionList.toArray(new String[needReqPermissionList.size()]);
	}

	static void onRequestPermissionResult(int requestCode, ArrayList<String> deniedPermissions, ArrayList<String> neverAskPermissions) {
		// The entry is fetched and removed together, so each code dispatches at most once and
		// unknown codes are ignored.
		PermissionRequestImpl request = sRequests.get(requestCode);
		sRequests.remove(requestCode);
		if (request == null) {
			return;
		}
		// Rechecks every originally requested permission, so one still not granted is reported as
		// denied even if the activity's lists left it out.
		String[] permissions = getPermissionListNeedReq(request.mPermissions);
		// Never-ask is reported before the denial. A permission can appear in both lists, so both
		// callbacks may fire for it.
		if (neverAskPermissions.size() > 0) {
			request.mResultCallBack.onNeverAskAgain(neverAskPermissions.toArray(new String[neverAskPermissions.size()]));
		}
		if (deniedPermissions.size() > 0) {
			request.mResultCallBack.onPermissionDenied(deniedPermissions.toArray(new String[deniedPermissions.size()]));
		} else if (permissions != null && permissions.length > 0) {
            request.mResultCallBack.onPermissionDenied(permissions);
		} else {
			request.mResultCallBack.onPermissionGranted();
		}
	}

	/**
	 * Maps a permission to its group label. It returns null for null input and an empty label for
	 * permissions not listed.
	 */
	public static String getPermissionExplain(String permission) {
		if (permission == null) {
			return null;
		}
		if (permission.equals(Manifest.permission.READ_CALENDAR) ||
				permission.equals(Manifest.permission.WRITE_CALENDAR)) {
			return "日历";
		}
		if (permission.equals(Manifest.permission.CAMERA)) {
			return "相机";
		}
		if (permission.equals(Manifest.permission.READ_CONTACTS) ||
				permission.equals(Manifest.permission.WRITE_CONTACTS) ||
				permission.equals(Manifest.permission.GET_ACCOUNTS)) {
			return "通讯录";
		}
		if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
				permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return "位置信息";
		}
		if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
			return "麦克风";
		}
		if (permission.equals(Manifest.permission.READ_PHONE_STATE) ||
				permission.equals(Manifest.permission.CALL_PHONE) ||
				permission.equals(Manifest.permission.READ_CALL_LOG) ||
				permission.equals(Manifest.permission.WRITE_CALL_LOG) ||
				permission.equals(Manifest.permission.ADD_VOICEMAIL) ||
				permission.equals(Manifest.permission.USE_SIP) ||
				permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
			return "电话";
		}
		if (permission.equals(Manifest.permission.BODY_SENSORS)) {
			return "身体传感器";
		}
		if (permission.equals(Manifest.permission.SEND_SMS) ||
				permission.equals(Manifest.permission.RECEIVE_SMS) ||
				permission.equals(Manifest.permission.READ_SMS) ||
				permission.equals(Manifest.permission.RECEIVE_WAP_PUSH) ||
				permission.equals(Manifest.permission.RECEIVE_MMS)) {
			return "短信";
		}
		if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
				permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return "存储空间";
		}
		return "";
	}

}
