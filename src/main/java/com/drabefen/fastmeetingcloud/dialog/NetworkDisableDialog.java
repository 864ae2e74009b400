/*
 * Prompts when no network is available, built on StandardDialog with a wrap-height layout.
 * initViews sets the message and the two button labels. initListener installs one click handler in
 * which both buttons post a BaseDto of type 213 and close the dialog. The left button first opens
 * the system Settings screen.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class NetworkDisableDialog extends StandardDialog {


    private static final String TAG = "NetworkDisDialog";


    public NetworkDisableDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setMsgText(R.string.nonet_title);
        setOkButtonText(R.string.exit);
        setCancelButtonText(R.string.nonet_check);
    }

    @Override
    protected void initListener() {
        super.initListener();

        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {


                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // The activity is started from the application context rather than an
                    // Activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HstApplication.getContext().startActivity(intent);

                    // This post sits inside the try, so if startActivity throws, the error is
                    // logged and the 213 event is not posted. The dialog is still dismissed below.
                    EventBus.getDefault().post(new BaseDto(213));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                NetworkDisableDialog.this.dismiss();
            }

            @Override
            public void onRightButtonClick(View v) {
                // Unlike the left button, this one closes the dialog first and then posts the 213
                // event.
                NetworkDisableDialog.this.dismiss();
                EventBus.getDefault().post(new BaseDto(213));
            }
        });
    }
}
