/*
 * Resets a doctor account's password using two fields, the new password and its confirmation. The
 * save button counts as enabled only while both fields hold text: each change runs
 * checkVerificationButtonAvailable, which sets the button's selected state. A click while selected
 * runs checkStatus. If it passes, the account id and phone from the intent are sent with the new
 * password through SsoNetUtil.resetDocAccountPwd. On success a toast confirms and the screen
 * closes.
 */
package cn.elbefen.sso.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.GeneralConfigurationConstant;
import cn.elbefen.sso.R;
import cn.elbefen.sso.net.ResetDocAccountPwdRequest;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.uikit.BaseActivity;

public class SetNewPwdActivity extends BaseActivity {
    /**
     * Intent extra keys for the account id and phone; both go into ResetDocAccountPwdRequest
     * unchanged.
     */
    public static final String INTENT_NEW_PWD_DOCACCOUNT = "INTENT_NEW_PWD_DOCACCOUNT";
    public static final String INTENT_NEW_PWD_PHONE = "INTENT_NEW_PWD_PHONE";

    private EditText edit_password_phone_new;
    private EditText edit_verification_hint;
    private TextView btn_save_new_pwd;
    private TextView text_password_phone_error;
    private TextView text_password_phone_error_re;

    private String docAccountId;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setnewpwd_activity);
        docAccountId = getIntent().getStringExtra(INTENT_NEW_PWD_DOCACCOUNT);
        phone = getIntent().getStringExtra(INTENT_NEW_PWD_PHONE);

        text_password_phone_error = (TextView) findViewById(R.id.text_password_phone_error);
        text_password_phone_error_re = (TextView) findViewById(R.id.text_password_phone_error_re);
        edit_password_phone_new = (EditText) findViewById(R.id.edit_password_phone_new);
        edit_verification_hint = (EditText) findViewById(R.id.edit_verification_hint);
        btn_save_new_pwd = (TextView) findViewById(R.id.btn_save_new_pwd);

        // Both watchers only re-evaluate the button after each change; the other two hooks do
        // nothing.
        edit_password_phone_new.addTextChangedListener(new TextWatcher() {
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

        btn_save_new_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state serves as the enabled flag, so clicks while it is unselected
                // are ignored.
                if (btn_save_new_pwd.isSelected()) {
                    if (checkStatus()) {
                        // Only the first field's text is sent; checkStatus has already required it
                        // to equal the second.
                        SsoNetUtil.resetDocAccountPwd(SetNewPwdActivity.this, new ResetDocAccountPwdRequest(docAccountId, phone, edit_password_phone_new.getText().toString()), new IBaseCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                Toast.makeText(getApplicationContext(), "密码找回成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Selected means both fields are non-empty; nothing is trimmed, so spaces count as text.
     */
    private void checkVerificationButtonAvailable() {
        if (!TextUtils.isEmpty(edit_password_phone_new.getText().toString())
                && !TextUtils.isEmpty(edit_verification_hint.getText().toString())) {
            btn_save_new_pwd.setSelected(true);
        } else {
            btn_save_new_pwd.setSelected(false);
        }
    }

    /**
     * Runs its checks in order and stops at the first failure, writing the message under the field
     * concerned. The new password must be at least six characters and match PASSWORD_REGEX. The
     * confirmation must pass the same two tests. Finally the two must be equal. For example, a
     * five-character first entry fails at once, before the regex is tried.
     */
    private boolean checkStatus() {
        String etPswText = edit_password_phone_new.getText().toString();
        // Clears the confirmation label first, so a stale message from an earlier click is not
        // left beside a new first-field error.
        text_password_phone_error_re.setText("");
        if (etPswText.length()<6){
            text_password_phone_error.setText("请输入6-8位密码");
            return false;
        }
        text_password_phone_error.setText("");
        if (!etPswText.matches(GeneralConfigurationConstant.PASSWORD_REGEX)) {
            text_password_phone_error.setText("密码必须包含大小写字母和数字");
            return false;
        }
        text_password_phone_error.setText("");
        String etPswAgainText = edit_verification_hint.getText().toString();
        if (etPswAgainText.length()<6){
            text_password_phone_error_re.setText("请输入6-8位密码");
            return false;
        }
        text_password_phone_error_re.setText("");
        if (!etPswAgainText.matches(GeneralConfigurationConstant.PASSWORD_REGEX)) {
            text_password_phone_error_re.setText("密码必须包含大小写字母和数字");
            return false;
        }

        text_password_phone_error_re.setText("");
        // Equality is tested last, so two entries that both pass the format checks but differ
        // report only this message.
        if (!etPswText.equals(etPswAgainText)) {
            text_password_phone_error_re.setText("密码不一致");
            return false;
        }
        text_password_phone_error_re.setText("");
        return true;
    }
}
