/*
 * Collects the phone number to register and requests a verification code for it. onClick hides the
 * keyboard, requires the trimmed input to be 11 characters and calls setMessage, which posts a
 * JSON ReqSetMessage. On code 0 it opens LoginCodeActivity with the phone number and TYPE 2, then
 * finishes. Each request's Disposable is added to disposables, which onDestroy disposes, so
 * responses arriving afterwards are dropped. initUI focuses the input and schedules the keyboard.
 */
package cn.elbefen.sso.Activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.ReqSetMessage;
import cn.elbefen.sso.model.RespSetMessage;
import cn.elbefen.sso.net.register.RegisterNetFetcher;
import cn.elbefen.uikit.BaseActivity;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 输入注册手机号Activity
 */

public class RegisterPhoneAcitivy extends BaseActivity implements View.OnClickListener{
    private EditText edt_login_username;
    private TextView tv_login_click;
    /**
     * Holds every code-request subscription; once onDestroy disposes it, RxJava also disposes
     * anything added later.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone_acitivy);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy keeps pending callbacks from starting activities or
        // toasting for a destroyed screen.
        disposables.dispose();
        super.onDestroy();
    }
    public void initUI() {
              edt_login_username = (EditText) findViewById(R.id.edt_login_username);
        tv_login_click = (TextView) findViewById(R.id.tv_login_click);

        tv_login_click.setOnClickListener(this);
              edt_login_username.setFocusable(true);
        edt_login_username.requestFocus();
        // Passes the focus state just requested, so the delayed call below opens or hides the
        // keyboard to match.
        onFocusChange(edt_login_username.isFocused());

    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_login_click){
            String phone = edt_login_username.getText().toString().trim();
            InputMethodManager imm = (InputMethodManager) (edt_login_username.getContext().getSystemService(Service.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(edt_login_username.getWindowToken(), 0);
            // The length check applies to the trimmed text, so " 12345678901 " passes as 11
            // characters.
            if(phone == null || phone.length() != 11){
                Toast.makeText(this,"手机号码不合法",Toast.LENGTH_LONG).show();
            }else {
                setMessage(phone);

            }
        }
    }



    /**
     * 获取验证码
     *
     * @param phone
     */
    private void setMessage(final String phone) {
        ReqSetMessage entity = new ReqSetMessage(phone, "1", "2");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(entity));
        RegisterNetFetcher registerNetFetcher = new RegisterNetFetcher();
        registerNetFetcher.setMessage(body).subscribe(new Observer<FetcherResponse<RespSetMessage>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the Disposable lets onDestroy cancel a request still in flight.
                disposables.add(d);
            }

            @Override
            public void onNext(FetcherResponse<RespSetMessage> stringFetcherResponse) {
                if (stringFetcherResponse != null) {
                    if (stringFetcherResponse.code == 0) {
                        Intent intent =new Intent(RegisterPhoneAcitivy.this,LoginCodeActivity.class);
                        intent.putExtra("phone",phone);
                        intent.putExtra("TYPE",2);//注册类型
                        startActivity(intent);
                        // This screen finishes after starting the code screen, so Back from there
                        // does not return here.
                        finish();
                        Toast.makeText(RegisterPhoneAcitivy.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(RegisterPhoneAcitivy.this, stringFetcherResponse.errmsg, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures only toast, so the user stays on this screen and can retry.
                if (e != null) {
                    Toast.makeText(RegisterPhoneAcitivy.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }
    private void onFocusChange(final boolean hasFocus) {
        final boolean isFocus = hasFocus;
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                // Runs 100 ms later on the thread that created the Handler, here the main thread,
                // since initUI is called from onCreate.
                InputMethodManager imm = (InputMethodManager)edt_login_username.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(isFocus) {
                    // toggleSoftInput flips the keyboard state: it shows the keyboard only if it
                    // is hidden at that moment.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(edt_login_username.getWindowToken(), 0);
                }

            }
        }, 100L);
    }
}
