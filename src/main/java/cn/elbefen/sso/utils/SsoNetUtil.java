/*
 * Static helpers that send account requests and turn each reply into IBaseCallBack calls, toasts,
 * or both. The requests cover password and message login, logout, doctor account checks, password
 * reset, logo, tenant lookup, global switch values and registration. Each method builds a fetcher,
 * subscribes an anonymous Observer whose onSubscribe ignores the Disposable, and reacts in onNext
 * or onError. A successful login stores the UserInfo in the login service and posts
 * MSG_USER_LOGIN_SUCESS on EventBus. Logout replaces the user with an empty one, unregisters push,
 * opens LoginActivity and finishes the activities in activytiList. Most replies count as success
 * only when code is 0 and data is non-null.
 */
package cn.elbefen.sso.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherHostIDResponse;
import cn.elbefen.declare.data.FetcherHostResponse;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sso.Activity.LoginActivity;
import cn.elbefen.sso.model.HostNameResult;
import cn.elbefen.sso.model.HostNamerequest;
import cn.elbefen.sso.model.HstSwitchInfo;
import cn.elbefen.sso.model.Logo;
import cn.elbefen.sso.model.ReqRegister;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sso.model.VideoLogoRequest;
import cn.elbefen.sso.net.CheckDocAccountMobileRequest;
import cn.elbefen.sso.net.ResetDocAccountPwdRequest;
import cn.elbefen.sso.net.SearchNetFetcher;
import cn.elbefen.sso.net.SendToDoctorRequest;
import cn.elbefen.sso.net.SsoNetFetcher;
import cn.elbefen.sso.net.SwitchNetFetcher;
import cn.elbefen.sso.net.register.RegisterNetFetcher;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class SsoNetUtil {

    /**
     * Filled by other code; after a successful logout each non-null entry is finished, but the
     * list itself is not cleared.
     */
    public static final List<Activity> activytiList = new ArrayList<>();
    public static final List<Activity> commonActivytiList = new ArrayList<>();

    /**
     * Posts the prepared body to the login endpoint. Success means code 0 with non-null data: the
     * UserInfo is stored, MSG_USER_LOGIN_SUCESS is broadcast, and then onSuccess(null) runs. Any
     * failure, whether a bad reply or a stream error, only shows a toast with errmsg or the
     * fallback text, so baseCallBack's onError is not called from this method.
     */
    public static void login(final Context context, RequestBody body, final IBaseCallBack baseCallBack) {
        SsoNetFetcher ssoNetFetcher = new SsoNetFetcher();
        ssoNetFetcher.login(body).subscribe(new Observer<FetcherResponse<UserInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<UserInfo> result) {
                if (result != null) {
                    if (result.code == 0) {
                        if (result.data != null) {
                            // The user info is set before the event is posted, so subscribers that
                            // read the login service when they get the event already see the new
                            // user.
                            ApplicationImpl.getIApplication().getLoginService().setUserInfo(result.data);
                            EventBus.getDefault().post(new NotifyEvent("MSG_USER_LOGIN_SUCESS", ""));
                            baseCallBack.onSuccess(null);
                        } else {
                            if (!TextUtils.isEmpty(result.errmsg)) {
                                Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context.getApplicationContext(), "登录失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.errmsg)) {
                            Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context.getApplicationContext(), "登录失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network or parsing failure shows the Throwable's message, or the fallback text
                // when that message is null or empty.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context.getApplicationContext(), "登录失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same success path as login, but through the loginMessage endpoint, and failed replies also
     * reach the callback. Code 0 without data shows a toast and calls onError("", -1, errmsg). A
     * non-zero code calls onError with errmsg or the fallback text and shows no toast. A stream
     * error only toasts, as in login.
     */
    public static void loginPhoneCode(final Context context, RequestBody body, final IBaseCallBack baseCallBack) {
        SsoNetFetcher ssoNetFetcher = new SsoNetFetcher();
        ssoNetFetcher.loginMessage(body).subscribe(new Observer<FetcherResponse<UserInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<UserInfo> result) {
                if (result != null) {
                    if (result.code == 0) {
                        if (result.data != null) {
                            ApplicationImpl.getIApplication().getLoginService().setUserInfo(result.data);
                            EventBus.getDefault().post(new NotifyEvent("MSG_USER_LOGIN_SUCESS", ""));
                            baseCallBack.onSuccess(null);
                        } else {
                            if (!TextUtils.isEmpty(result.errmsg)) {
                                Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context.getApplicationContext(), "登录失败！", Toast.LENGTH_SHORT).show();
                            }
                            // errmsg may be null or empty here; unlike the non-zero branch below,
                            // no fallback text is substituted.
                            baseCallBack.onError("", -1, result.errmsg);
                        }
                    } else {
                        baseCallBack.onError("", -1, TextUtils.isEmpty(result.errmsg) ? "登录失败！" : result.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context.getApplicationContext(), "登录失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Calls the logout endpoint and resets the session only on code 0 with non-null data.
     * iBaseCallBack may be null. It gets onSuccess with the reply data, or onError("", 0, "") on a
     * stream error, but nothing for a failed reply, which only shows a toast when errmsg is set.
     */
    public static void logout(final Context context, final IBaseCallBack iBaseCallBack) {
        SsoNetFetcher ssoNetFetcher = new SsoNetFetcher();
        ssoNetFetcher.logout().subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> result) {
                if (result != null) {
                    if (result.code == 0) {
                        if (result.data != null) {
                            // A fresh UserInfo replaces the logged-in one, rather than null, so
                            // later reads of the login service still get an object.
                            UserInfo userInfo = new UserInfo();
                            ApplicationImpl.getIApplication().getLoginService().setUserInfo(userInfo);
                            EventBus.getDefault().post(new NotifyEvent("MSG_USER_LOGOUT_SUCCESS", ""));
                            // removePush sends the client_id saved by PushUtil.registerPush
                            // earlier in this process.
                            PushUtil.removePush();
                            // LoginActivity is started before the loop finishes the tracked
                            // activities, so the login screen opens while the others close.
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            for (Activity mActivity : activytiList) {
                                if (mActivity != null) {
                                    mActivity.finish();
                                }
                            }
                            if (null != iBaseCallBack) {
                                iBaseCallBack.onSuccess(result.data);
                            }
                        } else {
                            if (!TextUtils.isEmpty(result.errmsg)) {
                                Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.errmsg)) {
                            Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (null != iBaseCallBack) {
                    iBaseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Serialises the request with Gson into a UTF-8 JSON body. onSuccess gets the reply data when
     * code is 0 and data is non-null. Any other reply only shows errmsg as a toast if it is set,
     * and the callback hears nothing. On a stream error the callback gets the Throwable's hash
     * code as the error code, and then a toast shows the message.
     */
    public static void sendShortMessageToDoctor(final Context context, SendToDoctorRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        SsoNetFetcher ssoInfoFetcher = new SsoNetFetcher();
        ssoInfoFetcher.sendToDoctor(body).subscribe(new Observer<FetcherResponse<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Object> result) {
                if (result.code == 0) {
                    if (result.data != null) {
                        baseCallBack.onSuccess(result.data);
                    } else {
                        if (!TextUtils.isEmpty(result.errmsg)) {
                            Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(result.errmsg)) {
                        Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("", e.hashCode(), "");
                Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same request building and reply handling as sendShortMessageToDoctor, but through
     * checkDocAccountMobile, and the String payload is what onSuccess receives.
     */
    public static void checkDocAccountMobile(final Context context, CheckDocAccountMobileRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        SsoNetFetcher ssoInfoFetcher = new SsoNetFetcher();
        ssoInfoFetcher.checkDocAccountMobile(body).subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> result) {
                if (result.code == 0) {
                    if (result.data != null) {
                        baseCallBack.onSuccess(result.data);
                    } else {
                        if (!TextUtils.isEmpty(result.errmsg)) {
                            Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(result.errmsg)) {
                        Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The callback runs first and the toast second, so a callback that closes the
                // screen still leaves the toast shown through the application context.
                baseCallBack.onError("", e.hashCode(), "");
                Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same request building and reply handling as sendShortMessageToDoctor, but through
     * resetDocAccountPwd. A String payload goes to onSuccess only when code is 0 and data is
     * non-null.
     */
    public static void resetDocAccountPwd(final Context context, ResetDocAccountPwdRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        SsoNetFetcher ssoInfoFetcher = new SsoNetFetcher();
        ssoInfoFetcher.resetDocAccountPwd(body).subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> result) {
                if (result.code == 0) {
                    if (result.data != null) {
                        baseCallBack.onSuccess(result.data);
                    } else {
                        if (!TextUtils.isEmpty(result.errmsg)) {
                            Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(result.errmsg)) {
                        Toast.makeText(context.getApplicationContext(), result.errmsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("", e.hashCode(), "");
                Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Posts a newly constructed VideoLogoRequest as JSON and hands the Logo to onSuccess when code
     * is 0 and data is non-null. Any other reply goes to onError with code 0 and errmsg, and a
     * stream error goes to onError with code 0 and empty strings. baseCallBack may be null, in
     * which case the reply is only logged.
     */
    public static void getLogo(final IBaseCallBack baseCallBack) {
        VideoLogoRequest request = new VideoLogoRequest();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        SsoNetFetcher messagePushNetFetcher = new SsoNetFetcher();
        messagePushNetFetcher.getLogo(body).subscribe(new Observer<FetcherResponse<Logo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Logo> result) {
                // Logs the whole response under a debug tag; getTenantInfoByName logs under the
                // same two tags.
                Log.d("当前的url4", "" + result);
                if (result != null && result.code == 0 && result.data != null) {
                    if (baseCallBack != null) {
                        baseCallBack.onSuccess(result.data);
                    }
                } else {
                    if (baseCallBack != null) {
                        baseCallBack.onError("", 0, result.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d("当前的url5", "" + e);
                if (baseCallBack != null) {
                    baseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Posts the HostNamerequest as JSON through SearchNetFetcher, whose replies come as
     * FetcherHostResponse. Code 0 passes data to onSuccess even when it is null. A non-zero code
     * or a null reply produces no callback at all, while a stream error calls onError("", 0, "").
     */
    public static void getTenantInfoByName(HostNamerequest request, final IBaseCallBack baseCallBack) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        SearchNetFetcher messagePushNetFetcher = new SearchNetFetcher();
        messagePushNetFetcher.getTenantInfoByName(body).subscribe(new Observer<FetcherHostResponse<HostNameResult>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherHostResponse<HostNameResult> result) {
                Log.d("当前的url4", "" + result);
                if (result != null) {
                    if (result.code == 0 && null != baseCallBack) {
                        baseCallBack.onSuccess(result.data);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d("当前的url5", "" + e);
                if (baseCallBack != null) {
                    baseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Passes tenantId straight to the fetcher, with no JSON body. Code 0 gives onSuccess(data),
     * which may be null. A non-zero code gives onError with the reply's own code and msg, since
     * FetcherHostIDResponse carries msg rather than errmsg. A stream error gives onError with code
     * 0 and the Throwable's message.
     */
    public static void getTenantInfoById(String tenantId, final IBaseCallBack baseCallBack) {
        SearchNetFetcher messagePushNetFetcher = new SearchNetFetcher();
        messagePushNetFetcher.getTenantInfoById(tenantId).subscribe(new Observer<FetcherHostIDResponse<HostNameResult>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherHostIDResponse<HostNameResult> result) {
                if (result != null && result.code == 0) {
                    if (null != baseCallBack) {
                        baseCallBack.onSuccess(result.data);
                    }
                } else {
                    if (null != baseCallBack) {
                        baseCallBack.onError("", result.code, result.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (baseCallBack != null) {
                    baseCallBack.onError("", 0, e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reads the switch value for key under tenantId through SwitchNetFetcher. The HstSwitchInfo
     * goes to onSuccess when code is 0 and data is non-null, and any other reply passes errmsg to
     * onError with code 0. baseCallBack is called without a null check here, so callers must
     * supply one.
     */
    public static void getGlobalKeyValueInfo(String key, String tenantId, final IBaseCallBack baseCallBack) {
        SwitchNetFetcher switchNetFetcher = new SwitchNetFetcher();
        switchNetFetcher.getGlobalKeyValueInfo(key, tenantId).subscribe(new Observer<FetcherResponse<HstSwitchInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<HstSwitchInfo> result) {
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every stream error, whatever its cause, is reported with the fixed message
                // "域名未注册" instead of the Throwable's text.
                baseCallBack.onError("", 0, "域名未注册");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds a ReqRegister from mobile, verifCode and password, with "app" and an empty string as
     * its last two fields, and posts it as JSON. Code 0 hands the whole FetcherResponse to
     * onSuccess, not just its data. A null reply or non-zero code gives onError with -1 and
     * errmsg, which is empty when the reply is null, and a stream error gives -1 with the
     * Throwable's message. Nothing is called when baseCallBack is null.
     */
    public static void getRegisterNet(String mobile, String verifCode, String password, final IBaseCallBack baseCallBack) {
        ReqRegister reqRegister = new ReqRegister(mobile, verifCode, password, "app", "");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(reqRegister));
        RegisterNetFetcher mRegisterPresenter = new RegisterNetFetcher();

        mRegisterPresenter.register(body).subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FetcherResponse<String> data) {
                if (baseCallBack != null) {
                    if (data != null && data.code == 0) {
                        if (data.code == 0) {
                            baseCallBack.onSuccess(data);
                        }
                    } else {
                        baseCallBack.onError("", -1, data == null ? "" : data.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (baseCallBack != null) {
                    baseCallBack.onError("", -1, e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 启动主界面
     */
    public static void startMain(Context context) {

        // MainActivity is named by an explicit component built from NetConst.getPackageName() and
        // a fixed class-name string, so this module needs no compile-time reference to that class.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName cn1 = new ComponentName(NetConst.getPackageName(), "cn.elbefen.sysdk.Activity.MainActivity");
        intent.setComponent(cn1);
        context.startActivity(intent);
    }

}
