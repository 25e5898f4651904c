/*
 * Shows the app's name and version, opens the agreement and privacy pages, and runs a manual
 * update check. Tapping the version row calls getVersion, which asks the server for the latest
 * version and then asks for storage write permission. Only after permission is granted does it
 * fill the shared UpdateDialog and show it, and only if the server's version code is higher than
 * the installed one. Confirming the dialog downloads the APK into DOWNLOAD_PATH and reports
 * progress back to the dialog. On success, install accepts the file only if its package name and
 * signing certificates match the running app, and then hands it to the system installer.
 */
package com.draraVex.chat.view.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.base.base.permission.BasePermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.http.httprequest.HttpCallback;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.model.main.SystemVersionBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.base.BaseWebViewActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.dialog.UpdateDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built once, when the class is initialised, from the application's external cache directory.
     * Both the download target and the install step append "temp.apk" to it.
     */
    public static final String DOWNLOAD_PATH = BaseApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/baihe/cache/";

    private TextView mAppNameView;
    private TextView mContract1;
    private TextView mContract2;
    /**
     * Created once in initView and reused for every check. getVersion fills it with the server's
     * text and version, and the download callbacks update its progress and dismiss it.
     */
    private UpdateDialog mUpdateDialog;
    /**
     * Set from the server result when permission is granted, and read later when the user confirms
     * the dialog.
     */
    private String mDownloadUrl;
    private RelativeLayout mRl_version;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_about);
        setTitleName("关于" + getString(R.string.app_name));
        initView();
    }

    private void initView() {
        mAppNameView = (TextView) findViewById(R.id.about_name);
        mContract1 = (TextView) findViewById(R.id.about_contract_1);
        mContract2 = (TextView) findViewById(R.id.about_contract_2);
        mRl_version = (RelativeLayout) findViewById(R.id.rl_version);

        mContract1.setOnClickListener(this);
        mContract2.setOnClickListener(this);
        mRl_version.setOnClickListener(this);

        // The name and version are joined with no separator between them. A null from either
        // getter shows up as the text "null".
        mAppNameView.setText(getAppName() + getVersionName());

        mUpdateDialog = new UpdateDialog(this, R.style.SelectiveDialog);
        mUpdateDialog.setConfirmListener(new UpdateDialog.DownloadConfirmListener() {
            @Override
            public void onConfirm() {
                // A plain file at this path is deleted first so that mkdirs can create a directory
                // there. Otherwise the download would have no folder to write into.
                File descDir = new File(DOWNLOAD_PATH);
                if (descDir.isFile()) {
                    descDir.delete();
                }
                if (!descDir.exists()) {
                    descDir.mkdirs();
                }
                MainManager.downloadNewApp(AboutActivity.this, mDownloadUrl, DOWNLOAD_PATH + "temp.apk", new HttpCallback<String>() {
                    @Override
                    public void onFailure(int statusCode, String errorInfo, Throwable throwable) {
                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                            mUpdateDialog.dismiss();
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, String responseObject) {
                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                            mUpdateDialog.dismiss();
                        }
                        // The same path handed to downloadNewApp is read back here, so both calls
                        // must keep the same file name.
                        install(DOWNLOAD_PATH + "temp.apk");
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes, boolean done) {
                        // The percentage comes from floating-point division before the cast. For
                        // example, 512 of 2048 bytes gives 0.25 × 100, which is 25.
                        mUpdateDialog.setProgress((int) (((double) currentBytes / totalBytes) * 100));
                    }
                });
            }
        });
    }


    /**
     * Runs only after a successful download. The file is checked first, then opened with
     * ACTION_VIEW and the APK MIME type in a new task.
     */
    private void install(String downloadPath) {
        File apkfile = new File(downloadPath);
        if (!isSignedAsThisApp(downloadPath)) {
            // A file that fails the check is removed so that it can't be opened later from the
            // cache.
            apkfile.delete();
            MaleToast.showMessage(AboutActivity.this, "安装包校验失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(this, "com.live.yeban.fileprovider", apkfile);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Returns false if the archive can't be parsed, has no signatures, declares a different
     * package name, or the installed package info is missing or unsigned. Otherwise it returns
     * true only if both sets of signing certificates are equal.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates. An archive signed with the same
            // certificates in a different order still matches, but any extra or missing
            // certificate fails.
            return new HashSet<>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view == mContract1) {
            intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("ClickUrl", ConstUrl.AGREEMENT_URL);
            startActivity(intent);
        } else if (view == mContract2) {
            intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("ClickUrl", ConstUrl.USER_PRIVACY_URL);
            startActivity(intent);
        } else if (view == mRl_version) {
            // Every tap runs a fresh network check. Nothing is cached between taps.
            getVersion();
        }
    }

    private void getVersion() {
        MainManager.checkUpdate(this, new HttpUiCallBack<SystemVersionBean>() {
            @Override
            public void onSuccess(BaseActivity context, final SystemVersionBean result) {
                // The dialog is filled in only inside the grant callback. If permission is denied,
                // nothing is shown and no message appears.
                PermissionHelper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        // With setCancelable(false), the Back key can't dismiss the dialog while a
                        // download may be running.
                        mUpdateDialog.setCancelable(false);
                        mDownloadUrl = result.getDownloadurl();
                        mUpdateDialog.setInfo(result.getUpgradetext(), result.getVersion());
                        // For example, a server code of 12 against an installed 11 shows the
                        // dialog. A server code of 11 shows the "already latest" toast instead.
                        if (result.getVersioncode() > getVersionCode()) {
                            mUpdateDialog.show();
                        } else {
                            MaleToast.showMessage(AboutActivity.this, "您已是最新版本");
                        }
                    }

                    @Override
                    public void onPermissionDenied(String... permission) {

                    }
                });
            }

            @Override
            public void onFailure(BaseActivity context, String message) {
                // The server's failure message is shown as it is. Exceptions in onException are
                // ignored without any message.
                MaleToast.showMessage(AboutActivity.this, message);
            }

            @Override
            public void onException(BaseActivity context, Throwable throwable) {

            }
        });
    }

    /**
     * Returns 0 if the package lookup fails. Any positive server version code then counts as
     * newer.
     */
    public int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * The label is resolved from the package's labelRes resource. Any exception leaves the result
     * null.
     */
    public String getAppName() {
        String appName = null;
        try {
            int labelRes = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes;
            appName = getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Returns null if the package lookup fails.
     */
    public String getVersionName() {
        String versionName = null;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }
}
