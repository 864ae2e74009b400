/*
 * Update prompt that shows a title and a scrollable description from an UpdateResponse, with a
 * later-or-quit button and an update-now button. Views are found in onCreate, which Android runs
 * on the first show, so show fills in the texts only after super.show. Declining a mandatory
 * update finishes the owning activity, while declining an optional one notifies the
 * DialogDismissCallback. Choosing to update closes the dialog without either action and starts an
 * APK download, whose result is routed back through the same dismiss logic.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.fastmeetingcloud.model.DownloadManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.SDUtils;

import java.io.File;

/**
 * Dialog of download and install.
 */
public class PrivateUpdateDialog extends BaseDialog implements View.OnClickListener {

    TextView tvTitle;
    TextView tvDesc;
    Button btnUpdateLater;
    Button btnUpdateNow;
    private UpdateResponse updateResponse;

    /**
     * Used for strings and the external files directory, and finished when a mandatory update is
     * declined.
     */
    private Activity activity;
    /**
     * May be null, in which case notification is skipped.
     */
    private DialogDismissCallback dialogDismissCallback;

    public PrivateUpdateDialog(Activity context, int themeResId) {
        this(context, themeResId, null);
    }

    public PrivateUpdateDialog(Activity context, int themeResId, DialogDismissCallback dialogDismissCallback) {
        super(context, themeResId);
        this.activity = context;
        // Only outside taps are blocked. The back key still cancels, and Dialog.cancel ends in
        // dismiss(), which this class treats like the later button.
        this.setCanceledOnTouchOutside(false);
        this.dialogDismissCallback = dialogDismissCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.fsmeeting_dialog_update);
        findView();
        initViews();
        initValues();
        initListener();
    }

    private void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        btnUpdateLater = findViewById(R.id.btn_update_later);
        btnUpdateNow = findViewById(R.id.btn_update_now);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        // Lets long release notes scroll inside the description view.
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initListener() {
        btnUpdateLater.setOnClickListener(this);
        btnUpdateNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Later or quit counts as a decline, so a mandatory update finishes the activity.
        if (viewId == R.id.btn_update_later) {
            dismissWithFinishActivity(true);

        } else if (viewId == R.id.btn_update_now) {
            // Closes without finishing or notifying because isDownloading is true, then starts the
            // download.
            dismissWithFinishActivity(false, true);
            downloadAPK();
        }
    }


    @Override
    public void dismiss() {
        // Any outside or back-key dismiss counts as a decline.
        dismissWithFinishActivity(true);
    }

    private void dismissWithFinishActivity(boolean dismiss) {
        super.dismiss();
        dismissWithFinishActivity(dismiss, false);
    }

    /**
     * A mandatory response with dismiss true finishes the activity; otherwise the callback fires
     * unless a download is starting. For example, an optional update with later tapped (true,
     * false) reaches the callback, and a mandatory update with update-now (false, true) does
     * neither. A null response is treated as optional.
     */
    private void dismissWithFinishActivity(boolean dismiss, boolean isDownloading) {
        super.dismiss();
        if (updateResponse != null && !updateResponse.optionalUpdate && dismiss) {
            activity.finish();
        } else {
            if (dialogDismissCallback != null && !isDownloading) {
                dialogDismissCallback.dismiss();
            }
        }
    }

    private void setTitle(String title) {

        if (TextUtils.isEmpty(title)) {
            // Falls back to the version string when the response has no title; show guarantees the
            // response is non-null here.
            title = updateResponse.newVersion;
        }
        tvTitle.setText(title);
    }

    private void setDesc(String desc) {

        // An empty description is replaced by a stock message that differs for optional and
        // mandatory updates.
        if (TextUtils.isEmpty(desc)) {
            if (updateResponse.optionalUpdate) {
                desc = activity.getString(R.string.find_new_version_optional_update);
            } else {
                desc = activity.getString(R.string.find_new_version_must_update);
            }
        }

        tvDesc.setText(desc);
    }

    /**
     * Must be set before show for any text to appear; show skips filling the views when it is
     * null.
     */
    public void setUpdateResponse(UpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
    }

    private void downloadAPK() {

        // The download is skipped without feedback when there is no response or no URL.
        if (updateResponse == null) {
            return;
        }

        String updateUrl = updateResponse.downloadUrl;
        if (TextUtils.isEmpty(updateUrl)) {
            return;
        }

        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.no_sd_card));
            return;
        }
        // The APK always uses the same name in the app's external files directory, so an earlier
        // file is removed first. A failed delete is only logged, and the download goes ahead.
        File file = new File(activity.getExternalFilesDir(null), "fsmeeting.apk");
        if (file.exists()) {
            if (file.delete()) {
                Logger.info("PrivateUpdateDialog", "File deleted success");
            } else {
                Logger.info("PrivateUpdateDialog", "File deleted fail");
            }
        }

        // The callback is told whether the update is mandatory and reports back through the inner
        // dismiss callback.
        DownloadAPKCallback apkCallback = new DownloadAPKCallback(activity, !updateResponse.optionalUpdate);
        apkCallback.setDismissCallback(new DownloadAPKCallbackDismissCallback());
        DownloadManager.downloadAPK(updateUrl, file, apkCallback);

    }

    @Override
    public void show() {
        super.show();
        if (updateResponse != null) {
            setTitle(updateResponse.title);
            setDesc(updateResponse.desc);
            setCancelButtonText();
        }
    }

    private void setCancelButtonText() {
        if (updateResponse.optionalUpdate) {
            // 可选更新，左边button文本显示"以后再说"
            btnUpdateLater.setText(activity.getString(R.string.updateLater));
        } else {
            // 强制更新，左边button文本显示"狠心退出"
            btnUpdateLater.setText(activity.getString(R.string.update_quit));
        }
    }

    public interface DialogDismissCallback {
        void dismiss();
    }

    class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean success) {
            if (success) {
                // On success, dismiss is false, so the activity stays and DialogDismissCallback is
                // notified.
                dismissWithFinishActivity(false);
            } else {
                // On failure, the result is handled like a decline, which finishes the activity
                // for a mandatory update.
                dismissWithFinishActivity(true);
            }
        }
    }
}
