/*
 * Calls the doctor registerPush and removePush endpoints through MessagePushNetService. Each call
 * returns an Observable run on the io scheduler and observed on the Android main thread, with
 * errors passed to HttpResponseFunc. Both methods take a caller-built RequestBody and share no
 * state, so any ordering between them is up to the caller.
 */
package cn.elbefen.sso.net.messagePush;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class MessagePushNetFetcher extends FetcherBase {
    public MessagePushNetFetcher() {
        super(MessagePushNetService.class);
    }

    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiUrl();
    }

    public Observable<FetcherResponse<String>> registerPush(RequestBody voParam) {
        Observable<FetcherResponse<String>> fetcherResponseObservable = ((MessagePushNetService) createService())
                .registerPush(voParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
        return fetcherResponseObservable;
    }

    /**
     * Mirrors registerPush against the removePush endpoint, with the same threading and error
     * handling.
     */
    public Observable<FetcherResponse<String>> removePush(RequestBody voParam) {
        Observable<FetcherResponse<String>> fetcherResponseObservable = ((MessagePushNetService) createService())
                .removePush(voParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
        return fetcherResponseObservable;
    }
}
