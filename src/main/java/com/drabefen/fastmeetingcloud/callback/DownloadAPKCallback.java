/*
 * Shows a horizontal progress dialog for an APK download and hands the finished file to the system
 * installer. onStart creates the dialog only for an active activity, onProgress updates it, and
 * onSuccess or onFailure dismisses it; when onStart skipped the dialog, the later calls find it
 * null and do nothing to it. Both end paths report through DismissCallback whether the caller may
 * continue, which is false exactly when forceUpdate is set.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

import java.io.File;

/**
 * 下载安装包的进度显示与安装
 * 各回调在主线程调用。强制更新时下载结束（成功或失败）后不能继续使用，
 * 可选更新时可以继续，结果通过 DismissCallback 告知弹框的调用者。
 */
public class DownloadAPKCallback {

    private static final String TAG = "DownloadAPKCallback";

    private final Activity activity;
    private final boolean forceUpdate;
    private ProgressDialog progressDialog;
    private DismissCallback dismissCallback;

    public DownloadAPKCallback(Activity activity, boolean forceUpdate) {
        this.activity = activity;
        this.forceUpdate = forceUpdate;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void onStart() {
        // When UiHelper reports the activity inactive no dialog is created, leaving progressDialog
        // null for the later null checks.
        if (!UiHelper.isActivityActive(activity)) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(activity.getString(R.string.waiting));
        // A maximum of 100 matches the percent range of onProgress.
        progressDialog.setMax(100);
        // Neither back nor an outside tap closes it, so the dialog ends only through onSuccess or
        // onFailure.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * @param progress 0 ~ 100
     */
    public void onProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public void onSuccess(File apkFile) {
        Logger.info(TAG, "download success: " + apkFile.getAbsolutePath());
        dismissProgress();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start in its own task; if starting fails, the error is only
        // logged and the dismiss callback still runs.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        notifyDismiss();
    }

    public void onFailure(int errorCode) {
        Logger.info(TAG, "download fail: " + errorCode);
        dismissProgress();
        ToastUtils.shortToast(activity.getString(R.string.netError));
        notifyDismiss();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it was not showing, so a second dismiss or a late onProgress does
        // nothing.
        progressDialog = null;
    }

    private void notifyDismiss() {
        if (dismissCallback != null) {
            // For example, forceUpdate true passes false, telling the caller not to continue after
            // either success or failure.
            dismissCallback.canContinueAfterDismiss(!forceUpdate);
        }
    }

    public interface DismissCallback {
        void canContinueAfterDismiss(boolean canContinue);
    }
}
