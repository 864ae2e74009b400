/*
 * Exposes the registration query of GetByVisitNumberNetService as an Observable. The call runs on
 * the IO scheduler, delivers on the Android main thread and routes errors through
 * HttpResponseFunc.
 */
package cn.elbefen.core.Net.PatientsPaiban;

import cn.elbefen.core.Module.Patient.GetByVisitNumberInfo;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class GetByVisitNumberNetFetcher extends FetcherBase {

    @Override
    protected String getBaseUrl() {
        // The host comes from NetConst.TENANT_POOL_DOMAIN_NAME. The trailing slash matters because
        // relative endpoint paths are appended after it; without it, standard URL resolution would
        // drop the api-ih segment.
        return "https://" + NetConst.TENANT_POOL_DOMAIN_NAME + "/api-ih/";
    }

    private static final String TAG = "GetByVisitNumberNetFetcher";

    public GetByVisitNumberNetFetcher() {
        super(GetByVisitNumberNetService.class);
    }

    public Observable<FetcherResponse<GetByVisitNumberInfo>> queryByPatientsList(RequestBody body) {
        return ((GetByVisitNumberNetService) createService()).queryByPatientsList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<GetByVisitNumberInfo>());
    }
}
