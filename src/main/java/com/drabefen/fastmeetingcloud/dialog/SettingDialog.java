/*
 * A full-screen settings dialog whose content comes from the settings layout and whose back button
 * closes it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;

/**
 * 会议中的设置（接收视频方式、屏幕旋转、关于等）
 */
public class SettingDialog extends FullScreenWithStatusBarDialog {

    private Button backButton;
    private RoomListSettingLayout settingLayout;

    public SettingDialog(Activity activity, boolean isPortrait) {
        super(activity, isPortrait);
        setContentView(R.layout.fsmeeting_activity_setting);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.btn_back);
        settingLayout = findViewById(R.id.setting_layout);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(v -> dismiss());
    }

    /**
     * The settings layout is updated on every show, after the window is shown, not just once at
     * construction.
     */
    @Override
    public void show() {
        super.show();
        settingLayout.updateSettingState();
    }
}
