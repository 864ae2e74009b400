/*
 * Wraps each PatientNetService call in the same RxJava chain, so callers get an Observable that
 * does network I/O off the main thread and emits on it. Every method builds a new service with
 * createService(), calls the matching endpoint, and routes failures through HttpResponseFunc. Six
 * methods take a prepared JSON RequestBody, while getGlobalKeyValueInfo takes a plain key string
 * instead. No base URL is overridden here, so the host comes from FetcherBase.
 */
package cn.elbefen.core.Net.patient;

import cn.elbefen.core.Module.Patient.GetByVisitNumberInfo;
import cn.elbefen.core.Module.Patient.PatientVisitIdInfo;
import cn.elbefen.core.Module.Patient.QueryMainDiagnosesInfoList;
import cn.elbefen.core.Module.meeting.HstSwitchInfo;
import cn.elbefen.core.Module.search.MarkSearchList;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class PatientNetFetcher extends FetcherBase {
    private static final String TAG = "TeletextNetFetcher";

    /**
     * Passing PatientNetService.class lets createService() build that interface, and each method
     * casts its result back to it.
     */
    public PatientNetFetcher() {
        super(PatientNetService.class);
    }

    public Observable<FetcherResponse<PatientVisitIdInfo>> getByCodeAndVisitId(RequestBody requestBody) {
        // onErrorResumeNext sits after observeOn, so HttpResponseFunc receives the error on the
        // main thread and whatever Observable it returns is subscribed there.
        return ((PatientNetService) createService()).getByCodeAndVisitId(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    public Observable<FetcherResponse<QueryMainDiagnosesInfoList>> queryMainDiagnoses(RequestBody requestBody) {
        return ((PatientNetService) createService()).queryMainDiagnoses(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    /**
     * getPatientListByDoc and getGraphicInquiriesList hit different counsel paths but both decode
     * into TeletextCardInfoList.
     */
    public Observable<FetcherResponse<TeletextCardInfoList>> getPatientListByDoc(RequestBody requestBody) {
        return ((PatientNetService) createService()).getPatientListByDoc(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    public Observable<FetcherResponse<TeletextCardInfoList>> getGraphicInquiriesList(RequestBody requestBody) {
        return ((PatientNetService) createService()).getGraphicInquiriesList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    public Observable<FetcherResponse<GetByVisitNumberInfo>> getByVisitNumber(RequestBody requestBody) {
        return ((PatientNetService) createService()).getByVisitNumber(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    /**
     * The key goes out as the key query parameter of a GET, not in a body, and a null key makes
     * Retrofit omit the parameter.
     */
    public Observable<FetcherResponse<HstSwitchInfo>> getGlobalKeyValueInfo(String key) {
        return ((PatientNetService) createService()).getGlobalKeyValueInfo(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    /**
     * The returned Observable is cold: no request is made until it is subscribed, and each
     * subscription issues its own request.
     */
    public Observable<FetcherResponse<MarkSearchList>> markSearch(RequestBody requestBody) {
        return ((PatientNetService) createService()).markSearch(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }
}
