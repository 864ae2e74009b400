package cn.elbefen.declare.net;

import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Turns any request failure into an ExceptionEngine.ApiException on the stream.
 */
public class HttpResponseFunc<T> implements Function<Throwable, Observable<FetcherResponse<T>>> {
    @Override
    public Observable<FetcherResponse<T>> apply(Throwable throwable) throws Exception {
        return Observable.error(ExceptionEngine.handleException(throwable));
    }
}
