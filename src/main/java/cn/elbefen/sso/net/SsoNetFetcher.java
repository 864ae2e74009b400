/*
 * Exposes the SSO, doctor-account, message, agreement-config and tenant-name calls of
 * SsoNetService as Observables, all against NetConst.getBaseIHApiLoginUrl. Every method applies
 * the same chain: the request runs on an IO thread and results arrive on the Android main thread.
 * Failures go to HttpResponseFunc, which supplies the stream that replaces the error.
 */
package cn.elbefen.sso.net;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sso.model.HostNameResult;
import cn.elbefen.sso.model.Logo;
import cn.elbefen.sso.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.http.Body;

public class SsoNetFetcher extends FetcherBase {

    public SsoNetFetcher() {
        super(SsoNetService.class);
    }

    /**
     * Posts to the v1.1 login path; loginMessage posts to v2.0 instead, and both decode a
     * UserInfo.
     */
    public Observable<FetcherResponse<UserInfo>> login(RequestBody requestBody) {
        return ((SsoNetService) createService())
                .login(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    /**
     * Calls loginV2, the v2.0 login path, with the caller's JSON body.
     */
    public Observable<FetcherResponse<UserInfo>> loginMessage(RequestBody requestBody) {
        return ((SsoNetService) createService())
                .loginV2(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    /**
     * Posts with no caller-supplied body and returns the server's string result.
     */
    public Observable<FetcherResponse<String>> logout() {
        return ((SsoNetService) createService())
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    /**
     * The result type is Object, so the payload stays untyped and callers must cast it or ignore
     * it.
     */
    public Observable<FetcherResponse<Object>> sendToDoctor(@Body RequestBody requestBody) {
        return ((SsoNetService) createService())
                .sendToDoctor(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    /**
     * Both account calls take a caller-built JSON body and return the server's string payload
     * inside FetcherResponse.
     */
    public Observable<FetcherResponse<String>> checkDocAccountMobile(@Body RequestBody requestBody) {
        return ((SsoNetService) createService())
                .checkDocAccountMobile(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    public Observable<FetcherResponse<String>> resetDocAccountPwd(@Body RequestBody requestBody) {
        return ((SsoNetService) createService())
                .resetDocAccountPwd(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }


    /**
     * Fetches the doctor agreement material config, decoded as a Logo with its Agreements list.
     */
    public Observable<FetcherResponse<Logo>> getLogo(@Body RequestBody requestBody) {
        return ((SsoNetService) createService())
                .getLogo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    // The service answers with a host response type; it is re-typed here through a raw cast.
    public Observable<FetcherResponse<HostNameResult>> getTenantInfoByName(@Body RequestBody requestBody) {
        return (Observable<FetcherResponse<HostNameResult>>) (Observable) ((SsoNetService) createService())
                .getTenantInfoByName(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }


    /**
     * Also used by SwitchNetFetcher; SearchNetFetcher overrides with the list URL instead.
     */
    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiLoginUrl();
    }


}
