/*
 * Looks up tenants by name or by id using the base URL from NetConst.getBaseIHApiListUrl. Each
 * lookup wraps an SsoNetService call with the same thread and error handling as the other
 * fetchers.
 */
package cn.elbefen.sso.net;

import cn.elbefen.declare.data.FetcherHostIDResponse;
import cn.elbefen.declare.data.FetcherHostResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sso.model.HostNameResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.http.Body;

public class SearchNetFetcher extends FetcherBase {

    public SearchNetFetcher() {
        super(SsoNetService.class);
    }

    /**
     * Returns FetcherHostResponse as the service declares it. SsoNetFetcher.getTenantInfoByName
     * re-types the same call instead.
     */
    public Observable<FetcherHostResponse<HostNameResult>> getTenantInfoByName(@Body RequestBody requestBody) {
        return ((SsoNetService) createService())
                .getTenantInfoByName(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    /**
     * Sends tenantId as a query parameter on a GET; Retrofit leaves the parameter out when it is
     * null.
     */
    public Observable<FetcherHostIDResponse<HostNameResult>> getTenantInfoById(String tenantId) {
        return ((SsoNetService) createService())
                .getTenantInfoById(tenantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    /**
     * Uses the list URL from NetConst rather than the login URL that SsoNetFetcher and
     * SwitchNetFetcher use for the same service interface.
     */
    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiListUrl();
    }


}
