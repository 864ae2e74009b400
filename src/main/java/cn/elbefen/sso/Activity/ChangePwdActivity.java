/*
 * First step of a password reset: the user proves ownership of a phone number before choosing a
 * new password. The "get code" link sends an SMS request through
 * SsoNetUtil.sendShortMessageToDoctor when the number has 11 characters. Once the server
 * acknowledges, a 60-second countdown keeps the link unclickable. Text watchers on both fields
 * toggle the submit button's selected state, which serves as its enabled flag. A submit that
 * passes checkStatus calls checkDocAccountMobile, and on success passes the returned account and
 * the phone to SetNewPwdActivity and closes this screen. The timer is the only long-lived state,
 * and onDestroy cancels it.
 */
package cn.elbefen.sso.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.sso.R;
import cn.elbefen.sso.net.CheckDocAccountMobileRequest;
import cn.elbefen.sso.net.SendToDoctorRequest;
import cn.elbefen.sso.utils.MobileNumberUtil;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.uikit.BaseActivity;

public class ChangePwdActivity extends BaseActivity {
    /**
     * The watcher only requires a non-empty code, so a code of any other length still selects the
     * button, but checkStatus rejects it on submit with an error message.
     */
    private final int VERIFICATION_CODE_LENGTH = 6;
    private TextView text_phone_error;
    private TextView text_verification_code_error;
    private TextView text_get_verification;
    private EditText edit_password_phone;
    private EditText edit_verification_hint;
    private Button btn_password_verification;
    private ImageView iv_input_phone_close;
    /**
     * At most one countdown exists at a time. timerStart replaces it and onDestroy cancels it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_changepwd_activity);
        text_phone_error = (TextView) findViewById(R.id.text_phone_error);
        text_verification_code_error = (TextView) findViewById(R.id.text_verification_code_error);
        text_get_verification = (TextView) findViewById(R.id.text_get_verification);
        edit_password_phone = (EditText) findViewById(R.id.edit_password_phone);
        edit_verification_hint = (EditText) findViewById(R.id.edit_verification_hint);
        btn_password_verification = (Button) findViewById(R.id.btn_password_verification);
        iv_input_phone_close = (ImageView) findViewById(R.id.iv_input_phone_close);
        iv_input_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires its TextWatcher, which deselects the submit button.
                edit_password_phone.setText("");
            }
        });
        edit_password_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers call the same check, so editing either field re-evaluates the
                // button from the current contents of both.
                checkVerificationButtonAvailable();
            }
        });
        edit_verification_hint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkVerificationButtonAvailable();
            }
        });

        text_get_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edit_password_phone.getText().toString();
                // This path checks only the length, not MobileNumberUtil.isMobile, so any
                // 11-character input is sent.
                if (phone.length() == 11) {
                    SsoNetUtil.sendShortMessageToDoctor(ChangePwdActivity.this, new SendToDoctorRequest(3, 1, edit_password_phone.getText().toString()), new IBaseCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            // The countdown starts only after the SMS request succeeds. A failure
                            // leaves the link clickable for another try.
                            timerStart();
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {

                        }
                    });
                } else {
                    text_phone_error.setText("手机号错误");
                }
            }
        });
        btn_password_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold: selected means the watcher's looser check passed, and
                // checkStatus then enforces the exact lengths and shows the error texts.
                if (btn_password_verification.isSelected() && checkStatus()) {
                    // The keyboard is hidden for both fields before the network call, whichever
                    // one had focus.
                    InputMethodManager imm =
                            (InputMethodManager) edit_password_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_password_phone.getWindowToken(), 0);

                    InputMethodManager immHint =
                            (InputMethodManager) edit_verification_hint.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    immHint.hideSoftInputFromWindow(edit_verification_hint.getWindowToken(), 0);

                    SsoNetUtil.checkDocAccountMobile(ChangePwdActivity.this, new CheckDocAccountMobileRequest(edit_password_phone.getText().toString(), edit_verification_hint.getText().toString()), new IBaseCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            Intent intent = new Intent(ChangePwdActivity.this, SetNewPwdActivity.class);
                            // The success payload is cast to String, so this callback must deliver
                            // the account as a String or the cast throws.
                            intent.putExtra("INTENT_NEW_PWD_DOCACCOUNT", (String) data);
                            intent.putExtra("INTENT_NEW_PWD_PHONE", edit_password_phone.getText().toString());
                            startActivity(intent);
                            // Finishing means back from the new-password screen skips this step.
                            finish();
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {

                        }
                    });
                }
            }
        });

    }

    private void checkVerificationButtonAvailable() {
        // The button is selected only when the phone passes isMobile and the code field is
        // non-empty; otherwise it is deselected.
        if (MobileNumberUtil.isMobile(edit_password_phone.getText().toString()) && !TextUtils.isEmpty(edit_verification_hint.getText().toString())) {
            btn_password_verification.setSelected(true);
        } else {
            btn_password_verification.setSelected(false);
        }
    }

    private void timerStart() {
        // Calling onFinish before cancel restores the link text and clickability immediately, so
        // the old countdown leaves no stale state before the new one starts.
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        // 60 000 ms total with a tick every 1 000 ms. The label uses integer division, so 45 500
        // ms remaining shows 45.
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                text_get_verification.setClickable(false);
                text_get_verification.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                text_get_verification.setText(R.string.sso_register_code_get);
                text_get_verification.setClickable(true);
            }
        };
        timer.start();
    }

    /**
     * The phone is validated first. When it fails, only the phone error is set and the code error
     * keeps its previous text. The result is true only when the phone has 11 characters and the
     * code has exactly VERIFICATION_CODE_LENGTH.
     */
    private boolean checkStatus() {
        boolean res = false;
        if (edit_password_phone.getText().length() == 11) {
            text_phone_error.setText("");
            if (edit_verification_hint.getText().length() == VERIFICATION_CODE_LENGTH) {
                text_verification_code_error.setText("");
                res = true;
            } else {
                text_verification_code_error.setText("验证码错误");
            }
        } else {
            text_phone_error.setText("手机号错误");
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from updating views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

}
