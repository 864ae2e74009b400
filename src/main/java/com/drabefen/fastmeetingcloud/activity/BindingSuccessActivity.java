/*
 * Confirms that an account was bound. After loading the layout it rewrites the tip text with the
 * name of the login type from the stored binding login response, and records a load event through
 * UmsAgent. Tapping the button opens the room list and closes this screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

public class BindingSuccessActivity extends BaseActivity implements View.OnClickListener {

    // 提示
    private TextView tvTip;

    // 知道了
    private Button btnIKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.fsmeeting_activity_binding_success);

        findView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        tvTip = (TextView) findViewById(R.id.tv_tip);
        btnIKnow = (Button) findViewById(R.id.btn_i_know);
    }

    private void initData() {
        btnIKnow.setOnClickListener(this);

        // Runs after findView because it reads and rewrites the text already in tvTip.
        replaceXXX();
        UmsAgent.onEvent(this, "bind_ok_load");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_i_know) {
            clickIKnow();

        }
    }

    private void clickIKnow() {
        Intent intent = new Intent(this, RoomListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
        // Finishing removes this screen from the back stack, so Back from the room list does not
        // return to the confirmation.
        finish();
    }

    private void replaceXXX() {
        LoginResponse response = GlobalData.getBindingLoginResponse();
        // With no response or no type, the tip keeps its layout text unchanged.
        if (response != null && response.getType() != null) {
            String keyWord = "";
            if (response.getType() == LoginResponse.LoginType.QQ) {
                keyWord = getString(R.string.qq);
            } else if (response.getType() == LoginResponse.LoginType.WeChat) {
                keyWord = getString(R.string.wechat);
            } else if (response.getType() == LoginResponse.LoginType.EMail) {
                keyWord = getString(R.string.email);
            } else if (response.getType() == LoginResponse.LoginType.Phone) {
                keyWord = getString(R.string.phone);
            }

            // Every "xxx" in the tip is replaced, for example with the wechat string for a WeChat
            // login. A type outside the four checked leaves keyWord empty, so the placeholder is
            // simply removed.
            String text = tvTip.getText().toString().replace("xxx", keyWord);
            tvTip.setText(text);
        }

    }
}
