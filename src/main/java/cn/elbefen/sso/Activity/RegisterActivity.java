/*
 * Implements a phone-number registration form. findView binds the form's views, setListener sends
 * every click to onClick and every text edit to afterTextChanged, and getLogo fetches the
 * terminal's agreement list to label the agreement links. Requesting a code posts the phone number
 * through setMessage and, on success, starts a 60-second resend countdown. Pressing register runs
 * checkStatus, then register, toLogin, isIHAllow and sendMessageToHome, each later step starting
 * from the previous one's callback. onCreate itself inflates the layout, starts
 * RegisterFirstActivity and finishes this activity.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.data.GeneralConfigurationConstant;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.net.SwitchUtils;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.LoginInfo;
import cn.elbefen.sso.model.Logo;
import cn.elbefen.sso.model.ReqRegister;
import cn.elbefen.sso.model.ReqSetMessage;
import cn.elbefen.sso.model.RespGetIHAllow;
import cn.elbefen.sso.model.RespSetMessage;
import cn.elbefen.sso.net.certification.CertificationNetFetcher;
import cn.elbefen.sso.net.register.RegisterNetFetcher;
import cn.elbefen.sso.utils.SsoNetUtil;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Minimum gap in milliseconds between two accepted register clicks; a click within 1500 ms of
     * the last accepted one is ignored.
     */
    public static final long TIME_INTERVAL = 1500;
    /**
     * Epoch milliseconds of the last accepted register click; starting at 0 lets the first click
     * through.
     */
    private long mLastClickTime = 0;
    /**
     * Required verification code length; afterTextChanged also uses it as the password length at
     * which a shown error may be cleared.
     */
    private final int VERIFICATION_CODE_LENGTH = 6;
    private Button btnRegister;
    private CheckBox cbAgree;
    /**
     * Resend countdown for the get-code link; it is replaced on each successful code request and
     * cancelled in onDestroy.
     */
    private CountDownTimer timer;

    private EditText etPhone, etCode, etPsw, etPswAgain, etInvite;                        //输入框
    private TextView tvErrorPhone, tvErrorCode, tvErrorPsw, tvErrorPswAgain, tvErrorInvite,      //错误提示框
            tvGetCode, tvAgree;       //获取验证码 ，协议
    private TextView tv_privacy;           //隐私协议
    
    
    private ImageView ivClose, ivCleanPhone, ivCleanInvite; //关闭，清除输入框内容
    private ImageView ivPswToggle, ivPswAgainToggle;  //设置密码可见，不可见
    private RelativeLayout layoutPswToggle, layoutPswAgainToggle;  //设置密码整个框
    /**
     * Whether each password field is currently masked; both start false, so the first toggle masks
     * the field and shows the invisible icon.
     */
    boolean isPswGone, isPswAgainGone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_register_activity);
        
        // Hands the user to RegisterFirstActivity and finishes, so this activity does not stay on
        // the back stack.
        Intent intent=new Intent(RegisterActivity.this,RegisterFirstActivity.class);
         startActivity(intent);
        finish();
    }

    /**
     * findView must run before setListener, because setListener dereferences the fields findView
     * fills; getLogo then updates the agreement links asynchronously.
     */
    private void initView() {
        findView();
        setListener();
        getLogo();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; every id handled here is one that setListener registered with
        // this listener.
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_get_code) {
            String phone = etPhone.getText().toString();
            // Only the length is checked: any 11 characters go to setMessage, and anything else
            // shows the phone error without a request.
            if (phone.length() == 11) {
                setMessage(phone);
            } else {
                tvErrorPhone.setText("手机号不正确");
            }

        } else if (id == R.id.btn_register) {
            long nowTime = System.currentTimeMillis();
            // Debounce example: a click at t=10000 is handled; one at t=11000 (gap 1000) is
            // ignored; one at t=11600 (gap 1600) is handled.
            if (nowTime - mLastClickTime > TIME_INTERVAL) {         //防止双击
                if (checkStatus()) {
                    register();
                }
                // The time is recorded even when checkStatus fails, so a rejected attempt also
                // blocks further clicks for 1.5 s.
                mLastClickTime = nowTime;
            }

        } else if (id == R.id.layout_psw_toggle) {
            // A masked field is unmasked and the reverse; the flag flips together with the icon so
            // the next click undoes it.
            if (isPswGone) {
                etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPswToggle.setImageResource(R.drawable.psw_visible);
                isPswGone = false;
            } else {
                etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivPswToggle.setImageResource(R.drawable.psw_invisible);
                isPswGone = true;
            }
            // Puts the cursor after the last character once the display mode changes, so typing
            // continues at the end.
            etPsw.setSelection(etPsw.getText().length());
        } else if (id == R.id.layout_psw_again_toggle) {
            if (isPswAgainGone) {
                etPswAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPswAgainToggle.setImageResource(R.drawable.psw_visible);
                isPswAgainGone = false;
            } else {
                etPswAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivPswAgainToggle.setImageResource(R.drawable.psw_invisible);
                isPswAgainGone = true;
            }
            etPswAgain.setSelection(etPswAgain.getText().length());
        } else if (id == R.id.iv_clean_phone) {
            etPhone.setText("");
        } else if (id == R.id.iv_clean_invite) {
            etInvite.setText("");
        } else if (id == R.id.tv_agree) {
            Intent intent = new Intent(RegisterActivity.this, AgreeActivity.class);
            // The "type" extra tells AgreeActivity which link was pressed: 1 for the agreement
            // link, 2 for the privacy link below.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (id == R.id.tv_privacy) {
            Intent intent1 = new Intent(RegisterActivity.this, AgreeActivity.class);
            intent1.putExtra("type", 2);
            startActivity(intent1);
        }
    }


    /**
     * 获取验证码
     *
     * @param phone
     */
    private void setMessage(final String phone) {
        ReqSetMessage entity = new ReqSetMessage(phone, "1", "2");

        // The request is serialised to JSON with Gson and sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(entity));

        RegisterNetFetcher registerNetFetcher = new RegisterNetFetcher();
        registerNetFetcher.setMessage(body).subscribe(new Observer<FetcherResponse<RespSetMessage>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<RespSetMessage> stringFetcherResponse) {
                if (stringFetcherResponse != null) {
                    // Code 0 starts the resend countdown. Any other code toasts the server's
                    // errmsg, or the generic failure text if it is empty. A null response does
                    // nothing.
                    if (stringFetcherResponse.code == 0) {
                        timerStart();
                        Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else
                        errorToast(stringFetcherResponse.errmsg);

                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    // Transport or parsing failures toast the throwable's message, or the generic
                    // text when it has none.
                    errorToast(e.getMessage());
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 注册按钮的验证注册状态
     *
     * @return
     */
    private boolean checkStatus() {
        // Checks the fields in a fixed order and returns at the first failure, so at most one new
        // error appears per press, and each check that passes clears its own message. Example:
        // with an 11-digit phone, a 6-digit code and two valid but different passwords, steps 1 to
        // 4 clear their errors, and step 5 sets 密码不一致 on the confirmation field and returns false.
        boolean status = false;

        //（1）手机号错误
        if (etPhone.getText().length() != 11) {
            tvErrorPhone.setText("手机号不正确");
            return status;
        } else {
            tvErrorPhone.setText("");
        }

        //（2）验证码错误
        if (etCode.getText().length() != VERIFICATION_CODE_LENGTH) {
            tvErrorCode.setText("验证码错误");
            return status;
        } else {
            tvErrorCode.setText("");
        }

        //（3）密码输入错误
        String pwd = etPsw.getText().toString();
        //（3.1）密码为空或小于6
        if (pwd.length() < 6) {
            // Reached for an empty password or one shorter than 6 characters; any upper length
            // limit can only come from PASSWORD_REGEX.
            tvErrorPsw.setText("请输入6-8位密码");
            return status;
        } else {
            tvErrorPsw.setText("");
        }
        //（3.2）包含大小写字母、数字
        if (!pwd.matches(GeneralConfigurationConstant.PASSWORD_REGEX)) {
            tvErrorPsw.setText("密码必须包含大小写字母和数字");
            return status;
        } else {
            tvErrorPsw.setText("");
        }

        //（4）密码确认输入错误
        String pwdAgain = etPswAgain.getText().toString();
        //（4.1）密码为空或小于6
        if (pwdAgain.length() < 6) {
            tvErrorPswAgain.setText("请输入6-8位密码");
            return status;
        } else {
            tvErrorPswAgain.setText("");
        }
        //（4.2）包含大小写字母、数字
        if (!pwdAgain.matches(GeneralConfigurationConstant.PASSWORD_REGEX)) {
            tvErrorPswAgain.setText("密码必须包含大小写字母和数字");
            return status;
        } else {
            tvErrorPswAgain.setText("");
        }

        //（5）密码一致性判断
        if (!pwd.equals(pwdAgain)) {
            tvErrorPswAgain.setText("密码不一致");
            return status;
        } else {
            tvErrorPswAgain.setText("");
        }

        //（6）是否勾选
        if (!cbAgree.isChecked()) {
            // The agreement box is checked last, so its toast only appears once every field is
            // valid; it sets no inline error.
            Toast.makeText(RegisterActivity.this, "请阅读并勾选注册协议", Toast.LENGTH_SHORT).show();
            return status;
        }
        return true;
    }

    /**
     * 发送注册所需的信息
     */
    private void register() {
        // Sends the phone number, code, password, the fixed client type "app" and the invite code,
        // which may be empty because checkStatus never looks at it.
        ReqRegister entity = new ReqRegister(etPhone.getText().toString(),          //手机号
                etCode.getText().toString(),          //验证码
                etPsw.getText().toString(),           //密码
                "app",                                //客户端类型标识
                etInvite.getText().toString());       //邀请码

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(entity));

        RegisterNetFetcher registerNetFetcher = new RegisterNetFetcher();
        registerNetFetcher.register(body).subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {


            }

            @Override
            public void onNext(FetcherResponse<String> data) {
                if (data != null) {
                    // On code 0 the new account is logged in with the same phone number and
                    // password; otherwise the error is toasted and the form stays open.
                    if (data.code == 0) {
                        toLogin();
                    } else
                        errorToast(data.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                errorToast(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 错误提示
     *
     * @param errMsg
     */
    private void errorToast(String errMsg) {
        // TextUtils.isEmpty is true for null as well as "", so every failure shows some toast.
        if (!TextUtils.isEmpty(errMsg)) {
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "注册失败！", Toast.LENGTH_SHORT).show();
        }
    }


    //进行登录
    private void toLogin() {
        // Logs in with the form's phone number and password and an empty third field. Success
        // continues to isIHAllow; a login error just closes this screen, without a toast.
        LoginInfo logininfo = new LoginInfo(etPhone.getText().toString(), etPsw.getText().toString(), "");
        Gson gson = new Gson();
        String strloginInfo = gson.toJson(logininfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strloginInfo);
        SsoNetUtil.login(this, body, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                isIHAllow();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                finish();

            }
        });
    }

    /**
     * 查询IH开关配置，结束后通知首页
     */
    private void isIHAllow() {
        // sendMessageToHome is called from both onNext and onError, so the flow ends with the home
        // notification whether or not the config query succeeds; a non-zero code only adds a
        // toast.
        CertificationNetFetcher certificationNetFetcher = new CertificationNetFetcher();
        certificationNetFetcher.getIHAllow().subscribe(new Observer<FetcherResponse<RespGetIHAllow>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FetcherResponse<RespGetIHAllow> resp) {
                if (resp != null) {
                    if (resp.code == 0) {
                        if (resp.data != null) {
                            if ("1".equals(resp.data.configValue)) {

                            }
                        }
                    } else {
                        errorToast(resp.errmsg);
                    }
                }
                sendMessageToHome();
            }

            @Override
            public void onError(Throwable e) {
                errorToast(e.getMessage());
                sendMessageToHome();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 通知关闭登录页并跳转首页
     */
    private void sendMessageToHome() {
        // Posts the close-login event before the scroll-to-home event on EventBus's default bus,
        // then finishes this screen.
        EventBus.getDefault().post(new NotifyEvent("MSG_REGISTER_CLOSE_PAGE_LOGIN", ""));
        EventBus.getDefault().post(new NotifyEvent("MSG_REGISTER_SCROLL_TO_HOME", ""));
        finish();
    }

    private void timerStart() {
        // An existing countdown is reset first: onFinish restores the label and clickability, then
        // cancel stops its ticks, so two timers never write to the same view.
        if (timer != null){
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        // Runs for 60 s with 1 s ticks, and integer division truncates the remaining time: 42700
        // ms shows 重新获取(42). The link stays unclickable until onFinish.
        timer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvGetCode.setClickable(false);
                tvGetCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            public void onFinish() {
                tvGetCode.setText(R.string.sso_register_code_get);
                tvGetCode.setClickable(true);
            }
        };
        timer.start();
    }


    /**
     * 关闭Activity时，如果Timer没结束，直接释放掉
     */
    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise update tvGetCode after destruction; onFinish
        // is not called on this path.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Looks up every field by id in the layout set in onCreate; the handlers below use these
     * fields without null checks.
     */
    private void findView() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPsw = (EditText) findViewById(R.id.et_psw);
        etPswAgain = (EditText) findViewById(R.id.et_psw_again);
        etInvite = (EditText) findViewById(R.id.et_invite);
        tvErrorPhone = (TextView) findViewById(R.id.tv_error_phone);
        tvErrorCode = (TextView) findViewById(R.id.tv_error_code);
        tvErrorPsw = (TextView) findViewById(R.id.tv_error_psw);
        tvErrorPswAgain = (TextView) findViewById(R.id.tv_error_psw_again);
        tvErrorInvite = (TextView) findViewById(R.id.tv_error_invite);
        ivCleanPhone = (ImageView) findViewById(R.id.iv_clean_phone);
        ivCleanInvite = (ImageView) findViewById(R.id.iv_clean_invite);
        ivPswToggle = (ImageView) findViewById(R.id.iv_psw_toggle);
        ivPswAgainToggle = (ImageView) findViewById(R.id.iv_psw_again_toggle);
        layoutPswToggle = (RelativeLayout) findViewById(R.id.layout_psw_toggle);
        layoutPswAgainToggle = (RelativeLayout) findViewById(R.id.layout_psw_again_toggle);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        btnRegister = (Button) findViewById(R.id.btn_register);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);//隐私政策
    }


    /**
     * One listener instance serves all clicks and all five text fields, so onClick tells sources
     * apart by id and afterTextChanged by focus.
     */
    private void setListener() {
        ivClose.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivCleanPhone.setOnClickListener(this);
        ivCleanInvite.setOnClickListener(this);
        layoutPswToggle.setOnClickListener(this);
        layoutPswAgainToggle.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        btnRegister.setOnClickListener(this);


        tv_privacy.setOnClickListener(this);
        etPhone.addTextChangedListener(this);
        etCode.addTextChangedListener(this);
        etPsw.addTextChangedListener(this);
        etPswAgain.addTextChangedListener(this);
        etInvite.addTextChangedListener(this);
        // Initial privacy-link visibility comes from SwitchUtils.isJuMei(); getLogo's callbacks
        // may override it later.
        tv_privacy.setVisibility(SwitchUtils.isJuMei() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable does not say which field it belongs to, so the focused view decides; text
        // set in code is attributed to whichever view holds focus at that moment.
        View v = getCurrentFocus();
        if (v != null) {
            if (v.getId() == R.id.et_phone) {                                  //电话
                // The clear icon shows only while the field has text; INVISIBLE keeps its space in
                // the layout.
                if (s.length() > 0) {
                    ivCleanPhone.setVisibility(View.VISIBLE);
                } else {
                    ivCleanPhone.setVisibility(View.INVISIBLE);
                }
            } else if (v.getId() == R.id.et_code) {                            //验证码

            } else if (v.getId() == R.id.et_psw) {                   //密码
                // Only clears an existing error, once the text has at least 6 characters and
                // matches PASSWORD_REGEX; errors are only ever set by checkStatus.
                if (VERIFICATION_CODE_LENGTH <= s.length()) {
                    if (s.toString().matches(GeneralConfigurationConstant.PASSWORD_REGEX)) {
                        tvErrorPsw.setText("");
                    }
                }
            } else if (v.getId() == R.id.et_psw_again) {             //确认密码
                if (VERIFICATION_CODE_LENGTH <= s.length()) {
                    if (s.toString().matches(GeneralConfigurationConstant.PASSWORD_REGEX)) {
                        tvErrorPswAgain.setText("");
                    }
                }
            } else if (v.getId() == R.id.et_invite) {                //邀请码
                if (s.length() > 0) {
                    ivCleanInvite.setVisibility(View.VISIBLE);
                } else {
                    ivCleanInvite.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 终端不同显示不同种类的协议
     */
    public void getLogo() {
        //获取终端标记
        SsoNetUtil.getLogo(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                // With one agreement, only the terms link shows, labelled with its name in 《》.
                // With exactly two, the second one labels and shows the privacy link. With three
                // or more, the privacy link is hidden. A null Logo or an empty or null list leaves
                // both links as they were.
                Logo mLogo = (Logo) data;

                Log.d("当前的url1", "" + mLogo);
                if (mLogo != null) {
                    Log.d("当前的url", ApplicationImpl.getGlobalFilePath() + mLogo.appLogo);

                    if (mLogo.agreements != null && mLogo.agreements.size() != 0) {
                        tvAgree.setVisibility(mLogo.agreements.size() > 0 ? View.VISIBLE : View.GONE);
                        tv_privacy.setVisibility(mLogo.agreements.size() == 2 ? View.VISIBLE : View.GONE);

                        tvAgree.setText(" 《" + mLogo.agreements.get(0).name + "》");//协议
                        if (mLogo.agreements.size() == 2) {
                            tv_privacy.setText(" 《" + mLogo.agreements.get(1).name + "》");//隐私政策
                        }
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.d("当前的url2", "00");
                // On failure the terms link is forced visible and the privacy link hidden,
                // overriding the isJuMei choice made in setListener.
                tvAgree.setVisibility(View.VISIBLE);
                tv_privacy.setVisibility(View.GONE);

            }

        });
    }
}
