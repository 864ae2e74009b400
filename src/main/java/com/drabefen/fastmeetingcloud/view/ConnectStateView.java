/*
 * Presents the connection-state UI for one Activity: dialogs for a mobile-network warning, lost
 * network, session reconnecting, a closed room or being kicked, and a prompt to change the receive
 * rules, plus several toasts. The presenter is injected with setPresenter and driven through
 * onResume and onDestroy. Every dialog uses this object as its dismiss listener, and onDismiss
 * nulls whichever field still refers to the dismissed dialog. The mobile-network and reconnecting
 * paths check for a dialog already showing before building a new one. The network-disabled and
 * meeting-disabled paths build and show a fresh dialog on every call.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.NetworkDisableDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.dialog.SingleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.model.DialogFactory;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class ConnectStateView implements ConnectStateContract.IConnectStateView,
        DialogInterface.OnDismissListener {

    private Activity activity;

    private SingleButtonDialog reconnectingDialog;
    private DoubleButtonDialog mobileNetDialog;
    private NetworkDisableDialog netDisableDialog;
    private SingleButtonDialog meetingDisableDialog;
    private DoubleButtonDialog neverReceiveDialog;

    private ConnectStateContract.IConnectStatePresenter presenter;

    public ConnectStateView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showMobileNetTips() {
        // A new dialog is built only when none is showing, so repeated calls don't stack copies.
        if (!mobileNetDialogShowing()) {
            getMobileNetDialog().show();
        }
    }

    @Override
    public boolean hideMobileNetTips() {
        if (mobileNetDialogShowing()) {
            mobileNetDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void showChangeNeverReceiveTip() {
        // Built once and reused until its dismissal clears the field.
        if (neverReceiveDialog == null) {
            neverReceiveDialog = new DoubleButtonDialog(activity, R.string.warn,
                    R.string.change_receive_rules_tip, R.string.cancel, R.string.goto_setting);
            neverReceiveDialog.setCancelable(true);
            neverReceiveDialog.setOnDismissListener(this);
            neverReceiveDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
                @Override
                public void leftButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void rightButtonClick(Dialog dialog) {
                    // The settings dialog is shown first, then the prompt is dismissed.
                    SettingDialog settingDialog = new SettingDialog(activity,
                            ScreenUtils.isPortrait(activity));
                    settingDialog.show();
                    dialog.dismiss();
                }
            });
        }
        if (!neverReceiveDialog.isShowing()) {
            neverReceiveDialog.show();
        }
    }

    @Override
    public void showNetworkDisable() {
        // The reconnecting dialog is closed first so it doesn't sit alongside the network-disabled
        // dialog.
        dismissReconnectingDialog();
        getNetDisableDialog().show();
    }

    @Override
    public void showSessionReconnecting() {
        // A new reconnecting dialog is built when the field is null or its dialog is hidden.
        if (reconnectingDialog == null || !reconnectingDialog.isShowing()) {
            getReconnectingDialog().show();
        }
    }

    @Override
    public void showSessionReconnectedToast() {
        // Dismissing here triggers onDismiss, which nulls reconnectingDialog.
        dismissReconnectingDialog();
        ToastUtils.shortToast(R.string.sessionReconnected);
    }

    @Override
    public void showRoomClosed() {
        // Builds a new dialog on each call and replaces the field.
        getMeetingDisableDialog(R.string.closeRoom).show();
    }

    @Override
    public void showKicked() {
        getMeetingDisableDialog(R.string.kickRoom).show();
    }

    @Override
    public void showConnectedWifiReceiveVideoToast() {
        ToastUtils.shortToast(R.string.connected_wifi_receive_video);
    }

    @Override
    public void setPresenter(ConnectStateContract.IConnectStatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == mobileNetDialog) {
            mobileNetDialog = null;
        } else if (dialog == meetingDisableDialog) {
            meetingDisableDialog = null;
        } else if (dialog == netDisableDialog) {
            netDisableDialog = null;
        } else if (dialog == reconnectingDialog) {
            reconnectingDialog = null;
        } else if (dialog == neverReceiveDialog) {
            neverReceiveDialog = null;
        }
    }

    /**
     * Requires setPresenter to have run first.
     */
    public void onResume() {
        presenter.start();
    }

    public void onDestroy() {
        presenter.onDestroy();
    }

    private DoubleButtonDialog getMobileNetDialog() {
        mobileNetDialog = new DoubleButtonDialog(activity, activity.getString(R.string.warn),
                activity.getString(R.string.non_wifi_tip), activity.getString(R.string.receive_audio_data_only),
                activity.getString(R.string.receive_video_data));
        mobileNetDialog.setOnDismissListener(this);
        mobileNetDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void rightButtonClick(Dialog dialog) {
                dialog.dismiss();
                int oldReceiveDataType = ReceiveDataRules.getReceiveType();
                if (oldReceiveDataType == 1) {
                    ReceiveDataRules.setReceiveType(2);
                }
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            }

            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
                int oldReceiveDataType = ReceiveDataRules.getReceiveType();
                if (oldReceiveDataType == 2) {
                    ReceiveDataRules.setReceiveType(1);
                }
                ReceiveDataRules.notifyReceiveVideoTypeChanged(false);
            }
        });
        return mobileNetDialog;
    }

    private boolean mobileNetDialogShowing() {
        return mobileNetDialog != null && mobileNetDialog.isShowing();
    }

    private NetworkDisableDialog getNetDisableDialog() {
        netDisableDialog = new NetworkDisableDialog(activity);
        netDisableDialog.setOnDismissListener(this);
        // The user can't close it by tapping outside; it closes only through its own controls.
        netDisableDialog.setCanceledOnTouchOutside(false);
        return netDisableDialog;
    }

    private SingleButtonDialog getReconnectingDialog() {
        reconnectingDialog = createDialogWithDismissListener(R.string.sessionReconnecting);
        return reconnectingDialog;
    }

    private void dismissReconnectingDialog() {
        if (reconnectingDialog != null && reconnectingDialog.isShowing()) {
            reconnectingDialog.dismiss();
        }
    }

    private SingleButtonDialog getMeetingDisableDialog(int stringRes) {
        meetingDisableDialog = createMeetingDisableDialog(stringRes);
        return meetingDisableDialog;
    }

    private SingleButtonDialog createDialogWithDismissListener(int stringId) {
        SingleButtonDialog singleButtonDialog = DialogFactory.createMiddleSingleButtonDialog(activity, stringId);
        singleButtonDialog.setOnDismissListener(this);
        return singleButtonDialog;
    }

    private SingleButtonDialog createMeetingDisableDialog(int content) {
        // This final local shadows the field so the inner listeners refer to this exact dialog
        // instance.
        final SingleButtonDialog meetingDisableDialog = createDialogWithDismissListener(content);
        // The button and the back key take the same path: dismiss, then post the quit-room event.
        meetingDisableDialog.setButtonClickListener(new StandardDialog.SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                dismissDialogWithQuitRoom(meetingDisableDialog);
            }
        });
        meetingDisableDialog.setOnBackClickListener(new StandardDialog.OnBackClickListener() {
            @Override
            public void onBackClick(DialogInterface dialog) {
                dismissDialogWithQuitRoom(meetingDisableDialog);
            }
        });
        meetingDisableDialog.setCanceledOnTouchOutside(false);
        return meetingDisableDialog;
    }

    /**
     * Dismissing first lets onDismiss clear the field before the BaseDto with code 213 is posted.
     */
    private void dismissDialogWithQuitRoom(SingleButtonDialog centerDialog) {
        centerDialog.dismiss();
        EventBus.getDefault().post(new BaseDto(213));
    }
}
