/*
 * Collects an 11-digit phone number, requires the agreement box to be checked, then requests an
 * SMS login code and hands the number to LoginCodeActivity. The request sends type "5", and
 * LoginCodeActivity falls back to 5 when no TYPE extra is given, so resends from that screen use
 * the same type. The other links open password login, registration and password change. The hotel
 * name shown comes from the intent, or from the stored "hotel_name" preference when
 * SwitchUtils.isCommon() is false.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.PreferencesUtil;
import cn.elbefen.declare.net.SwitchUtils;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.ReqSetMessage;
import cn.elbefen.sso.model.RespSetMessage;
import cn.elbefen.sso.net.register.RegisterNetFetcher;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.sso.view.AgreementLayout;
import cn.elbefen.uikit.BaseActivity;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginPhoneCodeActivity extends BaseActivity implements View.OnClickListener, AgreementLayout.OnClickCheckListener {
    private TextView tv_login_click;
    private TextView tv_forget_pwd;
    private TextView tv_register;
    private TextView tv_message_click;
    public static final String NAME = "name";
    private String phone_number;
    private EditText edt_login_username;
    private AgreementLayout layout_agreement;
    /**
     * Mirrors the AgreementLayout state through onClickCheck and starts unchecked, so sending a
     * code is blocked until the user checks the box.
     */
    private boolean isCheck = false;
    private TextView tv_hotel_name;
    private String hotelName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code);
        hotelName = getIntent().getStringExtra(NAME);
        initWidget();
    }


    /**
     * In the non-common case the stored preference replaces the intent's hotel name, and this
     * activity is added to SsoNetUtil.commonActivytiList. The back button is hidden when
     * SwitchUtils.isJuMei() is true.
     */
    public void initWidget() {
        setTitle("");
        edt_login_username = (EditText) findViewById(R.id.edt_login_username);
        tv_login_click = (TextView) findViewById(R.id.tv_login_click);
        tv_message_click = (TextView) findViewById(R.id.tv_message_click);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_register = (TextView) findViewById(R.id.tv_register);
        layout_agreement = (AgreementLayout) findViewById(R.id.layout_agreement);
        tv_hotel_name = (TextView) findViewById(R.id.tv_hotel_name);
        tv_login_click.setOnClickListener(this);
        tv_message_click.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        layout_agreement.setOnClickCheckListener(this);
        tv_hotel_name.setText(hotelName);
        findViewById(R.id.toolbar_back).setVisibility(SwitchUtils.isJuMei()?View.GONE:View.VISIBLE);

        if (!SwitchUtils.isCommon()){
            hotelName = PreferencesUtil.getPreferences("hotel_name","");
            tv_hotel_name.setText(hotelName);
            SsoNetUtil.commonActivytiList.add(this);
        }
    }

    /**
     * Despite its name, the login link triggers the SMS-code request, and tv_message_click opens
     * the password screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_click) {
            loginUsePwd();
        }

        if (v.getId() == R.id.tv_message_click) {
            loginAccount();
        }

        if (v.getId() == R.id.tv_forget_pwd) {
            forgetPwd();
        }

        if (v.getId() == R.id.tv_register) {
            register();
        }
    }

    /**
     * The hotel name is passed on so the password screen can show the same title, and this screen
     * closes so the two login modes replace each other.
     */
    public void loginAccount() {
        Intent intent = new Intent(LoginPhoneCodeActivity.this, LoginUserPwdActivity.class);
        intent.putExtra(NAME,hotelName);
        startActivity(intent);
        finish();
    }

    /**
     * When SwitchUtils.isJuMei() is true, this screen stays in the back stack under registration;
     * otherwise it closes.
     */
    public void register() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        if (!SwitchUtils.isJuMei()){
            finish();
        }

    }

    /**
     * This screen is not finished, so backing out of the password change returns here.
     */
    public void forgetPwd() {
        Intent intent = new Intent(this, ChangePwdActivity.class);
        startActivity(intent);
    }

    /**
     * Checks run in order: agreement, then an empty number, then a length other than 11, so a
     * 10-digit entry gets the length toast. The number is trimmed first, so surrounding spaces do
     * not count toward the length. Navigation happens only after the server returns code 0.
     */
    public void loginUsePwd() {
        if (!isCheck) {
            Toast.makeText(this, "请选择同意协议", Toast.LENGTH_LONG).show();
        } else {
            final String username = edt_login_username.getText().toString().trim();
            if (username == null || username.length() == 0) {
                Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
            } else {
                if (username.length() != 11) {
                    Toast.makeText(this, "手机号码只能为11位", Toast.LENGTH_LONG).show();
                } else {
                    ReqSetMessage message = new ReqSetMessage(username, "1","5");
                    Gson gson = new Gson();
                    String strloginInfo = gson.toJson(message);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strloginInfo);
                    RegisterNetFetcher fetcher = new RegisterNetFetcher();
                    fetcher.setMessage(body).subscribe(new Observer<FetcherResponse<RespSetMessage>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(FetcherResponse<RespSetMessage> stringFetcherResponse) {
                            if (stringFetcherResponse != null) {
                                if (stringFetcherResponse.code == 0) {
                                    startCode(username);
                                    Toast.makeText(LoginPhoneCodeActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginPhoneCodeActivity.this, stringFetcherResponse.errmsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                Toast.makeText(LoginPhoneCodeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        }
    }

    /**
     * Only the phone extra is set, so LoginCodeActivity takes its default type, and this screen
     * closes.
     */
    public void startCode(String username) {
        Intent intent = new Intent(this, LoginCodeActivity.class);
        intent.putExtra(LoginCodeActivity.PHONE, username);
        startActivity(intent);
        finish();
    }

    /**
     * Called by AgreementLayout whenever its check state changes; loginUsePwd reads the stored
     * value.
     */
    @Override
    public void onClickCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }


}
