/*
 * Collects a new password twice on one screen and, once both entries match, registers the account
 * and signs in with it. onCreate takes the phone number and verification code from the launching
 * intent. onClick walks a two-step state held in type: it first stores the password, then compares
 * the confirmation against it. A match runs register, whose successful response calls Login, whose
 * success calls getLoginUrl, which opens RegisterSuccessActivity with the phone and password and
 * closes this screen. Each failure along that chain shows a toast and leaves the user here.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.LoginInfo;
import cn.elbefen.sso.model.ReqRegister;
import cn.elbefen.sso.net.register.RegisterNetFetcher;
import cn.elbefen.sso.utils.AppCorrelationNetUtil;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.uikit.BaseActivity;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegisterPwdAcitivy extends BaseActivity implements View.OnClickListener {
    //点击的次数计算
    int type = 1;
    private EditText edt_login_username;
    private TextView tv_login_click;

    /**
     * First accepted entry, later sent for both registration and login; passwordScode only holds
     * the confirmation.
     */
    private String password;
    private String passwordScode;
    private String phone;
    private String code;
    /**
     * Intent extra keys the launching screen uses to pass the phone number and verification code.
     */
    public static final String PHONE= "phone";
    public static final String CODE= "code";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pwd);
        phone=this.getIntent().getStringExtra(PHONE);
        code=this.getIntent().getStringExtra(CODE);
        initUI();
    }

    /**
     * 初始化UI
     */
    public void initUI() {
        setTitle("请输入密码");
        edt_login_username= (EditText) findViewById(R.id.edt_login_username);
        tv_login_click= (TextView) findViewById(R.id.tv_login_click);
        tv_login_click.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_login_click){
            String pwd=edt_login_username.getText().toString().trim();
            if (pwd!=null&&pwd.length()!=0){
                // type 1 means the field holds the first entry and type 2 the confirmation; the
                // field is emptied on the way to step two so the password is typed again.
                if (type==1){
                    type=2;
                    password=pwd;
                    setTitle("请再次输入密码");
                    edt_login_username.setText("");
                }else if (type==2){
                    passwordScode=pwd;
                    // On a mismatch only the title and step are reset; the field keeps the
                    // confirmation text, so the next click stores that text as the new first
                    // entry.
                    if (!password.equals(passwordScode)){
                        Toast.makeText(this,"两次输入不一致重新输入",Toast.LENGTH_LONG).show();
                        setTitle("请输入密码");
                        type=1;
                    }else {
                        register();
                    }
                }
            }else {
                Toast.makeText(this,"密码不能为空",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 注册接口
     */
    private void register(){
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) edt_login_username.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_login_username.getWindowToken(), 0);
        // The request carries the intent's phone and code with the first password entry, plus the
        // literals "app" and an empty string.
        ReqRegister reqRegister=new ReqRegister(phone,code,password,"app","");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(reqRegister));
        RegisterNetFetcher registerNetFetcher = new RegisterNetFetcher();
        registerNetFetcher
                .register(body)
                .subscribe(new Observer<FetcherResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FetcherResponse<String> data) {
                        if (data != null) {
                            // Code 0 leads straight into login with the same phone and password;
                            // any other code shows the server's errmsg, and a null response does
                            // nothing.
                            if (data.code == 0) {
                                Login();
                            } else if (data.code != 0) {
                                Toast.makeText(getApplicationContext(), data.errmsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the request itself surface only as the throwable's message.
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Second link of the chain: serialises phone and password as LoginInfo JSON with an empty
     * third field and posts it through SsoNetUtil.login.
     */
    public void Login() {
        LoginInfo loginInfo = new LoginInfo(phone, password,"");
        Gson gson = new Gson();
        String strloginInfo = gson.toJson(loginInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strloginInfo);
        SsoNetUtil.login(this, body, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                getLoginUrl();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
            }
        });

    }

    public void getLoginUrl() {
        AppCorrelationNetUtil.getFileUrl(this, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The callback data is cast to a String and stored app-wide as the global file
                // path before navigating on.
                String value = (String) data;
                ApplicationImpl.setGlobalFilePath(value);
                Intent intent = new Intent(RegisterPwdAcitivy.this, RegisterSuccessActivity.class);
                intent.putExtra(RegisterSuccessActivity.USERNAME, phone);
                // The password travels on in the intent so RegisterSuccessActivity can sign in
                // again without asking.
                intent.putExtra(RegisterSuccessActivity.PASSWORD, password);
                startActivity(intent);
                // finish removes this screen, so back does not return to password entry.
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();

            }
        });

    }
}
