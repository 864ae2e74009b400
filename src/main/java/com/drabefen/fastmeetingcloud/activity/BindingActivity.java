/*
 * Signs in with an existing account and binds it to the QQ, WeChat, e-mail or phone login stored
 * in GlobalData. The work is a chain of three HTTP requests, and each callback only posts a
 * message to UIHanlder, which starts the next step: password login stores HttpLoginInfo, the
 * current user info is fetched and stored, then bindingAccount sends the user id with the open id,
 * token and a numeric type. The progress dialog shown on the bind click stays up until an error
 * step dismisses it or the success step finishes the activity, which dismisses it in onDestroy.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class BindingActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "BindingActivity";

    /**
     * Message codes that the HTTP callbacks post and handleMessage dispatches; each code selects
     * one step of the binding chain.
     */
    private static final int MSG_LOGIN_SUCCESS = 1;
    private static final int MSG_PASSWORD_ERR = 2;
    private static final int MSG_USER_INFO = 3;
    private static final int MSG_BINDING_SUCCESS = 4;
    private static final int MSG_UNKNOW_ERR = 5;

    Button btnBack;
    EditText edtUsername, edtPassword;
    Button btnBinding, btnForget;
    /**
     * Created during field setup with the no-argument Handler constructor, so it uses the Looper
     * of the thread that builds the activity.
     */
    private UIHanlder uiHanlder = new UIHanlder(this);
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.fsmeeting_activity_binding);
        findView();
        initData();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Only the first back-key event finishes the screen; auto-repeat events and other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishSelf();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers the success path, where doBindingSuccess finishes the activity while the
        // dialog is still showing.
        progressDialog.dismiss();
    }

    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        edtUsername = (EditText) findViewById(R.id.edtTxt_account);
        edtPassword = (EditText) findViewById(R.id.edtTxt_password);
        btnBinding = (Button) findViewById(R.id.btn_binding);
        btnForget = (Button) findViewById(R.id.btn_forget_password_account);


    }

    private void initData() {
        btnBack.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        btnBinding.setOnClickListener(this);
        edtUsername.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.doing_binding));

        UmsAgent.onEvent(this, "bind_load");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finishSelf();
        } else if (id == R.id.btn_binding) {
            UmsAgent.onEvent(this, "bind_bind");
            // The keyboard is hidden and the dialog is shown before the request chain starts.
            InputUtils.hideSoftInput(this, v);
            progressDialog.show();
            requestLogin();
        } else if (id == R.id.btn_forget_password_account) {
            UmsAgent.onEvent(this, "bind_forget");
            forgetPwdAccount();

        }
    }

    private void forgetPwdAccount() {
        try {
            Uri uri = Uri.parse(NetworkXML.getFindAccountUrl(this));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.has_no_browser);
        } catch (SecurityException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.no_permission_to_browser);
        }
    }

    private void finishSelf() {
        finish();
        overridePendingTransition(R.anim.fsmeeting_activity_translate8,
                R.anim.fsmeeting_activity_translate7);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, and the bind button is enabled only while both are
        // non-empty.
        boolean result = true;
        if (edtUsername.length() < 1) {
            result = false;
        }
        if (edtPassword.length() < 1) {
            result = false;
        }
        if (result) {
            btnBinding.setEnabled(true);
        } else {
            btnBinding.setEnabled(false);
        }
    }


    /**
     * Static and holding only a weak reference, so messages still queued do not keep a finished
     * activity alive.
     */
    private static class UIHanlder extends Handler {
        private WeakReference<BindingActivity> weakReference;

        UIHanlder(BindingActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingActivity activity = weakReference.get();
            // The message is dropped when UiHelper.isActivityActive rejects the activity, which
            // may be null once the weak reference is cleared.
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    doLoginSuccess(activity);
                    break;

                case MSG_PASSWORD_ERR:
                    doPasswordError(activity);
                    break;

                case MSG_USER_INFO:
                    doBinding(activity);
                    break;

                case MSG_BINDING_SUCCESS:
                    doBindingSuccess(activity);

                    break;

                case MSG_UNKNOW_ERR:
                    doUnknowErr(activity);

                    break;

            }
        }

        private void doLoginSuccess(BindingActivity activity) {
            HttpRequest httpRequest = new HttpRequest(activity);
            // Second step: fetches the signed-in user's info, and userInfoCallback posts
            // MSG_USER_INFO or MSG_UNKNOW_ERR.
            httpRequest.getCurrentUserInfoRequest(activity.userInfoCallback);
        }


        private void doPasswordError(BindingActivity activity) {
            String errMsg = activity.getString(R.string.checkInput);
            ToastUtils.shortToast(errMsg);
            // The dialog is dismissed so the user can correct the input and try again.
            activity.progressDialog.dismiss();

        }

        private void doBinding(BindingActivity activity) {
            // The user info comes from the previous step, and the login response comes from
            // whichever login sent the user here. If either is missing, the chain ends with the
            // unknown-error message.
            CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
            LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
            if (currentUserInfo == null || loginResponse == null) {
                activity.uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
                return;
            }

            String userId = currentUserInfo.getUserId();
            String openId = loginResponse.getOpenId();
            String token = loginResponse.getToken();
            // Maps the login type to the code the binding request takes: QQ gives 4, WeChat 3,
            // EMail 2, Phone 1. For example, a WeChat login response sends type 3. Any other type
            // leaves -1, which the check below rejects.
            int type = -1;
            if (loginResponse.getType() == LoginResponse.LoginType.QQ) {
                type = 4;
            } else if (loginResponse.getType() == LoginResponse.LoginType.WeChat) {
                type = 3;
            } else if (loginResponse.getType() == LoginResponse.LoginType.EMail) {
                type = 2;
            } else if (loginResponse.getType() == LoginResponse.LoginType.Phone) {
                type = 1;
            }
            // If any of the three strings is empty or the type was not mapped, no request is sent
            // and the unknown-error step runs.
            if (TextUtils.isEmpty(userId)
                    || TextUtils.isEmpty(openId)
                    || TextUtils.isEmpty(token)
                    || type == -1) {
                activity.uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
                return;
            }
            HttpRequest httpRequest = new HttpRequest(activity);
            httpRequest.bindingAccount(userId, openId, token, type, activity.bindingCallback);
        }

        private void doBindingSuccess(BindingActivity activity) {
            Intent intent = new Intent(activity, BindingSuccessActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fsmeeting_activity_translate6,
                    R.anim.fsmeeting_activity_translate5);
            // The activity finishes after starting the success screen, so Back from there does not
            // return here.
            activity.finish();
        }

        private void doUnknowErr(BindingActivity activity) {
            activity.progressDialog.dismiss();
            ToastUtils.shortToast(R.string.uknowError);

        }
    }


    private void requestLogin() {
        if (!NetUtils.isNetworkAvailable()) {
            progressDialog.dismiss();
            ToastUtils.shortToast(R.string.netError);
            return;
        }

        String username = edtUsername.getText().toString();
        String pssword = edtPassword.getText().toString();

        if (TextUtils.isEmpty(username)
                || TextUtils.isEmpty(pssword)) {
            return;
        }
        HttpRequest httpRequest = new HttpRequest(BindingActivity.this);
        // The third argument sends "password" as the login grant type.
        httpRequest.loginRequest(username, pssword, "password", loginCallback);

    }


    private HttpCallback loginCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                // Any failure here, whether reading the body or parsing it, sends the
                // unknown-error message instead of continuing the chain.
                String body = response.body().string();
                HttpLoginInfo loginInfo = new Gson().fromJson(body, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(loginInfo);
                uiHanlder.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            } catch (Exception e) {
                Logger.warn(TAG, e);
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }

        }

        @Override
        public void fail(Call call, int code) {
            // A 400 status is shown as a wrong-input toast; every other failure code is reported
            // as an unknown error.
            if (code == 400) {
                uiHanlder.sendEmptyMessage(MSG_PASSWORD_ERR);
            } else {
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }
    };


    private HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String body = response.body().string();
                CurrentUserInfo currentUserInfo = new Gson().fromJson(body, CurrentUserInfo.class);
                // The response wraps the user data, and only the nested object is stored. If it is
                // null, doBinding later ends with the unknown-error message.
                CurrentUserInfo userInfo = currentUserInfo.getUserInfo();
                GlobalData.setCurrentUserInfo(userInfo);
                uiHanlder.sendEmptyMessage(MSG_USER_INFO);

            } catch (Exception e) {
                Logger.warn(TAG, e);
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }


        }

        @Override
        public void fail(Call call, int code) {
            uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);

        }
    };

    private HttpCallback bindingCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // Any successful response counts as bound; the body is not read.
            uiHanlder.sendEmptyMessage(MSG_BINDING_SUCCESS);

        }

        @Override
        public void fail(Call call, int code) {
            uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);


        }
    };


}
