/*
 * Requests a file URL over Retrofit and returns it as an RxJava stream: the constructor hands the
 * service interface to FetcherBase, getFileUrl builds a service through createService(), and
 * getBaseUrl supplies the host from NetConst.getBaseIHApiUrl().
 */
package cn.elbefen.core.Net.appcorrelation;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppCorrelationFetcher extends FetcherBase {
    private static final String TAG = "AppCorrelationFetcher";

    public AppCorrelationFetcher() {
        super(AppCorrelationService.class);
    }

    /**
     * Network work runs on the io scheduler, results arrive on the Android main thread, and errors
     * are turned into a resumed stream by HttpResponseFunc.
     */
    public Observable<FetcherResponse<String>> getFileUrl() {
        return ((AppCorrelationService) createService()).getFileUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiUrl() ;
    }
}
