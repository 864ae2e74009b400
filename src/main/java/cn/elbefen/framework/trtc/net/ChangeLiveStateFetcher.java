/*
 * Builds the change-live-state call from ChangeLiveStateService against the base URL returned by
 * NetConst.getBaseIHApiUrl. The request runs on the RxJava io scheduler and its result arrives on
 * the Android main thread. Any error is passed to HttpResponseFunc, whose returned Observable
 * takes the place of the failed stream.
 */
package cn.elbefen.framework.trtc.net;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class ChangeLiveStateFetcher extends FetcherBase {
    private final static String TAG = "ChangeLiveStateFetcher";

    public ChangeLiveStateFetcher() {
        super(ChangeLiveStateService.class);
    }

    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiUrl();
    }

    public Observable<FetcherResponse<String>> changeTRTCLiveState(RequestBody request) {

        return ((ChangeLiveStateService) createService()).changeTRTCLiveState(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }
}
