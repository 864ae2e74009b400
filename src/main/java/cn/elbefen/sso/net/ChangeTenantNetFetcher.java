/*
 * Posts a tenant-change request to a host chosen per call. changeTenant records the tenant pool
 * domain and then builds the service, and getBaseUrl turns that domain into an https base URL
 * ending in /api-ih/.
 */
package cn.elbefen.sso.net;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.sso.model.ChangeTenantInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class ChangeTenantNetFetcher extends FetcherBase {

    /**
     * Shared state between changeTenant and getBaseUrl, holding the domain of the latest
     * changeTenant call.
     */
    private String mCurrentDomainName = "";

    public ChangeTenantNetFetcher() {
        super(ChangeTenantNetService.class);
    }

    public Observable<FetcherResponse<ChangeTenantInfo>> changeTenant(String tenantPoolDomainName,
                                                                      RequestBody body) {
        // Set before createService() so that any base URL read while the service is built uses
        // this domain.
        mCurrentDomainName = tenantPoolDomainName;
        // The request runs on an IO thread and results come back on the Android main thread;
        // errors go to HttpResponseFunc, which supplies the stream to continue with.
        return ((ChangeTenantNetService) createService())
                .changeTenant(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    @Override
    protected String getBaseUrl() {
        return "https://" + mCurrentDomainName + "/api-ih/";
    }
}
