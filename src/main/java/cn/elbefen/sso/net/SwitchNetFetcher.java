/*
 * Reads one global key-value switch for a tenant. getGlobalKeyValueInfo forwards key and tenantId
 * to SsoNetService as query parameters against the login base URL from NetConst. The call runs on
 * an IO thread and delivers results on the main thread, with errors handed to HttpResponseFunc
 * like the other fetchers.
 */
package cn.elbefen.sso.net;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sso.model.HstSwitchInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SwitchNetFetcher extends FetcherBase {

    public SwitchNetFetcher() {
        super(SsoNetService.class);
    }

    public Observable<FetcherResponse<HstSwitchInfo>> getGlobalKeyValueInfo(String key, String tenantId) {
        return ((SsoNetService) createService())
                .getGlobalKeyValueInfo(key, tenantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiLoginUrl();
    }

}
