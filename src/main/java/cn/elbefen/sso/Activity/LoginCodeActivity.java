/*
 * Drives the six-box SMS verification code screen: it reads the phone number and a request type
 * from the launching intent, runs a 60-second countdown that blocks resending, and chains focus
 * across the boxes as digits arrive. A paste flag shared by all boxes makes the next text change
 * be split across the six boxes by setCodeText. setEditext resets every box, and the resend,
 * delete-key and request-failure paths all call it. On submit, type 2 sends the joined code to the
 * account-creation check and moves to RegisterPwdAcitivy; any other type posts it as a phone-code
 * login and opens the main screen.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.LoginInfo;
import cn.elbefen.sso.model.RegisterCode;
import cn.elbefen.sso.model.ReqSetMessage;
import cn.elbefen.sso.model.RespSetMessage;
import cn.elbefen.sso.net.register.RegisterNetFetcher;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.sso.view.CodeEditText;
import cn.elbefen.uikit.BaseActivity;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Each box holds one digit, and normally only the box waiting for input is focusable, so digits
 * can only be entered in order from the first box to the sixth.
 */
public class LoginCodeActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_click_login;
    private CodeEditText edt_one;
    private CodeEditText edt_two;
    private CodeEditText edt_three;
    private CodeEditText edt_four;
    private CodeEditText edt_five;
    private CodeEditText edt_six;
    private TextView tv_send_code;
    /**
     * Only one countdown exists at a time; timerStart replaces it and onDestroy cancels it.
     */
    private CountDownTimer timer;
    private String phone;
    public static final String PHONE = "phone";
    public static final String TYPE = "TYPE";
    /**
     * Defaults to 5 when the intent carries no TYPE extra. It is sent as a string in resend
     * requests and picks the submit path in loginCode.
     */
    private int type = 5;
    /**
     * Set by any box's paste callback and cleared by the first watcher that sees it, so exactly
     * one following text change is treated as a whole pasted code.
     */
    private boolean isPaste = false;

    /**
     * The countdown starts as soon as the screen opens, so the resend link is locked for the first
     * minute. The watchers are attached before any box is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        phone = getIntent().getStringExtra(PHONE);
        type = getIntent().getIntExtra(TYPE, 5);
        initWidget();
        setListener();
        timerStart();
        setPasteListener();
    }

    public void initWidget() {
        edt_one = (CodeEditText) findViewById(R.id.edt_one);
        edt_two = (CodeEditText) findViewById(R.id.edt_two);
        edt_three = (CodeEditText) findViewById(R.id.edt_three);
        edt_four = (CodeEditText) findViewById(R.id.edt_four);
        btn_click_login = (Button) findViewById(R.id.btn_click_login);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        edt_five = (CodeEditText) findViewById(R.id.edt_fiver);
        edt_six = (CodeEditText) findViewById(R.id.edt_six);
        btn_click_login.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
    }

    /**
     * All six callbacks only raise the shared flag; the text itself arrives afterwards through the
     * box's TextWatcher, which reads the flag.
     */
    public void setPasteListener() {
        edt_one.setOnPasteListener(new CodeEditText.OnPasteListener() {
            @Override
            public void onPaste(int id) {
                isPaste = true;
            }
        });
        edt_two.setOnPasteListener(new CodeEditText.OnPasteListener() {
            @Override
            public void onPaste(int id) {
                isPaste = true;
            }
        });
        edt_three.setOnPasteListener(new CodeEditText.OnPasteListener() {
            @Override
            public void onPaste(int id) {
                isPaste = true;
            }
        });
        edt_four.setOnPasteListener(new CodeEditText.OnPasteListener() {
            @Override
            public void onPaste(int id) {
                isPaste = true;
            }
        });
        edt_five.setOnPasteListener(new CodeEditText.OnPasteListener() {
            @Override
            public void onPaste(int id) {
                isPaste = true;
            }
        });
        edt_six.setOnPasteListener(new CodeEditText.OnPasteListener() {
            @Override
            public void onPaste(int id) {
                isPaste = true;
            }
        });
    }

    /**
     * Splits a 6-character string one character per box, for example "123456" puts "1" in the
     * first box and "6" in the last. Each setText fires that box's watcher with a single
     * character, so the focus hand-off runs along the row. Any other length, such as a 5-character
     * paste, clears all boxes and shows a length toast instead.
     */
    public void setCodeText(final String code) {
        Log.d("gggg", "===" + code.length());
        if (code.length() >= 6 && code.length() <= 6) {
            if (code.length() == 6) {
                edt_one.setText(code.substring(0, 1));
                edt_two.setText(code.substring(1, 2));
                edt_three.setText(code.substring(2, 3));
                edt_four.setText(code.substring(3, 4));
                edt_five.setText(code.substring(4, 5));
                edt_six.setText(code.substring(5, 6));
            }
        } else {
            setEditext();
            Toast.makeText(getApplicationContext(), "验证码只能为6位", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The six watchers share one pattern: a pending paste or more than one character goes to
     * setCodeText, and exactly one character moves focus to the next box. An empty string, as
     * produced by setEditext, takes neither branch.
     */
    public void setListener() {
        edt_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("当前输入","==="+s.length());
                // The paste check comes first, so pasted text is split even when it is a single
                // character, and the flag is cleared before setCodeText fires the other watchers.
                if (isPaste) {
                    isPaste = false;
                    setCodeText(s.toString());
                } else {
                    if (s.length() > 1) {
                        setCodeText(s.toString());
                    }
                    // The filled box is made unfocusable before the next one takes focus, which
                    // keeps the user from going back to edit earlier digits except through the
                    // delete key.
                    if (s.length() == 1) {
                        edt_one.setFocusable(false);
                        edt_one.setFocusableInTouchMode(false);
                        edt_two.setFocusableInTouchMode(true);
                        edt_two.setFocusable(true);
                        edt_two.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("当前输入1",String.valueOf(s.length()));
                if (isPaste) {
                    isPaste = false;
                    setCodeText(s.toString());
                } else {
                    if (s.length() > 1) {
                        setCodeText(s.toString());
                    }
                    if (s.length() == 1) {
                        edt_two.setFocusable(false);
                        edt_two.setFocusableInTouchMode(false);
                        edt_three.setFocusableInTouchMode(true);
                        edt_three.setFocusable(true);
                        edt_three.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isPaste) {
                    isPaste = false;
                    setCodeText(s.toString());
                } else {
                    if (s.length() > 1) {
                        setCodeText(s.toString());
                    }
                    if (s.length() == 1) {
                        edt_three.setFocusable(false);
                        edt_three.setFocusableInTouchMode(false);
                        edt_four.setFocusableInTouchMode(true);
                        edt_four.setFocusable(true);
                        edt_four.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_four.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isPaste) {
                    isPaste = false;
                    setCodeText(s.toString());
                } else {
                    if (s.length() > 1) {
                        setCodeText(s.toString());
                    }
                    if (s.length() == 1) {
                        edt_four.setFocusable(false);
                        edt_four.setFocusableInTouchMode(false);
                        edt_five.setFocusableInTouchMode(true);
                        edt_five.setFocusable(true);
                        edt_five.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_five.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isPaste) {
                    isPaste = false;
                    setCodeText(s.toString());
                } else {
                    if (s.length() > 1) {
                        setCodeText(s.toString());
                    }
                    if (s.length() == 1) {
                        edt_five.setFocusable(false);
                        edt_five.setFocusableInTouchMode(false);
                        edt_six.setFocusableInTouchMode(true);
                        edt_six.setFocusable(true);
                        edt_six.requestFocus();
                        // The last box is given a phone keypad only when focus reaches it, because
                        // its own watcher switches it to TYPE_NULL once it holds a digit.
                        edt_six.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_six.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isPaste) {
                    isPaste = false;
                    setCodeText(s.toString());
                } else {
                    if (s.length() > 1) {

                        setCodeText(s.toString());
                    }
                    // With the last digit in place, no box stays editable and input is turned off;
                    // the user submits or presses delete to start again.
                    if (s.length() == 1) {
                        edt_six.setFocusable(false);
                        edt_six.setFocusableInTouchMode(false);
                        edt_six.setInputType(InputType.TYPE_NULL);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Returns the screen to its first-digit state: only the first box is focusable, and it takes
     * focus. Clearing each box fires its watcher with an empty string, which changes nothing else.
     * The last box's input type is not touched here; the fifth box's watcher restores it.
     */
    public void setEditext() {
        edt_one.setInputType(InputType.TYPE_CLASS_PHONE);
        edt_one.setFocusableInTouchMode(true);
        edt_one.setFocusable(true);
        edt_one.requestFocus();
        edt_one.setText("");
        edt_two.setFocusable(false);
        edt_two.setFocusableInTouchMode(false);
        edt_two.setText("");
        edt_three.setFocusable(false);
        edt_three.setFocusableInTouchMode(false);
        edt_three.setText("");
        edt_four.setFocusable(false);
        edt_four.setFocusableInTouchMode(false);
        edt_four.setText("");
        edt_five.setFocusable(false);
        edt_five.setFocusableInTouchMode(false);
        edt_five.setText("");
        edt_six.setFocusable(false);
        edt_six.setFocusableInTouchMode(false);
        edt_six.setText("");
    }

    /**
     * The two checks are independent, and a view id matches at most one of them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_click_login) {
            loginCode();
        }

        if (v.getId() == R.id.tv_send_code) {
            setMessage(phone);
        }
    }

    /**
     * An existing timer's onFinish is called before cancel so the link label and clickability are
     * restored before the new countdown takes over. Ticks come every second over 60 seconds; with
     * 42 000 ms left the label shows 42 and the link stays unclickable.
     */
    private void timerStart() {
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_send_code.setClickable(false);
                tv_send_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                tv_send_code.setText(R.string.sso_register_code_get);
                tv_send_code.setClickable(true);
            }
        };
        timer.start();
    }

    /**
     * Joins the six boxes in order. Only an empty result is rejected, so a partly filled row such
     * as "123" is still submitted.
     */
    public void loginCode() {
        String code = edt_one.getText().toString()
                + edt_two.getText().toString().trim() + edt_three.getText().toString()
                + edt_four.getText().toString().trim() + edt_five.getText().toString().trim()
                + edt_six.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) edt_one.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any toast or navigation so it does not cover the result.
        imm.hideSoftInputFromWindow(edt_one.getWindowToken(), 0);
        if (code == null || code.length() == 0) {
            Toast.makeText(LoginCodeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            // Type 2 validates the code for account creation instead of logging in.
            if (type == 2){
                registerCode(code);
            }else{
                LoginInfo loginInfo = new LoginInfo(phone, code);
                Gson gson = new Gson();
                String strloginInfo = gson.toJson(loginInfo);
                // The login body is the Gson serialisation of LoginInfo with the phone and the
                // joined code, sent as UTF-8 JSON.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strloginInfo);
                SsoNetUtil.loginPhoneCode(this, body, new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        SsoNetUtil.startMain(LoginCodeActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        setEditext();
                        Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * The boxes are cleared before the request goes out, so a stale partial code is not kept. The
     * request carries the phone, the literal "1" and the screen's type as a string. Only a
     * response with code 0 restarts the 60-second lock; a null response is ignored without a
     * message.
     */
    private void setMessage(String phone) {
        setEditext();
        ReqSetMessage message = new ReqSetMessage(phone, "1", type + "");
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
                        timerStart();
                        Toast.makeText(LoginCodeActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginCodeActivity.this, stringFetcherResponse.errmsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    Toast.makeText(LoginCodeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * The timer is cancelled so its tick and finish callbacks stop updating the label after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    // Any delete key event clears all code fields and returns focus to the first one
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the press and the release of delete reach this method, so the reset runs for each
        // of them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            setEditext();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * On code 0 the phone and the validated code are both passed on to RegisterPwdAcitivy, and
     * this screen closes. A server error or a stream error shows its message and clears the boxes
     * for a new attempt.
     */
    public void registerCode(String code) {
        RegisterCode registerCode = new RegisterCode(phone, code);
        Gson gson = new Gson();
        String strRegister = gson.toJson(registerCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strRegister);
        RegisterNetFetcher fetcher = new RegisterNetFetcher();
        fetcher.createAccountCheckCode(body).subscribe(new Observer<FetcherResponse<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Object> stringFetcherResponse) {
                if (stringFetcherResponse != null) {
                    if (stringFetcherResponse.code == 0) {
                        Intent intent = new Intent(LoginCodeActivity.this, RegisterPwdAcitivy.class);
                        intent.putExtra(LoginCodeActivity.PHONE, phone);
                        intent.putExtra("code",code);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(LoginCodeActivity.this, stringFetcherResponse.errmsg, Toast.LENGTH_SHORT).show();
                        setEditext();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    Toast.makeText(LoginCodeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    setEditext();
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }
}
