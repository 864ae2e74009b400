/*
 * Shows a username and password sign-in screen, prefills it with the last saved pair, and hands
 * the entered pair to LoadingActivity through startActivityForResult; any nonzero result comes
 * back as a toast. ServerManager.isCurFMServer() decides where the pair is saved and read and how
 * long the fields may be. For that server it uses SharedPreferences under ACCOUNT_PASSWORD with a
 * 32-character limit; otherwise it uses AccountLoginManager with a 256-character limit. Most
 * clicks go through one NoRepeatClickListener that branches on view id, and one TextWatcher shared
 * by both fields enables the login button only while both fields are non-empty. On creation, if
 * the stored LoginParam says the last meeting room exit was not normal, login starts at once with
 * the prefilled values.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.dialog.RegisterTipDialog;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.onlinecall.model.CallModel;
import com.wbtech.ums.UmsAgent;

public class AccountLoginActivity extends LinkEnterFinishActivity {

    private static final String TAG = "AccountLogin2Activity";

    /**
     * Preference file and keys for the saved pair on the FM server. saveFmAccountAndPassword
     * writes them and getFmAccountPassword reads them; the other server type never touches them.
     */
    private static final String SHARED_PREFERENCES_NAME = "ACCOUNT_PASSWORD";
    private static final String SHARED_PREFERENCES_EDITOR_ACCOUNT = "ACCOUNT";
    private static final String SHARED_PREFERENCES_EDITOR_PASSWORD = "PASSWORD";
    /**
     * Request code given to LoadingActivity. onActivityResult checks it only after the 400/8449
     * branch, so those two result codes produce a toast whatever the request code.
     */
    private static final int ACTIVITY_RESULT_REQUEST_CODE = 0;

    private LinearLayout otherWayLoginContainer;
    private Button btnBack;
    private EditText edtTxtUsername, edtTxtPassword;
    private Button btnLogin, btnForgetPwdAccount;
    private Button btnApplyAccount;
    private ImageButton ibQQLogin, ibWXLogin;
    private ImageView ivSetting;
    private ImageView ivLogo;

    private RegisterTipDialog registerTipDialog;

    /**
     * The register, login, back, forget-password, QQ, WeChat and settings views all share this
     * listener, and it branches on the clicked view's id.
     */
    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {
        @Override
        protected void onNoRepeatClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_register) {
                UmsAgent.onEvent(AccountLoginActivity.this, "login_register");
                registerTipDialog.show();

            } else if (id == R.id.btn_login) {

                UmsAgent.onEvent(AccountLoginActivity.this, "login_login");
                // The flag is set before startLogin, so it is written even when startLogin returns
                // early because a field is empty or there is no network.
                WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                startLogin();


            } else if (id == R.id.btn_back) {
                // startIssueActivity also finishes this activity, so the transition below applies
                // to the switch to IssueActivity.
                startIssueActivity();
                AccountLoginActivity.this.overridePendingTransition(R.anim.fsmeeting_activity_translate8,
                        R.anim.fsmeeting_activity_translate7);

            } else if (id == R.id.btn_forget_password_account) {
                UmsAgent.onEvent(AccountLoginActivity.this, "login_forget");
                forgetPwdAccount();

            } else if (id == R.id.ib_qq_login) {
                // This branch and the WeChat one only record an event; neither starts a login.
                UmsAgent.onEvent(AccountLoginActivity.this, "login_qq");

            } else if (id == R.id.ib_wx_login) {
                UmsAgent.onEvent(AccountLoginActivity.this, "login_wechat");

            } else if (id == R.id.iv_title_setting) {
                startSettingActivity();
            }
        }
    };


    /**
     * The lambda ignores hasFocus, so the cursor moves to the end of the text both when a field
     * gains focus and when it loses it.
     */
    private View.OnFocusChangeListener focusChangeListener = (view, hasFocus) ->
            UiHelper.setEditTextSelectionToEnd((EditText) view);

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both fields share this watcher, so an edit in either one re-checks both; for
            // example, username "a" with an empty password leaves the button disabled.
            boolean result = true;
            if (edtTxtUsername.length() < 1) {
                result = false;
            }
            if (edtTxtPassword.length() < 1) {
                result = false;
            }
            if (result) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones get the portrait layout and other devices get the landscape one.
        ScreenUtils.setContentViewWithOrientation(this,
                ScreenUtils.isPhone() ? R.layout.fsmeeting_activity_account_login : R.layout.fsmeeting_activity_account_login_land);

        findView();
        initData();

        // This must run after initData, which attaches the watchers, so that setText here updates
        // the login button. It must also run before dealCrashLogin, because startLogin reads the
        // fields this fills.
        getAccountPassword();

        dealCrashLogin();

        // The instance is built only for what its constructor does; no reference is kept.
        new PhoneInfoUtils(this);
    }


    /**
     * find view
     */
    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        edtTxtUsername = (EditText) findViewById(R.id.edtTxt_account);
        edtTxtPassword = (EditText) findViewById(R.id.edtTxt_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnForgetPwdAccount = (Button) findViewById(R.id.btn_forget_password_account);
        ibQQLogin = (ImageButton) findViewById(R.id.ib_qq_login);
        ibWXLogin = (ImageButton) findViewById(R.id.ib_wx_login);
        btnApplyAccount = (Button) findViewById(R.id.btn_register);
        otherWayLoginContainer = (LinearLayout) findViewById(R.id.other_login_container);
        ivSetting = (ImageView) findViewById(R.id.iv_title_setting);
        ivLogo = (ImageView) findViewById(R.id.iv_login_logo);
    }

    /**
     * init the data
     */
    private void initData() {
        // the dialog when apply account
        registerTipDialog = new RegisterTipDialog(this, R.style.inputRoomPasswordDialog);

        btnApplyAccount.setOnClickListener(noRepeatClickListener);
        btnLogin.setOnClickListener(noRepeatClickListener);
        btnBack.setOnClickListener(noRepeatClickListener);
        btnForgetPwdAccount.setOnClickListener(noRepeatClickListener);
        ibQQLogin.setOnClickListener(noRepeatClickListener);
        ibWXLogin.setOnClickListener(noRepeatClickListener);

        edtTxtUsername.addTextChangedListener(inputWatcher);
        // Only the username field gets the extra DropTextWatcher; the password field has just the
        // enable watcher.
        edtTxtUsername.addTextChangedListener(new DropTextWatcher(edtTxtUsername));
        edtTxtPassword.addTextChangedListener(inputWatcher);

        edtTxtPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtUsername.setOnFocusChangeListener(focusChangeListener);

        ivSetting.setOnClickListener(noRepeatClickListener);
        UmsAgent.onEvent(this, "login_load");

        // The call service is disconnected each time this screen is created.
        CallModel.getInstance().disconnectCallService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Length limits differ by server, 256 characters versus 32. The visibility set in either
        // branch is overridden just below, where the container, the forget button and the apply
        // button are hidden in every case.
        if (!ServerManager.getInstance().isCurFMServer()) {
            otherWayLoginContainer.setVisibility(View.INVISIBLE);
            btnForgetPwdAccount.setVisibility(View.INVISIBLE);
            btnApplyAccount.setVisibility(View.INVISIBLE);

            edtTxtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        } else {
            otherWayLoginContainer.setVisibility(View.VISIBLE);
            btnForgetPwdAccount.setVisibility(View.VISIBLE);
            btnApplyAccount.setVisibility(View.VISIBLE);

            edtTxtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        }

        otherWayLoginContainer.setVisibility(View.INVISIBLE);
        btnForgetPwdAccount.setVisibility(View.INVISIBLE);

        // The logo is reset on every onStart, whichever server is current.
        ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.neutral_login_logo));

        btnApplyAccount.setVisibility(View.INVISIBLE);

    }


    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);

        // Each time the screen resumes, the WeChat button is enabled again if something disabled
        // it.
        if (!ibWXLogin.isEnabled()) {
            ibWXLogin.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Only the first back-key event is handled here and finishes the screen; auto-repeat
        // events and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            this.finish();
            this.overridePendingTransition(R.anim.fsmeeting_activity_translate6,
                    R.anim.fsmeeting_activity_translate5);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    private void startIssueActivity() {
        Intent intent = new Intent();
        intent.setClass(this, IssueActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack once IssueActivity is shown.
        finish();
    }

    private void startSettingActivity() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fsmeeting_activity_translate6,
                R.anim.fsmeeting_activity_translate5);
    }

    /**
     * start login activity
     */
    private void startLogin() {
        String username = edtTxtUsername.getText().toString();
        String pssword = edtTxtPassword.getText().toString();

        // Returns without any message. The button is normally disabled in this case, but
        // dealCrashLogin can call this with empty fields, and then nothing happens.
        if (TextUtils.isEmpty(username)
                || TextUtils.isEmpty(pssword)) {
            return;
        }
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }

        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", username);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", pssword);
        // LoadingActivity reports its outcome through onActivityResult.
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        overridePendingTransition(R.anim.fsmeeting_activity_translate6,
                R.anim.fsmeeting_activity_translate5);
        // The pair is saved right after LoadingActivity is launched, before any result arrives, so
        // it is kept even if that login later fails.
        saveAccountPassword(username, pssword);
    }

    /**
     * save last account and password
     *
     * @param username (input username)
     * @param pssword  (input password to save)
     */
    private void saveAccountPassword(String username, String pssword) {
        // Uses the same server check as getAccountPassword, so the pair is read back from the
        // store it was written to.
        if (ServerManager.getInstance().isCurFMServer()) {
            saveFmAccountAndPassword(username, pssword);
        } else {
            AccountLoginManager.getInstance().saveUserNameAndPassword(username, pssword);
        }
    }

    /**
     * FM saved account and password
     *
     * @param username (input username)
     * @param pssword  (input password to save)
     */
    private void saveFmAccountAndPassword(String username, String pssword) {
        // An empty username or password never overwrites the pair saved before.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pssword)) {
            SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SHARED_PREFERENCES_EDITOR_ACCOUNT, username);
            editor.putString(SHARED_PREFERENCES_EDITOR_PASSWORD, pssword);
            editor.apply();
        }
    }

    /**
     * get account and password
     */
    private void getAccountPassword() {
        if (ServerManager.getInstance().isCurFMServer()) {
            getFmAccountPassword();
        } else {
            getPrivateAccountPassword();
        }
    }

    /**
     * get private account login account
     */
    private void getPrivateAccountPassword() {
        // Expects an array of at least two entries: index 0 is the username and index 1 the
        // password.
        String[] accountPassword = AccountLoginManager.getInstance().getLastUserNameAndPassword();
        edtTxtUsername.setText(accountPassword[0]);
        edtTxtPassword.setText(accountPassword[1]);
    }

    /**
     * get fm last account and password
     */
    private void getFmAccountPassword() {
        SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        // Both keys default to null. If either value is missing or empty, both fields stay as they
        // are.
        String username = sp.getString(SHARED_PREFERENCES_EDITOR_ACCOUNT, null);
        String password = sp.getString(SHARED_PREFERENCES_EDITOR_PASSWORD, null);
        if (!TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(password)) {
            edtTxtUsername.setText(username);
            edtTxtPassword.setText(password);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 400 and 8449 mean the account or password was rejected
        if (resultCode == 400
                || resultCode == 8449) {
            String string = getString(R.string.checkInput);
            ToastUtils.shortToast(string);

        } else if (requestCode == ACTIVITY_RESULT_REQUEST_CODE) {


            // Zero is taken as success and shows nothing. Any other code is turned into text by
            // ProtocolError.switchResult; 400 and 8449 never get here because the first branch
            // catches them.
            if (resultCode != 0) {

                String errMsg = ProtocolError.switchResult(this, resultCode);
                ToastUtils.shortToast(errMsg);
            }
        }


    }

    private void dealCrashLogin(){
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // If the last meeting room exit was not normal, login is retried automatically with the
        // values getAccountPassword filled in.
        if (!loginParam.exitNormalOnMeetingRoom) {
            startLogin();
        }
    }


    private void forgetPwdAccount() {
        try {
            // The page address comes from NetworkXML. If no app can open it, the
            // ActivityNotFoundException is logged and shown as a toast.
            Uri uri = Uri.parse(NetworkXML.getFindAccountUrl(this));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.has_no_browser);
        }
    }

}
