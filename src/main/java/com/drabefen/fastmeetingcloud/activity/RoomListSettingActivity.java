/*
 * The settings screen opened from the room list re-reads its RoomListSettingLayout each time it
 * starts. The back button finishes it with the same slide animation the room list uses to finish.
 * The exit button asks for confirmation; on confirm this screen finishes and posts a type-225
 * BaseDto on EventBus, and RoomListActivity's subscriber handles it by exiting. This activity only
 * posts events and never subscribes, so it does not register with EventBus.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置界面
 */


public class RoomListSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    Button btnBack;

    /**
     * 退出
     */
    Button btnExit;

    /**
     * Refreshed in onStart, so its state is re-read every time this screen becomes visible again.
     */
    RoomListSettingLayout settingLayout;

    // 退出登录确认框
    private DoubleButtonDialog exitRoomListDialog;

    /**
     * 当对应activity被创建的时候
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fsmeeting_fragment_setting);
        findView();
        initData();
    }

    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnExit = (Button) findViewById(R.id.btn_exit_login);
        settingLayout = (RoomListSettingLayout) findViewById(R.id.setting_layout);
    }

    private void initData() {
        btnExit.setOnClickListener(this);
        btnBack.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_exit_login:
                /*统计事件*/
                UmsAgent.onEvent(this, "setting_quit");
                showExitRoomListDialog();
                break;
            case R.id.btn_back:
                // Uses the same exit animations as RoomListActivity.finishWithAnimation.
                finish();
                this.overridePendingTransition(R.anim.fsmeeting_activity_translate8, R.anim.fsmeeting_activity_translate7);
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        settingLayout.updateSettingState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showExitRoomListDialog() {
        // A dialog is built only when none is showing and the activity is still active.
        if ((exitRoomListDialog == null || !exitRoomListDialog.isShowing()) &&
                UiHelper.isActivityActive(this)) {
            exitRoomListDialog = DoubleButtonDialog.initInstance(this)
                    .setTitle(getString(R.string.login_tip))
                    .setContentData(getString(R.string.exitLoginTip))
                    .setLeftButtonColor(getResources().getColor(R.color
                            .textcolor_28282d))
                    .setLeftButtonText(getString(R.string.cancel))
                    .setRightButtonColor(getResources().getColor(R.color
                            .textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.quit_room))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            exitRoomListDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {

                            // The dialog is dismissed before finishing. The event is posted last,
                            // so RoomListActivity, still running beneath, clears the login and
                            // finishes itself as well.
                            exitRoomListDialog.dismiss();
                            finish();
                            RoomListSettingActivity.this.overridePendingTransition(R.anim.fsmeeting_activity_translate8, R.anim.fsmeeting_activity_translate7);
                            EventBus.getDefault().post(new BaseDto(225));
                        }
                    });
            exitRoomListDialog.setCancelable(true);
            exitRoomListDialog.initShow();
        }
    }


}
