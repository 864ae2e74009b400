/*
 * Fills in SettingLayout's hooks. Row visibility is decided from global login and meeting state
 * and from the device type. The about entry opens an AboutDialog, the two unsupported entries only
 * log, and a change of receive type re-announces whether video is enabled.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drabefen.fastmeetingcloud.dialog.AboutDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 设置面板（登录前、会议列表与会议中共用）：
 * 服务器设置只在登录前可改；屏幕旋转只对手机有效；我的设备（智能笔）与意见反馈不提供。
 * 这些方法在 SettingLayout 的构造函数中调用，不能依赖本类的成员变量。
 */
public class RoomListSettingLayout extends SettingLayout {

    private static final String TAG = "RoomListSettingLayout";

    public RoomListSettingLayout(Context context) {
        super(context);
    }

    public RoomListSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setServerVisibility() {
        // The server row shows only when neither an account login nor a meeting entry has
        // happened.
        boolean canChangeServer = !GlobalData.isAccountLogin() && !GlobalData.isMeetingEnter();
        rlSetServer.setVisibility(canChangeServer ? VISIBLE : GONE);
    }

    @Override
    protected void setRotateVisibility() {
        rlScreenRotate.setVisibility(ScreenUtils.isPhone() ? VISIBLE : GONE);
    }

    @Override
    protected void setMyDeviceVisibility() {
        rlMyDevice.setVisibility(GONE);
    }

    @Override
    protected void showMyDeviceView() {
        // 我的设备一行不显示，不会被点击
        Logger.info(TAG, "my device is not supported");
    }

    @Override
    protected void showAboutView() {
        // The dialog receives the orientation at the moment it is opened.
        AboutDialog aboutDialog = new AboutDialog(context, ScreenUtils.isPortrait(context));
        aboutDialog.show();
    }

    @Override
    protected void showFeedBackView() {
        // 意见反馈一行在 updateSettingState 中总是隐藏
        Logger.info(TAG, "feedback is not supported");
    }

    @Override
    public void receiveVideoTypeChanged(int type) {
        // The type argument is ignored. The enabled state is recomputed from ReceiveDataRules and
        // passed on, so listeners get a yes/no rather than the mode number.
        ReceiveDataRules.notifyReceiveVideoTypeChanged(ReceiveDataRules.isReceiveVideoEnable());
    }
}
