/*
 * Wraps the account endpoints of RegisterNetService. Each method calls one endpoint with a
 * caller-built RequestBody and returns its Observable scheduled on the io pool and observed on the
 * Android main thread, with errors passed to HttpResponseFunc. The three calls are independent
 * here and keep no state, so any required order between them is up to the caller.
 */
package cn.elbefen.sso.net.register;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sso.model.RespSetMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class RegisterNetFetcher extends FetcherBase {
    static final private String TAG = "RegisterNetFetcher";

    public RegisterNetFetcher() {
        super(RegisterNetService.class);
    }

    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiUrl();
    }

    public Observable<FetcherResponse<String>> register(RequestBody requestBody) {
        Observable<FetcherResponse<String>> fetcherResponseObservable = ((RegisterNetService) createService())
                .register(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
        return fetcherResponseObservable;
    }

    /**
     * Posts to the v1.0 message path rather than the docAccount v1.1 paths; the reply is parsed as
     * RespSetMessage.
     */
    public Observable<FetcherResponse<RespSetMessage>> setMessage(RequestBody requestBody) {
        Observable<FetcherResponse<RespSetMessage>> fetcherResponseObservable = ((RegisterNetService) createService())
                .setMessage(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
        return fetcherResponseObservable;
    }

    /**
     * The response payload is typed Object, so callers receive untyped data and must inspect or
     * ignore it themselves.
     */
    public Observable<FetcherResponse<Object>> createAccountCheckCode(RequestBody requestBody) {
        Observable<FetcherResponse<Object>> fetcherResponseObservable = ((RegisterNetService) createService())
                .createAccountCheckCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
        return fetcherResponseObservable;
    }
}
