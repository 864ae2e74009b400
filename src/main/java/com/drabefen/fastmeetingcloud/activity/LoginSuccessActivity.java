/*
 * Choice screen shown after login that offers going back, binding an account or registering. The
 * back button and the back key both go through finishSelf, which closes the screen with a
 * slide-out animation. Binding opens BindingActivity and closes this screen. Registering shows a
 * tip dialog that is built once in initData and shown again on each tap. Each choice, and the
 * screen load itself, is reported as an analytics event.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.RegisterTipDialog;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

public class LoginSuccessActivity extends BaseActivity implements View.OnClickListener {
    Button       btnBack;
    Button       btnBinding;
    Button       btnRegister;
    private RegisterTipDialog registerTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.fsmeeting_activity_login_success);
        findView();
        initData();
    }

    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBinding = (Button) findViewById(R.id.btn_binding);
        btnRegister = (Button) findViewById(R.id.btn_register);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Only the first key-down is handled, so a held back key closes the screen once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finishSelf();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    private void initData() {
        btnBack.setOnClickListener(this);
        btnBinding.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // Built once here and reused; every register tap calls show on this same instance.
        registerTipDialog = new RegisterTipDialog(this,R.style.inputRoomPasswordDialog);
        UmsAgent.onEvent(this, "bind_choose_load");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finishSelf();
        } else if (id == R.id.btn_binding) {
            UmsAgent.onEvent(this, "bind_choose_bind");
            startBindingActivity();
        } else if (id == R.id.btn_register) {
            UmsAgent.onEvent(this, "bind_choose_register");
            registerTipDialog.show();
        }
    }

    /**
     * 关闭当前的界面
     */
    private void finishSelf() {
        finish();
        // Applies the exit animation right after finish, the same pair the other screens use when
        // going back.
        overridePendingTransition(R.anim.fsmeeting_activity_translate8, R.anim.fsmeeting_activity_translate7);
    }

    /**
     * 打开账户绑定界面
     */

    private void startBindingActivity() {
        // This screen is finished after BindingActivity starts, so going back from binding does
        // not return here; the enter animation pair differs from the exit pair used by finishSelf.
        Intent intent = new Intent(LoginSuccessActivity.this, BindingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
        finish();
    }



}
