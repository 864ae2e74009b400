/*
 * Shows the pre-login settings panel, a RoomListSettingLayout, refreshes it whenever the screen
 * becomes visible, and leaves with a slide animation from either the back button or the back key.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;

/**
 * 登录前的设置（服务器设置、接收视频方式等）
 */
public class SettingActivity extends BaseActivity {

    private RoomListSettingLayout settingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fsmeeting_activity_setting);
        // Kept as a field because onStart refreshes it on every return to this screen.
        settingLayout = findViewById(R.id.setting_layout);
        Button backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(v -> finishWithAnimation());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 从服务器设置等界面返回时刷新显示
        settingLayout.updateSettingState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key press is handled, and it is consumed so the custom exit
        // animation replaces the default one.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.fsmeeting_activity_translate8, R.anim.fsmeeting_activity_translate7);
    }
}
