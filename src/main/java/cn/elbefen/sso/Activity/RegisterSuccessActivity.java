/*
 * Confirmation screen shown after registration, offering either certification or an automatic
 * sign-in. The username and password arrive as intent extras keyed by USERNAME and PASSWORD. The
 * close button posts them through SsoNetUtil.login and, on success, starts the main screen via
 * SsoNetUtil.startMain.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.LoginInfo;
import cn.elbefen.sso.utils.SsoNetUtil;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegisterSuccessActivity extends AppCompatActivity implements View.OnClickListener {
    private String username;
    private String password;
    private Button btnCertification;
    private Button btnClose;

    /**
     * Keys read in onCreate; RegisterPwdAcitivy fills them with the phone number and the password.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register_success_activity);
        username = this.getIntent().getStringExtra(USERNAME);
        password = this.getIntent().getStringExtra(PASSWORD);
        initView();
    }


    private void initView() {
        btnCertification = (Button) findViewById(R.id.btn_certification);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnCertification.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The certification button opens CertificationActivity without logging in first; the close
        // path finishes this screen only once login returns.
        if (i == R.id.btn_certification) {
            Intent intent = new Intent(RegisterSuccessActivity.this, CertificationActivity.class);
            startActivity(intent);
            finish();
        } else if (i == R.id.btn_close) {
            toLogin();
        }
    }

    /**
     * 自动登陆
     */
    private void toLogin() {
        // Same LoginInfo JSON body as the registration screen's Login, with an empty third field.
        LoginInfo loginInfo = new LoginInfo(username, password,"");
        Gson gson = new Gson();
        String strloginInfo = gson.toJson(loginInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strloginInfo);
        SsoNetUtil.login(this, body, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                startMain();
            }

            // A failed login just closes the screen, with no message shown.
            @Override
            public void onError(String module, int errCode, String errMsg) {
                finish();
            }
        });
    }

    /**
     * 启动mainActivity
     */
    public void startMain() {
        SsoNetUtil.startMain(this);
        finish();
    }
}
