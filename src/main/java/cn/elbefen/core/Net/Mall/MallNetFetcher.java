/*
 * Exposes the mall endpoints of MallNetService as RxJava Observables against the login API base
 * URL. Each method builds the service through createService() and calls the matching endpoint. It
 * subscribes on the IO scheduler, delivers on the Android main thread and routes errors to an
 * HttpResponseFunc typed to the same payload. defaultToken takes no arguments, while every other
 * call sends its token string as the token header.
 */
package cn.elbefen.core.Net.Mall;

import cn.elbefen.core.Module.mall.CollectInfo;
import cn.elbefen.core.Module.mall.MallDetailInfo;
import cn.elbefen.core.Module.mall.RecommendMallInfoList;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class MallNetFetcher extends FetcherBase {

    private static final String TAG = "MallNetFetcher";

    public MallNetFetcher() {
        super(MallNetService.class);
    }

    @Override
    protected String getBaseUrl() {
        // Uses the login base URL, unlike the home page fetcher, which uses the plain API URL.
        return NetConst.getBaseIHApiLoginUrl();
    }


    /**
     * Sends no token header, and the payload type is a plain String.
     */
    public Observable<FetcherResponse<String>> defaultToken() {
        return ((MallNetService) createService()).defaultToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<String>());
    }

    /**
     * body is forwarded unchanged as the POST body, so the caller builds its JSON content.
     */
    public Observable<FetcherResponse<RecommendMallInfoList>> recommendList(RequestBody body, String token) {
        return ((MallNetService) createService()).recommendList(body, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<RecommendMallInfoList>());
    }

    /**
     * Has the same request shape as recommendList but posts to the spu/list endpoint; both return
     * RecommendMallInfoList.
     */
    public Observable<FetcherResponse<RecommendMallInfoList>> favouriteList(RequestBody body, String token) {
        return ((MallNetService) createService()).favouriteList(body, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<RecommendMallInfoList>());
    }

    public Observable<FetcherResponse<MallDetailInfo>> getMallDetail(String id, String token) {
        return ((MallNetService) createService()).getMallDetail(id, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<MallDetailInfo>());
    }

    /**
     * collect and cancelCollect both return an untyped Object payload, so callers can rely only on
     * the FetcherResponse wrapper.
     */
    public Observable<FetcherResponse<Object>> collect(String id, String token) {
        return ((MallNetService) createService()).collect(id, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<Object>());
    }

    public Observable<FetcherResponse<Object>> cancelCollect(String id, String token) {
        return ((MallNetService) createService()).cancelCollect(id, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<Object>());
    }

    /**
     * id goes into the id query parameter, and the CollectInfo payload carries the result for that
     * id.
     */
    public Observable<FetcherResponse<CollectInfo>> checkIsCollectBySpuId(String id, String token) {
        return ((MallNetService) createService()).checkIsCollectBySpuId(id, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<CollectInfo>());
    }

}
