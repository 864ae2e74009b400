/*
 * Start screen with two buttons: one opens AccountLoginActivity for account login and the other
 * opens JoinMeetingActivity for anonymous joining. In onCreate it reads the stored LoginParam; if
 * the last session did not leave the meeting room normally, it reopens the matching screen right
 * away. The back key finishes this screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

/**
 * 邀请码界面
 */
public class IssueActivity extends BaseActivity implements View.OnClickListener {

    Button btnIssueJoinMeeting;

    Button btnIssueLogin;

    ImageView ivLogo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 设置视图
        setContentView(R.layout.fsmeeting_activity_issue);

        // 获取视图组件
        findView();

        // 初始化值
        initValues();

        // 处理崩溃后登录
        dealCrashLogin();
    }

    private void findView() {
        btnIssueJoinMeeting = findViewById(R.id.btn_issue_join_meeting);
        btnIssueLogin = findViewById(R.id.btn_issue_login);
        ivLogo = findViewById(R.id.iv_logo);
    }

    @Override
    protected void initValues() {
        super.initValues();
        // Both buttons share this activity's onClick, which tells them apart by view id.
        btnIssueJoinMeeting.setOnClickListener(this);
        btnIssueLogin.setOnClickListener(this);
        ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.neutral_start_in_logo));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_issue_join_meeting) {
            // false opens the anonymous join screen; true opens account login.
            issueActivty(false);
        } else if (id == R.id.btn_issue_login) {
            issueActivty(true);
        }
    }

    /**
     * Recovery runs only after an abnormal exit. userLoginType 1 reopens account login and 2
     * reopens the join screen, while any other type leaves this screen showing.
     */
    private void dealCrashLogin() {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        if (!loginParam.exitNormalOnMeetingRoom) {
            if (loginParam.userLoginType == 1) {
                issueActivty(true);
            } else if (loginParam.userLoginType == 2) {
                issueActivty(false);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Finishes on key down but still passes the event to super, so the default back handling
        // also runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Starts the target without finishing itself, so this screen stays below it in the back stack.
     */
    private void issueActivty(boolean isLogin) {
        Intent intent = new Intent();
        if (isLogin) {
            intent.setClass(IssueActivity.this, AccountLoginActivity.class);
        } else {
            intent.setClass(IssueActivity.this, JoinMeetingActivity.class);
        }
        startActivity(intent);
    }
}
