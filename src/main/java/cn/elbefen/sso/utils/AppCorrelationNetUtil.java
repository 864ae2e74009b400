/*
 * Requests a file URL through AppCorrelationFetcher and passes the string to the caller's
 * IBaseCallBack. Only a non-null response with code 0 and non-null data reaches onSuccess. Any
 * other response ends with no callback at all, and a stream error reaches onError.
 */
package cn.elbefen.sso.utils;

import android.content.Context;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.core.Net.appcorrelation.AppCorrelationFetcher;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AppCorrelationNetUtil {

    public static void getFileUrl(final Context context, final IBaseCallBack baseCallBack) {
        AppCorrelationFetcher appCorrelationFetcher = new AppCorrelationFetcher();
        appCorrelationFetcher.getFileUrl().subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> result) {
                if (result != null) {
                    if (result.code == 0) {
                        if (result.data != null) {
                            baseCallBack.onSuccess(result.data);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable's hashCode() is passed as the numeric error code, and both string
                // arguments are empty.
                baseCallBack.onError("", e.hashCode(), "");
            }

            @Override
            public void onComplete() {

            }
        });
    }


}
