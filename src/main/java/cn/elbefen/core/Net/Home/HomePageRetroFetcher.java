/*
 * Wraps the home page list call from HomePageRetroService in an RxJava pipeline that runs the
 * request off the main thread and delivers the result on it, using the base API URL.
 */
package cn.elbefen.core.Net.Home;

import cn.elbefen.core.Module.PageCardList;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomePageRetroFetcher extends FetcherBase {

    private static final String TAG = "HomePageRetroFetcher";

    public HomePageRetroFetcher() {
        super(HomePageRetroService.class);
    }

    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiUrl();
    }

    /**
     * Runs the call on the IO scheduler and emits on the Android main thread; on error it switches
     * to the Observable that HttpResponseFunc returns.
     */
    public Observable<FetcherResponse<PageCardList>> getHomePageList(HomePageRetroRequest request) {
        return ((HomePageRetroService) createService()).getHomePageList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

}
