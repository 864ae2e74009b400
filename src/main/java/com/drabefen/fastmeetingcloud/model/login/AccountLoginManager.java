/*
 * Runs a password-grant login through HttpRequest against the current server. When the request
 * fails with network code 2001, it moves ServerManager to the next server from setServers. Every
 * outcome funnels through finish, which posts to the main thread and delivers a result only for
 * the call still recorded in loginCall. A cancelled or superseded attempt therefore stays silent.
 * On success the parsed login info goes into GlobalData. The last account name and password are
 * kept in a separate preferences file.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 私有服务器的账号登录（OAuth2 密码方式）。
 * 邀请链接给出多个服务器时（setServers），网络不通则依次尝试下一个。回调在主线程。
 */
public class AccountLoginManager {

    private static final String TAG = "AccountLoginManager";
    private static final String XML_NAME = "fsmeeting_private_account";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    /**
     * Used both for network failures reported by HttpCallback and for local failures such as an
     * unreadable body; only the former leads to trying another server.
     */
    private static final int ERROR_NET = 2001;

    private static final AccountLoginManager instance = new AccountLoginManager();

    /**
     * Main-thread handler: results, retries and cancel notifications are all posted here, so
     * callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ServerParam> servers = new ArrayList<>();
    /**
     * Identifies the current attempt; finish drops results from any other call, and each retry
     * overwrites it.
     */
    private Call loginCall;
    private OnLoginCallback loginCallback;

    private AccountLoginManager() {
    }

    public static AccountLoginManager getInstance() {
        return instance;
    }

    public interface OnLoginCallback {
        void onLoginSuccess();

        /**
         * @param code 400/8449 账号或密码错误，2001 网络错误，其他为服务器返回的状态码
         */
        void onLoginFailed(int code);
    }

    /**
     * 邀请链接中的服务器地址，登录时网络不通则依次尝试
     */
    public void setServers(List<ServerParam> serverList) {
        servers.clear();
        if (serverList != null) {
            servers.addAll(serverList);
        }
    }

    public void login(String userName, String password, OnLoginCallback callback) {
        // Starting again replaces the stored callback, and loginCall is overwritten below, so
        // results of an earlier attempt are discarded.
        loginCallback = callback;
        login(userName, password, 0);
    }

    private void login(final String userName, final String password, final int serverIndex) {
        // With no servers set, or an index past the list, the request goes to whatever server is
        // already current.
        if (serverIndex < servers.size()) {
            ServerParam serverParam = servers.get(serverIndex);
            // Switching through ServerManager also rewrites the cached login parameters with this
            // host and port.
            ServerManager.getInstance().setCurServer(serverParam.serverAddress, serverParam.serverPort);
        }
        HttpRequest request = new HttpRequest(BaseApplication.getContext());
        loginCall = request.loginRequest(userName, password, "password", new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    HttpLoginInfo loginInfo = new Gson().fromJson(response.body().string(), HttpLoginInfo.class);
                    // A reply without an access token is reported as 400, the same code as wrong
                    // credentials.
                    if (loginInfo == null || TextUtils.isEmpty(loginInfo.getAccessToken())) {
                        finish(call, false, 400);
                        return;
                    }
                    GlobalData.setHttpLoginInfo(loginInfo);
                    finish(call, true, 0);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    // Read or parse failures are reported as 2001 but never try another server,
                    // since only fail() retries.
                    finish(call, false, ERROR_NET);
                }
            }

            @Override
            public void fail(Call call, int errorCode) {
                // With three servers, a 2001 on index 0 retries index 1, and a 2001 there retries
                // index 2. A 2001 on index 2 is reported, since 3 is not less than 3. Any other
                // code is reported at once.
                if (errorCode == ERROR_NET && serverIndex + 1 < servers.size()) {
                    Logger.info(TAG, "login fail, try next server");
                    // Posting moves the retry onto the main thread; the retry replaces loginCall,
                    // so the failed call can no longer deliver a result.
                    handler.post(() -> login(userName, password, serverIndex + 1));
                    return;
                }
                finish(call, false, errorCode);
            }
        });
        // When HttpRequest returns no call, the failure is reported with a null call, which finish
        // accepts regardless of loginCall.
        if (loginCall == null) {
            finish(null, false, ERROR_NET);
        }
    }

    private void finish(Call call, boolean success, int code) {
        handler.post(() -> {
            // Checked on the main thread at delivery time: a result from a cancelled or superseded
            // call is dropped, while a null call always passes.
            if (call != null && call != loginCall) {
                return;
            }
            OnLoginCallback callback = loginCallback;
            loginCall = null;
            // Clearing both before invoking means each stored callback receives at most one
            // result, even if several posts are queued.
            loginCallback = null;
            if (callback == null) {
                return;
            }
            if (success) {
                callback.onLoginSuccess();
            } else {
                callback.onLoginFailed(code);
            }
        });
    }

    /**
     * 取消正在进行的登录，取消后在主线程执行 onCanceled
     */
    public void cancelLogin(Runnable onCanceled) {
        if (loginCall != null) {
            loginCall.cancel();
        }
        // Clearing loginCall makes finish ignore any result the cancelled call still produces.
        loginCall = null;
        loginCallback = null;
        if (onCanceled != null) {
            // Posted rather than run directly, so onCanceled runs on the main thread after
            // anything already queued there.
            handler.post(onCanceled);
        }
    }

    public void saveUserNameAndPassword(String userName, String password) {
        SharedPreferences share = getShare();
        if (share != null) {
            // Both values are written in one edit and persisted asynchronously by apply().
            share.edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).apply();
        }
    }

    /**
     * @return [0] 账号，[1] 密码，没有保存过时为空串
     */
    public String[] getLastUserNameAndPassword() {
        SharedPreferences share = getShare();
        if (share == null) {
            return new String[]{"", ""};
        }
        // Missing keys default to empty strings, so the array never holds null.
        return new String[]{share.getString(KEY_USER_NAME, ""), share.getString(KEY_PASSWORD, "")};
    }

    private SharedPreferences getShare() {
        Context context = BaseApplication.getContext();
        return context == null ? null : context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
    }
}
