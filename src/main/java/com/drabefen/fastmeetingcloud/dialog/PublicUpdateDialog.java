/*
 * Update prompt driven by an UpdateResultDto, which can also be built from an UpdateResponse.
 * Rather than finishing the activity, it reports through DismissCallback whether the caller may
 * continue: declining a mandatory update yields false, and declining an optional one yields true.
 * Choosing to update closes the dialog without a report and starts the APK download, and
 * DownloadAPKCallback's verdict is later forwarded unchanged to the same DismissCallback. Texts
 * are filled in show after super.show, because the views are found only in onCreate.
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
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.SDUtils;

import java.io.File;

/**
 * Dialog of download and install.
 */
public class PublicUpdateDialog extends BaseDialog implements View.OnClickListener {
    TextView tvTitle;
    TextView tvDesc;
    Button btnUpdateLater;
    Button btnUpdateNow;
    /**
     * Optional; every report is skipped while it is null.
     */
    DismissCallback dismissCallback = null;
    private UpdateResultDto updateResultDto;
    private Activity activity;

    public PublicUpdateDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        this.setCanceledOnTouchOutside(false);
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
    public void dismiss() {
        // Any dismiss from outside, including a back press, is reported like the later button.
        dismissWithFinishActivity(true);
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void initValues() {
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
        if (viewId == R.id.btn_update_later) {
            dismissWithFinishActivity(true);

        } else if (viewId == R.id.btn_update_now) {
            // Passing false suppresses the report here, and the download callback delivers it
            // instead.
            dismissWithFinishActivity(false);
            downloadAPK();
        }
    }

    /**
     * Never finishes the activity itself; the outcome goes to dismissCallback. For example, a
     * mandatory DTO with later tapped gives canContinueAfterDismiss(false), while an optional or
     * null DTO gives true. With dismiss false nothing is reported.
     */
    private void dismissWithFinishActivity(boolean dismiss) {
        super.dismiss();
        if (dismiss) {
            if (updateResultDto != null && !updateResultDto.isOptionalUpdate()) {
                if (dismissCallback != null) {
                    dismissCallback.canContinueAfterDismiss(false);
                }
            } else {
                if (dismissCallback != null) {
                    dismissCallback.canContinueAfterDismiss(true);
                }
            }
        }
    }

    private void setTitle(String title) {

        if (TextUtils.isEmpty(title)) {
            // An empty title is replaced by the DTO's title.
            title = updateResultDto.getTitle();
        }
        tvTitle.setText(title);
    }

    private void setDesc(String desc) {

        // A mandatory update always gets the must-update message and a blank line placed before
        // the description. An optional one keeps its own description, or gets a stock message when
        // that is empty.
        if (updateResultDto.isOptionalUpdate()) {
            if (TextUtils.isEmpty(desc)) {
                desc = activity.getString(R.string.find_new_version_optional_update);
            }
        } else {
            desc = activity.getString(R.string.find_new_version_must_update) + "\n\n" + desc;
        }

        tvDesc.setText(desc);
    }

    /**
     * Either overload replaces the current data and must be called before show for texts to
     * appear.
     */
    public void setUpdateResponse(UpdateResultDto updateResultDto) {
        this.updateResultDto = updateResultDto;
    }

    public void setUpdateResponse(UpdateResponse updateResponse) {
        // Copies description, URL, version, optional flag and title into a new DTO, so the rest of
        // the class reads a single type.
        UpdateResultDto updateResultDto = new UpdateResultDto();
        updateResultDto.setDesc(updateResponse.desc);
        updateResultDto.setUpdateUrl(updateResponse.downloadUrl);
        updateResultDto.setNewVersion(updateResponse.newVersion);
        updateResultDto.setOptionalUpdate(updateResponse.optionalUpdate);
        updateResultDto.setTitle(updateResponse.title);
        this.updateResultDto = updateResultDto;
    }

    private void downloadAPK() {

        // The download is skipped without any report when there is no data or no URL.
        if (updateResultDto == null) {
            return;
        }

        String updateUrl = updateResultDto.getUpdateUrl();
        if (TextUtils.isEmpty(updateUrl)) {
            return;
        }

        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.no_sd_card));
            return;
        }
        // A fixed file name in the app's external files directory is reused, so an older file is
        // deleted first. A failed delete is only logged.
        File file = new File(activity.getExternalFilesDir(null), "fsmeeting.apk");
        if (file.exists()) {
            if (file.delete()) {
                Logger.info("PublicUpdateDialog", "File deleted success");
            } else {
                Logger.info("PublicUpdateDialog", "File deleted fail");

            }
        }

        // The mandatory flag is the inverse of the optional flag; the result comes back through
        // DownloadAPKCallbackDismissCallback.
        DownloadAPKCallback apkCallback = new DownloadAPKCallback(activity, !updateResultDto.isOptionalUpdate());
        apkCallback.setDismissCallback(new DownloadAPKCallbackDismissCallback());
        DownloadManager.downloadAPK(updateUrl, file, apkCallback);

    }

    @Override
    public void show() {
        super.show();
        if (updateResultDto != null) {
            setTitle(updateResultDto.getTitle());
            setDesc(updateResultDto.getDesc());
            setCancelButtonText();
        }
    }

    private void setCancelButtonText() {
        if (updateResultDto.isOptionalUpdate()) {
            // 可选更新，左边button文本显示"以后再说"
            btnUpdateLater.setText(activity.getString(R.string.updateLater));
        } else {
            // 强制更新，左边button文本显示"狠心退出"
            btnUpdateLater.setText(activity.getString(R.string.update_quit));
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void canContinueAfterDismiss(boolean canContinue);
    }

    class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinue) {

            // Passes the download's verdict straight through.
            if (dismissCallback != null) {
                dismissCallback.canContinueAfterDismiss(canContinue);
            }
        }
    }
}
