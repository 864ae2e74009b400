/*
 * Wraps the certification endpoints of CertificationNetService: each public method takes the
 * object from createService(), calls one endpoint, and returns that Observable with the same
 * threading and error handling attached. Network work is scheduled on RxJava's io pool, and
 * results are observed on the Android main thread. Errors are routed to HttpResponseFunc. No state
 * is kept between calls, and nothing is subscribed here; the caller subscribes and disposes.
 */
package cn.elbefen.sso.net.certification;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sso.model.RespCertificationFiles;
import cn.elbefen.sso.model.RespCertificationFilesList;
import cn.elbefen.sso.model.RespGetIHAllow;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class CertificationNetFetcher extends FetcherBase {
    static final private String TAG = "CertificationNetFetcher";

    /**
     * Passes the service interface to the base class; every method casts createService() to this
     * same type, so the two must stay in step.
     */
    public CertificationNetFetcher() {
        super(CertificationNetService.class);
    }

    /**
     * Takes the base URL from NetConst; the register, message push and files push fetchers return
     * the same value.
     */
    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiUrl();
    }

    /**
     * Sends the caller-built body unchanged. onErrorResumeNext sits after observeOn, so
     * HttpResponseFunc is invoked on the main thread, and the Observable it returns replaces the
     * error.
     */
    public Observable<FetcherResponse<String>> certification(RequestBody requestBody) {
        Observable<FetcherResponse<String>> fetcherResponseObservable = ((CertificationNetService) createService())
                .certification(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
        return fetcherResponseObservable;
    }

    public Observable<FetcherResponse<RespCertificationFiles>> getDocAccountByApp() {
        Observable<FetcherResponse<RespCertificationFiles>> fetcherResponseObservable = ((CertificationNetService) createService())
                .getDocAccountByApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
        return fetcherResponseObservable;
    }

    public Observable<FetcherResponse<RespCertificationFilesList>> getCertDoctorByApp(RequestBody requestBody) {
        Observable<FetcherResponse<RespCertificationFilesList>> fetcherResponseObservable = ((CertificationNetService) createService())
                .getCertDoctorByApp(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
        return fetcherResponseObservable;
    }

    public Observable<FetcherResponse<RespGetIHAllow>> getIHAllow() {
        Observable<FetcherResponse<RespGetIHAllow>> fetcherResponseObservable = ((CertificationNetService) createService())
                .getIHAllow()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
        return fetcherResponseObservable;
    }
}
